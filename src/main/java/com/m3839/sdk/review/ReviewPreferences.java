/*
 * Opens a per-game preferences file and encrypts remembered passwords with an AES-GCM key kept in
 * the Android Keystore under one fixed alias, created on first use. encryptPassword and
 * decryptPassword share the Base64 "iv:ciphertext" format, and each returns an empty string on any
 * failure.
 */
package com.m3839.sdk.review;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.m3839.sdk.common.CommonMananger;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Description: SDK偏好设置
 */
public final class ReviewPreferences {

    public static SharedPreferences getPreferences(Context context) {
        // The file name ends in the game id, so each game keeps its own remembered account; init
        // must set the id first.
        return context.getSharedPreferences("hykb_review" + CommonMananger.getInstance().getGameId(),
                Context.MODE_PRIVATE);
    }

    /**
     * 记住的密码用 Android Keystore 中的 AES 密钥加密后保存（Base64 的 IV 与密文，以 ":" 分隔）；加密失败时不保存
     */
    public static String encryptPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied, so the cipher generates a fresh one per call, and it must be
            // stored with the ciphertext for decryption.
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] data = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps out line breaks, and ':' is not a Base64 character, so splitting on it
            // later is unambiguous.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解开 encryptPassword 保存的密码；空值或无法解开时返回空串
     */
    public static String decryptPassword(String saved) {
        try {
            // A value without a separator leaves parts with one element, so parts[1] throws and
            // the catch returns an empty string.
            String[] parts = saved.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length matches what encryption produced; altered ciphertext fails
            // tag verification and also ends in the catch.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(),
                    new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKey passwordKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with null parameters, before aliases can be queried.
        keyStore.load(null);
        if (keyStore.containsAlias("hykb_review_password")) {
            return (SecretKey) keyStore.getKey("hykb_review_password", null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // GCM mode and no padding must match the AES/GCM/NoPadding transformation, or cipher init
        // rejects the key.
        generator.init(new KeyGenParameterSpec.Builder("hykb_review_password",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
