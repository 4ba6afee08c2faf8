package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): the server side of the app's request protocol.
// The constants must match util.KeyTools in the app (see the protocol comment at its top).

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request bodies: {"key","iv","data"} (AES-256 key, 16-byte IV, AES/CBC/PKCS5Padding ciphertext,
 * Base64) plus "device_key" (Base64 X.509 RSA public key of the device).
 * Answers: {"iv","data"} where data = RSA-OAEP(SHA-256, MGF1-SHA-256) wrapped fresh AES-256 key
 * followed by the AES/CBC/PKCS5Padding ciphertext of the UTF-8 payload.
 * Attachment files: 16-byte IV followed by AES/CBC/NoPadding ciphertext (zero-padded plain text).
 */
public final class Crypto {
    public static final String RSA_CIPHER = "RSA/ECB/OAEPPadding";
    public static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec(
            "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    public static final String AES_CIPHER = "AES/CBC/PKCS5Padding";
    public static final String FILE_CIPHER = "AES/CBC/NoPadding";
    public static final int AES_KEY_BYTES = 32;
    public static final int IV_BYTES = 16;

    static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    /** True when the body has the encrypted request shape. */
    public static boolean isSealedRequest(JsonObject body) {
        return body != null && body.has("key") && body.has("iv") && body.has("data");
    }

    /** Opens an encrypted request body. */
    public static byte[] openRequest(JsonObject body) throws Exception {
        byte[] key = unb64(body.get("key").getAsString());
        byte[] iv = unb64(body.get("iv").getAsString());
        Cipher c = Cipher.getInstance(AES_CIPHER);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(unb64(body.get("data").getAsString()));
    }

    /** Seals an answer payload to the device key: {"iv","data"}. */
    public static JsonObject sealAnswer(String deviceKey, String payload) throws Exception {
        PublicKey to = readPublicKey(deviceKey);
        byte[] aesKey = random(AES_KEY_BYTES);
        byte[] iv = random(IV_BYTES);
        Cipher rsa = Cipher.getInstance(RSA_CIPHER);
        rsa.init(Cipher.ENCRYPT_MODE, to, OAEP_SPEC);
        byte[] wrapped = rsa.doFinal(aesKey);
        Cipher aes = Cipher.getInstance(AES_CIPHER);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] body = aes.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        byte[] data = Arrays.copyOf(wrapped, wrapped.length + body.length);
        System.arraycopy(body, 0, data, wrapped.length, body.length);
        JsonObject o = new JsonObject();
        o.addProperty("iv", b64(iv));
        o.addProperty("data", b64(data));
        return o;
    }

    /** An attachment file: IV followed by AES/CBC/NoPadding ciphertext of the zero-padded plain bytes. */
    public static byte[] encryptFile(byte[] key, byte[] plain) throws Exception {
        byte[] iv = random(IV_BYTES);
        int padded = (plain.length + 15) / 16 * 16;
        Cipher c = Cipher.getInstance(FILE_CIPHER);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = c.doFinal(Arrays.copyOf(plain, padded));
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    /** A valid device key (Base64 X.509 RSA public key), or an exception. */
    public static PublicKey readPublicKey(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unb64(text)));
        if (!(key instanceof RSAPublicKey))
            throw new IllegalArgumentException("not an RSA key");
        return key;
    }

    public static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    public static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] unb64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
