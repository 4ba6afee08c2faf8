package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): one request as the routes see it. The body is
// opened here (encrypted {"key","iv","data"} form or plain JSON), the bearer token checked on
// demand, and the device key for the answer resolved.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    public final State state;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    /** Values of {name} segments of the matched route. */
    public final Map<String, String> params = new HashMap<>();
    private final HttpExchange exchange;
    private final byte[] rawBody;
    private JsonObject outer;
    private byte[] payload;
    private JsonElement json;
    private Session session;
    private UserRecord user;

    Call(State state, HttpExchange exchange) throws IOException {
        this.state = state;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getPath();
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        this.rawBody = readAll(exchange.getRequestBody());
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The {name} path segment as a number; anything else is a 404. */
    public int intParam(String name) throws ApiException {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            throw new ApiException(404, 404, "Not found");
        }
    }

    /** The request's Host header ("127.0.0.1:port"), for URLs in answers; 127.0.0.1 when absent. */
    public String host() {
        String h = header("Host");
        return h != null ? h : "127.0.0.1";
    }

    public boolean flag(String queryName) {
        String v = query.get(queryName);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    /** The outer JSON body ({} when empty). Bad JSON is a 400. */
    public JsonObject outer() throws ApiException {
        if (outer == null) {
            String text = new String(rawBody, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                outer = new JsonObject();
            } else {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    outer = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException ex) {
                    throw ApiException.badRequest("The body is not JSON");
                }
            }
        }
        return outer;
    }

    /** The request payload bytes: opened when the body is in the encrypted form, else the body. */
    public byte[] payload() throws ApiException {
        if (payload == null) {
            JsonObject o = outer();
            if (Crypto.isSealedRequest(o)) {
                try {
                    payload = Crypto.openRequest(o);
                } catch (Exception e) {
                    throw ApiException.badRequest("The body cannot be decrypted");
                }
            } else {
                payload = rawBody;
            }
        }
        return payload;
    }

    /** The payload as a JSON object ({} when empty or not an object). */
    public JsonObject json() throws ApiException {
        JsonElement e = jsonElement();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The payload as JSON of any shape (arrays for list bodies; {} when empty), parsed once. */
    public JsonElement jsonElement() throws ApiException {
        if (json == null) {
            String text = new String(payload(), StandardCharsets.UTF_8).trim();
            try {
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            } catch (RuntimeException ex) {
                throw ApiException.badRequest("The payload is not JSON");
            }
        }
        return json;
    }

    /** The device_key sent beside the encrypted fields, checked to be an RSA public key. */
    public String bodyDeviceKey() throws ApiException {
        JsonObject o = outer();
        if (!o.has("device_key") || o.get("device_key").isJsonNull())
            return null;
        String key = o.get("device_key").getAsString();
        try {
            Crypto.readPublicKey(key);
        } catch (Exception e) {
            throw ApiException.badRequest("device_key is not an RSA public key");
        }
        return key;
    }

    /**
     * The signed-in user named by the bearer token: a missing, forged or expired token or an ended
     * session is a 401, a disabled account a 403.
     */
    public UserRecord requireUser() throws ApiException {
        if (user != null)
            return user;
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer "))
            throw ApiException.unauthorized("No token");
        JsonObject claims = state.jwt.verify(auth.substring("Bearer ".length()).trim());
        if (claims == null)
            throw ApiException.unauthorized("Invalid token");
        if (!claims.has("exp") || claims.get("exp").getAsLong() * 1000L <= state.now())
            throw ApiException.unauthorized("Token expired");
        Session s = claims.has("sid") ? state.sessions.get(claims.get("sid").getAsString()) : null;
        if (s == null || s.revoked)
            throw ApiException.unauthorized("Session ended");
        UserRecord u = state.users.get(s.userId);
        if (u == null)
            throw ApiException.unauthorized("No such user");
        if (u.disabled)
            throw ApiException.forbidden("The user account is disabled");
        String bodyKey = bodyDeviceKey();
        if (bodyKey != null)
            s.deviceKey = bodyKey;
        session = s;
        user = u;
        return u;
    }

    public Session session() throws ApiException {
        requireUser();
        return session;
    }

    /** Remembers the caller's device key under its x-client-id. */
    void recordDeviceKey() throws ApiException {
        String key = bodyDeviceKey();
        String client = header("x-client-id");
        if (key != null && client != null)
            state.deviceKeysByClient.put(client, key);
    }

    /** Key to seal the answer to: the body's device_key, else the session's, else the client's last. */
    String answerDeviceKey() throws ApiException {
        String key = bodyDeviceKey();
        if (key == null && session != null)
            key = session.deviceKey;
        if (key == null && header("x-client-id") != null)
            key = state.deviceKeysByClient.get(header("x-client-id"));
        return key;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
