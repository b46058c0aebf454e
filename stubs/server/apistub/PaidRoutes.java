/*
 * Stand-in for the HYKB licence server's paid check (kuaibao/android/devsdk.php), part of the API
 * stand-in server. As a licence server it refuses, whatever it is sent.
 *
 * Wire format (the client side is com.m3839.sdk.paid.RequestParamsBuilder / PaidHttpListener):
 *   request:  POST, JSON body {"appid", "uid", "type", "token", "sha1", "timestamp", "sign"}; "sign" is
 *             the MD5 of the six values, RSA-encrypted with the game's public key.
 *   answer:   200, body = Base64 of the reply text RSA-encrypted (PKCS#1) with the server's private
 *             key; the text is "code|userId|...|gameId|antiStatus|status" (PaidModel.parsePaidResult).
 * This stand-in holds its own key pair, made at start in memory; the public half (publicKey()) is
 * what a test gives PaidConfig so that the client can read the refusal. It always answers "103"
 * (not verified), which the check screen shows as a failed verification.
 */
package apistub;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;

public final class PaidRoutes {
    static final String REFUSAL = "103";
    private static final KeyPair KEYS = makeKeys();

    static void register(ApiStubServer s) {
        s.route("kuaibao/android/devsdk.php", r -> {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEYS.getPrivate());
            return Base64.getEncoder().encodeToString(cipher.doFinal(REFUSAL.getBytes(StandardCharsets.UTF_8)));
        });
    }

    /** Base64 X.509 form, as PaidConfig holds it. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    private static KeyPair makeKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
