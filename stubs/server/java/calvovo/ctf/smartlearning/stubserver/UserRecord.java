package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): one user in the in-memory state. The public profile
// is kept as the JSON the app's data.User reads; secrets stay outside it.

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class UserRecord {
    /** Keys of the seed entry that are not part of the public profile. */
    static final String[] PRIVATE_KEYS = {"password", "bank_account", "expires_at", "disabled", "totp_secret"};
    static final String[] PROFILE_FIELDS = {"first_name", "last_name", "name_zh", "document_type", "nid", "gender", "birthday", "phone", "address"};

    public final String id;
    public final JsonObject profile;
    public String bankAccount;
    public String expiresAt;
    public boolean disabled;
    public String totpSecret;
    public String pendingTotpSecret;
    private byte[] salt;
    private byte[] passwordHash;

    UserRecord(JsonObject seed) {
        JsonObject p = seed.deepCopy();
        this.id = p.get("id").getAsString();
        this.bankAccount = str(p, "bank_account");
        this.expiresAt = str(p, "expires_at");
        this.disabled = p.has("disabled") && p.get("disabled").getAsBoolean();
        this.totpSecret = str(p, "totp_secret");
        setPassword(str(p, "password"));
        for (String k : PRIVATE_KEYS)
            p.remove(k);
        this.profile = p;
    }

    public String externalId() {
        return str(profile, "external_id");
    }

    public String get(String key) {
        return str(profile, key);
    }

    public void setPassword(String password) {
        salt = Crypto.random(16);
        passwordHash = hash(password == null ? "" : password, salt);
    }

    public boolean checkPassword(String password) {
        return password != null && MessageDigest.isEqual(passwordHash, hash(password, salt));
    }

    /** The profile as the app reads it, with the computed flags. */
    public JsonObject present() {
        JsonObject o = profile.deepCopy();
        o.addProperty("use2fa", totpSecret != null);
        boolean complete = true;
        for (String k : PROFILE_FIELDS) {
            String v = str(profile, k);
            complete &= v != null && !v.trim().isEmpty();
        }
        o.addProperty("information_complete", complete);
        String first = str(profile, "first_name"), last = str(profile, "last_name");
        if (first != null || last != null)
            o.addProperty("full_name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        o.addProperty("status", disabled ? "disabled" : "active");
        return o;
    }

    /** The JSON field as a string; null when o is null or the field is missing or null. */
    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The JSON field as a boolean; dflt when the field is missing or null. */
    public static boolean bool(JsonObject o, String key, boolean dflt) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : dflt;
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
