/*
 * Signs and checks HS256 tokens with a secret fixed when the instance is built. sign encodes the
 * header and claims as unpadded Base64url, computes HmacSHA256 over "header.payload" and appends
 * that tag. verify recomputes the tag over the first two parts, compares it with the third, then
 * checks the header's alg and returns the parsed claims or null.
 */
package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): HS256 JSON Web Tokens as the app's
// com.auth0.android.jwt decoder reads them (exp claim).

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Jwt {
    private final byte[] secret;

    public Jwt(byte[] secret) {
        // The array is cloned, so later changes to the caller's array do not change the signing
        // key.
        this.secret = secret.clone();
    }

    public String sign(JsonObject claims) {
        String header = enc("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = enc(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + enc(mac(header + "." + payload));
    }

    /**
     * The claims of a well-formed token with a good signature, else null. Expiry is checked by
     * the caller against the server clock.
     */
    public JsonObject verify(String token) {
        if (token == null)
            return null;
        String[] parts = token.split("\\.");
        // split drops trailing empty strings, so "a.b." gives two parts and is rejected here.
        if (parts.length != 3)
            return null;
        try {
            byte[] expected = mac(parts[0] + "." + parts[1]);
            // Bad Base64 in the tag, a missing alg or non-object JSON throws a RuntimeException,
            // and the catch below turns it into null.
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2])))
                return null;
            JsonObject header = JsonParser.parseString(dec(parts[0])).getAsJsonObject();
            if (!"HS256".equals(header.get("alg").getAsString()))
                return null;
            return JsonParser.parseString(dec(parts[1])).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] mac(String input) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(secret, "HmacSHA256"));
            // US_ASCII is enough because both segments are Base64url text.
            return m.doFinal(input.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String dec(String s) {
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
