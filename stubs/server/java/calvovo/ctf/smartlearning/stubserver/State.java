package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): the in-memory state, seeded from seed.json
// (users, courses, versions...). Every answer is computed from this state and the request.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    public static final String SEED_RESOURCE = "seed.json";
    /** Date-times as the app reads them ("yyyy-MM-dd HH:mm:ss", UTC). */
    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** The whole seed, for route families that read more of it (courses...). */
    public final JsonObject seed;
    public final Map<String, UserRecord> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Last device key seen per x-client-id header. */
    public final Map<String, String> deviceKeysByClient = new ConcurrentHashMap<>();
    /** Password reset requests (auth/forget_password), newest last. */
    public final List<JsonObject> resetRequests = Collections.synchronizedList(new ArrayList<>());
    public final Jwt jwt = new Jwt(Crypto.random(32));

    public volatile long tokenTtlSeconds;
    public volatile boolean maintenance;
    private volatile long clockOffsetMillis;

    public State(JsonObject seed) {
        this.seed = seed;
        this.tokenTtlSeconds = seed.has("token_ttl_seconds") ? seed.get("token_ttl_seconds").getAsLong() : 3600;
        if (seed.has("users"))
            for (JsonElement e : seed.getAsJsonArray("users")) {
                UserRecord u = new UserRecord(e.getAsJsonObject());
                users.put(u.id, u);
            }
    }

    /**
     * State seeded from the bundled seed.json (class path, next to this class) and the files its "includes" name:
     * their keys are added to the seed, and lists under a key that is already there are appended to it.
     */
    public static State fromResource() {
        JsonObject seed = readResource(SEED_RESOURCE);
        if (seed.has("includes"))
            for (JsonElement name : seed.getAsJsonArray("includes"))
                for (Map.Entry<String, JsonElement> e : readResource(name.getAsString()).entrySet())
                    if (seed.has(e.getKey()) && seed.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray())
                        seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else
                        seed.add(e.getKey(), e.getValue());
        return new State(seed);
    }

    private static JsonObject readResource(String name) {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null)
                throw new IllegalStateException(name + " not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static State fromFile(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // ---- clock (tests move it to expire tokens or change the TOTP step) ----

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000L;
    }

    public LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /** now() as a STAMP date-time. */
    public String stamp() {
        return STAMP.format(Instant.ofEpochMilli(now()));
    }

    // ---- users ----

    public UserRecord userByExternalId(String externalId) {
        if (externalId == null)
            return null;
        for (UserRecord u : users.values())
            if (externalId.trim().equalsIgnoreCase(u.externalId()))
                return u;
        return null;
    }

    public UserRecord userByEmail(String email) {
        if (email == null)
            return null;
        for (UserRecord u : users.values())
            if (email.trim().equalsIgnoreCase(u.get("email")))
                return u;
        return null;
    }

    /**
     * Checks a sign-in: unknown user (422/1), wrong password (422/3), disabled account (403),
     * expired account (422/2).
     */
    public UserRecord checkCredentials(String externalId, String password) throws ApiException {
        UserRecord u = userByExternalId(externalId);
        if (u == null)
            throw ApiException.unprocessable(ApiException.NO_SUCH_USER, "The user does not exist");
        if (!u.checkPassword(password))
            throw ApiException.unprocessable(ApiException.WRONG_PASSWORD, "The password is wrong");
        if (u.disabled)
            throw ApiException.forbidden("The user account is disabled");
        if (u.expiresAt != null && LocalDate.parse(u.expiresAt).isBefore(today()))
            throw ApiException.unprocessable(ApiException.USER_EXPIRED, "The user is expired");
        return u;
    }

    // ---- sessions and tokens ----

    public Session newSession(UserRecord user) {
        Session s = new Session(UUID.randomUUID().toString(), user.id);
        sessions.put(s.id, s);
        return s;
    }

    /** A HS256 JWT for the session, valid for tokenTtlSeconds from now. */
    public String issueToken(Session session) {
        UserRecord u = users.get(session.userId);
        long iat = now() / 1000L;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "smartlearning-stub");
        claims.addProperty("sub", u.id);
        claims.addProperty("external_id", u.externalId());
        claims.addProperty("sid", session.id);
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("iat", iat);
        claims.addProperty("exp", iat + tokenTtlSeconds);
        return jwt.sign(claims);
    }
}
