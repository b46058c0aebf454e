/*
 * Checks EncryptHelper's RSA decoding against data built here with a fresh key pair, and its MD5
 * hex output against a fixed digest.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class EncryptHelperTest {

    @Test
    public void rsaDecodeReadsPrivateKeyBlocksWithPublicKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key and PKCS#1 v1.5 padding one block holds at most 128 - 11 = 117
        // bytes, hence the step of 117 below.
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // Multi-byte UTF-8 characters pad the text to at least 300 chars, so the bytes span at
        // least three blocks and a character can be split across a block boundary.
        StringBuilder text = new StringBuilder("100|u1|x|y|g9|1|0");
        while (text.length() < 300) {
            text.append("|防沉迷");
        }
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encrypting with the private key means rsaDecode has to decrypt with the public key it is
        // given.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += 117) {
            out.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
        }
        // The data uses Base64 with default line wrapping and the key uses none, and rsaDecode has
        // to read both.
        String data = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertEquals(text.toString(), EncryptHelper.rsaDecode(data, key));
    }

    @Test
    public void md5() {
        // The standard MD5 digest of "abc", which also fixes lowercase hex output.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptHelper.md5("abc"));
    }
}
