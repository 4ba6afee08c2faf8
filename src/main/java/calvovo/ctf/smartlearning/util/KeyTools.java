package calvovo.ctf.smartlearning.util;

// KeyTools. The protocol below was
// worked out from its callers (works/*, LoginBase, BOCLogin, MainBase.fileEncryptedDownload,
// SharedPreference's key entries, HeaderBuilder's x-ctf-encrypted flag).
//
// Protocol (the backend stand-in in stubs/server speaks the other side with the same constants):
// - Device key: an RSA-2048 pair made on first use and kept through SharedPreference
//   (setPublicKey: Base64 X.509, setPrivateKey: Base64 PKCS#8). getPublicKey() is what requests
//   carry as "device_key".
// - Request body: encrypt(payload) gives the form map {"key","iv","data"}: a fresh AES-256 key,
//   a fresh 16-byte IV and the AES/CBC/PKCS5Padding ciphertext of the payload, all Base64. The
//   app holds no server key, so the request key travels beside the ciphertext (the wire is
//   protected by TLS); callers add "device_key" to the map.
// - Answer: BaseResponse {iv, data}. data is Base64 of RSA-OAEP(SHA-256) wrapping of a fresh
//   AES-256 key under device_key (256 bytes), followed by the AES/CBC/PKCS5Padding ciphertext
//   of the UTF-8 payload under that key and iv. Only the device's private key opens it:
//   decrypt(iv, data, ctx).
// - Attachment file: a 16-byte IV followed by AES/CBC/NoPadding ciphertext under the
//   attachment's Base64 key (decryptFile); the plain copy keeps the ciphertext's length.
// - Local secrets (stored username/password, and passwords handed to works as input data, which
//   WorkManager keeps on disk): encryptStr seals to the device's own public key in
//   the answer format, as "iv:data"; decryptStr opens it with the private key.

import android.content.Context;
import android.util.Base64;

import calvovo.ctf.smartlearning.activity.base.MainBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device key pair and the app's request/answer encryption. One instance per process
 * (getInstance); the key pair itself lives in SharedPreference, so a new instance finds it again.
 */
