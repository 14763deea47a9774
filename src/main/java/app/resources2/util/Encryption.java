package app.resources2.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts preference keys, so that the stored flags are not found under their plain names. The
 * same text always gives the same result.
 */
public class Encryption {
    public static String encrypt(String plaintext) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.sytetor.snapcheats.wordwars".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
        return Base64.encodeToString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
