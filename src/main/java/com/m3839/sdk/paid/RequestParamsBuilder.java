package com.m3839.sdk.paid;

import android.util.Base64;

import com.m3839.sdk.common.EncryptHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Body of the devsdk.php request: the login fields and the app's signature SHA-1 in plain, and
 * "sign", the MD5 of all of them (in this order) encrypted with the public key (PaidConfig),
 * so that only the server can read it.
 */
public final class RequestParamsBuilder {

    public static JSONObject build(String appId, String userId, String userType, String token,
                                   String appSha1, String timeStamp) throws Exception {
        JSONObject json = new JSONObject();
        json.put("appid", appId);
        json.put("uid", userId);
        json.put("type", userType);
        json.put("token", token);
        json.put("sha1", appSha1);
        json.put("timestamp", timeStamp);
        String md5 = EncryptHelper.md5(appId + userId + userType + token + appSha1 + timeStamp);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PaidConfig.getPublicKey(), Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] sign = cipher.doFinal(md5.getBytes(StandardCharsets.UTF_8));
        json.put("sign", Base64.encodeToString(sign, Base64.NO_WRAP));
        return json;
    }
}
