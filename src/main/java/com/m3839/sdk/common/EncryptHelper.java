/*
 * Static helpers: rsaDecode recovers text encrypted with the matching private key, b64Encode and
 * b64Decode convert UTF-8 text to and from Base64, and md5 gives a hex digest.
 */
package com.m3839.sdk.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 编码与加解密，只用平台自带的 Base64、MessageDigest 和 RSA。
 */
public final class EncryptHelper {

    private EncryptHelper() {
    }

    /**
     * 用公钥（Base64 的 X.509）解开服务端私钥加密、再 Base64 的文本，长文本按密钥长度分块。
     */
    public static String rsaDecode(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        // Block size is the modulus length in bytes, rounded up. A 1024-bit key gives (1024 + 7) /
        // 8 = 128, so 256 encrypted bytes are decrypted as two blocks whose plain bytes are
        // joined.
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += block) {
            // doFinal resets the cipher after each block, so the same cipher is reused for the
            // next one.
            out.write(cipher.doFinal(encrypted, offset, Math.min(block, encrypted.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String b64Encode(String text) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String b64Decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * 32 位小写十六进制的 MD5。
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0 to 255, so each prints as exactly two
                // digits; -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
