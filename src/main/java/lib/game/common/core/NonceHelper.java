package lib.game.common.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs requests to the app's servers: the server hands out a nonce, and each request carries it
 * with a client nonce and the key derived from both.
 */
public class NonceHelper {
    /**
     * Fetches a fresh nonce from the server. The answer's body is the nonce as a decimal number.
     */
    public static int getNonce(String nonceUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(nonceUrl).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return Integer.parseInt(reader.readLine().trim());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The key of a request: the SHA-256 of both nonces, as lowercase hex.
     */
    public static String createKey(int serverNonce, int clientNonce) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((serverNonce + ":" + clientNonce).getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (byte b : digest) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }
}