public class KeyTools {
    public static final int RSA_BITS = 2048;
    public static final String RSA_CIPHER = "RSA/ECB/OAEPPadding";
    public static final OAEPParameterSpec OAEP_SPEC = new OAEPParameterSpec(
            "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    public static final String AES_CIPHER = "AES/CBC/PKCS5Padding";
    public static final String FILE_CIPHER = "AES/CBC/NoPadding";
    public static final int AES_KEY_BYTES = 32;
    public static final int IV_BYTES = 16;

    protected static KeyTools instance;
    protected static final SecureRandom random = new SecureRandom();

    protected final Context context;
    protected PublicKey publicKey;
    protected PrivateKey privateKey;
    protected String publicKeyText;

    public static synchronized KeyTools getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new KeyTools(app != null ? app : context);
        }
        return instance;
    }

    protected KeyTools(Context context) {
        this.context = context;
        loadOrCreateKeys();
    }

    /**
     * Reads the stored pair; a missing or unreadable pair is replaced by a new one.
     */
    protected void loadOrCreateKeys() {
        String pub = SharedPreference.getPublicKey(context);
        String priv = SharedPreference.getPrivateKey(context);
        try {
            if (pub != null && priv != null) {
                publicKey = readPublicKey(pub);
                privateKey = readPrivateKey(priv);
                publicKeyText = pub;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(RSA_BITS, random);
            KeyPair pair = generator.generateKeyPair();
            publicKey = pair.getPublic();
            privateKey = pair.getPrivate();
            publicKeyText = b64(publicKey.getEncoded());
            SharedPreference.setPrivateKey(context, b64(pair.getPrivate().getEncoded()));
            SharedPreference.setPublicKey(context, publicKeyText);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the device key pair", e);
        }
    }

    /**
     * Base64 X.509 form of the device public key, sent as device_key.
     */
    public String getPublicKey() {
        return publicKeyText;
    }

    public Map<String, String> encrypt(String payload) {
        return encrypt(payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns a new mutable map {"key","iv","data"}; callers add device_key to it.
     */
    public Map<String, String> encrypt(byte[] payload) {
        try {
            byte[] key = randomBytes(AES_KEY_BYTES);
            byte[] iv = randomBytes(IV_BYTES);
            Cipher c = Cipher.getInstance(AES_CIPHER);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            Map<String, String> map = new HashMap<>();
            map.put("key", b64(key));
            map.put("iv", b64(iv));
            map.put("data", b64(c.doFinal(payload)));
            return map;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot encrypt the request", e);
        }
    }

    /**
     * Opens an answer sealed to this device. Empty data gives "", a failure gives null.
     */
    public String decrypt(String iv, String data, Context ctx) {
        if (data == null || data.isEmpty())
            return "";
        try {
            return new String(open(privateKey, unb64(iv), unb64(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Seals a local secret to the device key; the result is "iv:data", and null stays null.
     */
    public String encryptStr(String plain) {
        if (plain == null)
            return null;
        try {
            byte[] iv = randomBytes(IV_BYTES);
            byte[] data = seal(publicKey, iv, plain.getBytes(StandardCharsets.UTF_8));
            return b64(iv) + ":" + b64(data);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot encrypt the value", e);
        }
    }

    public String decryptStr(String sealed, Context ctx) {
        if (sealed == null)
            return null;
        int colon = sealed.indexOf(':');
        if (colon < 0)
            return null;
        return decrypt(sealed.substring(0, colon), sealed.substring(colon + 1), ctx);
    }

    /**
     * Decrypts a stored attachment (16-byte IV + AES/CBC/NoPadding ciphertext) into target.
     * False when the key, the IV or the stream is bad; a partial target is then deleted.
     */
    public static boolean decryptFile(String key, FileInputStream source, File target, MainBase activity) {
        try {
            byte[] iv = new byte[IV_BYTES];
            if (readFully(source, iv) != IV_BYTES)
                return false;
            Cipher c = Cipher.getInstance(FILE_CIPHER);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unb64(key), "AES"), new IvParameterSpec(iv));
            try (CipherOutputStream out = new CipherOutputStream(new FileOutputStream(target), c)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = source.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }

    /**
     * 16 characters from letters and digits, drawn with SecureRandom.
     */
    public static String generateRandomPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- helpers ----

    protected static byte[] seal(PublicKey to, byte[] iv, byte[] plain) throws Exception {
        byte[] key = randomBytes(AES_KEY_BYTES);
        Cipher rsa = Cipher.getInstance(RSA_CIPHER);
        rsa.init(Cipher.ENCRYPT_MODE, to, OAEP_SPEC);
        byte[] wrapped = rsa.doFinal(key);
        Cipher aes = Cipher.getInstance(AES_CIPHER);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = aes.doFinal(plain);
        byte[] out = Arrays.copyOf(wrapped, wrapped.length + body.length);
        System.arraycopy(body, 0, out, wrapped.length, body.length);
        return out;
    }

    protected static byte[] open(PrivateKey privateKey, byte[] iv, byte[] data) throws Exception {
        int wrappedLength = RSA_BITS / 8;
        Cipher rsa = Cipher.getInstance(RSA_CIPHER);
        rsa.init(Cipher.DECRYPT_MODE, privateKey, OAEP_SPEC);
        byte[] key = rsa.doFinal(data, 0, wrappedLength);
        Cipher aes = Cipher.getInstance(AES_CIPHER);
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data, wrappedLength, data.length - wrappedLength);
    }

    protected static PublicKey readPublicKey(String text) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unb64(text)));
    }

    protected static PrivateKey readPrivateKey(String text) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unb64(text)));
    }

    protected static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0)
                break;
            total += n;
        }
        return total;
    }

    protected static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    protected static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    protected static byte[] unb64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
