/*
 * Talks to the API host taken from the global config. A GET fetches the bad-network content and
 * tips into the shared common manager. A POST sends the paid-check parameters, and its reply goes
 * to a PaidHttpListener. parsePaidResult turns an RSA-decoded reply into a PaidResult, and it also
 * stores the anti status when the reply has at least seven pipe-separated fields.
 */
package com.m3839.sdk.paid;

import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaidModel implements IBaseModel {
    /**
     * Built once per model, against the host read from the global config at construction.
     */
    public final HttpLoader loader;
    
    public PaidModel() {
        loader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiHykbHost());
    }

    /**
     * Stores the bad-network content and tips from the "result" object. Empty input returns
     * without changing anything, and malformed JSON or a missing "result" is ignored.
     */
    public static void applyBadNetworkInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                json = json.getJSONObject("result");
                CommonMananger.getInstance().setNetworkBadContent(json.optString("content"));
                CommonMananger.getInstance().setNetworkBadTips(json.optString("tips"));
            } catch (JSONException ignore) {
            }
        }
    }

    public final void fetchBadNetworkConfig() {
        // Both outcomes go through applyBadNetworkInfo; on error the empty string makes it return
        // without changing anything.
        loader.requestGet("cdn/android/game-fcm-1546.htm", null, new SimpleHttpRequestListener() {
            @Override
            public void onError(int responseCode, String message) {
                applyBadNetworkInfo("");
            }

            @Override
            public void onResult(String result) {
                applyBadNetworkInfo(result);
            }
        });
    }

    public final void postDevSdkRequest(String appId, String userId, String userType,
                           String token, String appSha1, String timeStamp, OnRequestListener listener) throws Exception {
            // Any exception from building the parameters propagates to the caller and is not
            // handled here.
            JSONObject paramJson = RequestParamsBuilder.build(appId, userId, userType, token, appSha1, timeStamp);
            loader.requestPost("kuaibao/android/devsdk.php", paramJson, new PaidHttpListener(listener));
    }

    public static PaidResult parsePaidResult(String msg) throws Exception {
        PaidResult result;
        // The reply is decoded with the public key from PaidConfig, and an empty decoded text
        // yields a PaidResult built from "".
        msg = EncryptHelper.rsaDecode(msg, PaidConfig.getPublicKey());
        LogUtils.i("PaidModel", "result -->" + msg);
        if (TextUtils.isEmpty(msg)) {
            result = new PaidResult("");
        } else if (msg.contains("|")) {
            // split takes a regex, so the pipe is escaped, and trailing empty fields are dropped,
            // so "a|b|||||" counts as two fields. For "100|u|x|y|g|1|0" there are seven fields:
            // anti status 1 is stored and the result gets "100", "u", "g", "0". A non-numeric
            // sixth field throws NumberFormatException out of this method.
            String[] params = msg.split("\\|");
            if (params.length >= 7) {
                CommonMananger.getInstance().setAntiStatus(Integer.parseInt(params[5]));
                result = new PaidResult(params[0], params[1], params[4], params[6]);
            } else {
                result = new PaidResult(params[0]);
            }
        } else {
            result = new PaidResult(msg);
        }
        return result;
    }
}
