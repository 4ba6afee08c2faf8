package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): RFC 6238 time-based one-time passwords
// (HMAC-SHA1, 30-second steps, 6 digits) with Base32 secrets as authenticator apps read them.

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Totp {
    public static final int STEP_SECONDS = 30;
    public static final int DIGITS = 6;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private Totp() {
    }

    /** A new 160-bit secret in Base32. */
    public static String newSecret() {
        return base32(Crypto.random(20));
    }

    /** The code for the step that contains timeMillis. */
    public static String code(String secretBase32, long timeMillis) {
        return codeAt(unbase32(secretBase32), Math.floorDiv(timeMillis / 1000L, STEP_SECONDS));
    }

    /** True when code matches the current step or one step either side (clock drift). */
    public static boolean verify(String secretBase32, String code, long timeMillis) {
        if (secretBase32 == null || code == null)
            return false;
        String given = code.trim();
        if (!given.matches("\\d{" + DIGITS + "}"))
            return false;
        byte[] key = unbase32(secretBase32);
        long step = Math.floorDiv(timeMillis / 1000L, STEP_SECONDS);
        boolean ok = false;
        for (long s = step - 1; s <= step + 1; s++)
            ok |= MessageDigest.isEqual(codeAt(key, s).getBytes(), given.getBytes());
        return ok;
    }

    /** otpauth:// address for authenticator apps. */
    public static String uri(String issuer, String account, String secretBase32) {
        return "otpauth://totp/" + enc(issuer) + ":" + enc(account) + "?secret=" + secretBase32
                + "&issuer=" + enc(issuer) + "&algorithm=SHA1&digits=" + DIGITS + "&period=" + STEP_SECONDS;
    }

    static String codeAt(byte[] key, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int offset = h[h.length - 1] & 0x0f;
            int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
                    | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
            int otp = binary % (int) Math.pow(10, DIGITS);
            return String.format("%0" + DIGITS + "d", otp);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Emits no "=" padding, unlike standard RFC 4648 Base32, which pads to a multiple of eight
     * characters. A 20-byte secret from newSecret needs none, since it comes to exactly 32
     * characters.
     */
    static String base32(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0)
            sb.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        return sb.toString();
    }

    static byte[] unbase32(String text) {
        // Drops "=" and spaces and upper-cases the text before decoding, so lower-case or spaced
        // secrets are taken, which strict RFC 4648 decoding refuses.
        String s = text.replace("=", "").replace(" ", "").toUpperCase();
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : s.toCharArray()) {
            int v = BASE32.indexOf(c);
            if (v < 0)
                throw new IllegalArgumentException("not Base32: " + c);
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }
}
