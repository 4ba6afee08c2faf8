package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): what a route answers. A sealed reply carries a
// payload that the server encrypts to the caller's device key; a plain reply is sent as is.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
    public final int status;
    /** Payload to seal ({"iv","data"}), or null for a plain reply. */
    public final String sealedPayload;
    public final JsonElement plainBody;
    /** Raw bytes sent as they are (a file download), with their content type; null otherwise. */
    public final byte[] rawBody;
    public final String contentType;

    private Reply(int status, String sealedPayload, JsonElement plainBody) {
        this(status, sealedPayload, plainBody, null, null);
    }

    private Reply(int status, String sealedPayload, JsonElement plainBody, byte[] rawBody, String contentType) {
        this.status = status;
        this.sealedPayload = sealedPayload;
        this.plainBody = plainBody;
        this.rawBody = rawBody;
        this.contentType = contentType;
    }

    /** The bytes as they are, e.g. an encrypted attachment file. */
    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, null, null, body, contentType);
    }

    /** 200 with the payload text (a token, or JSON) sealed to the device. */
    public static Reply sealed(String payload) {
        return new Reply(200, payload == null ? "" : payload, null);
    }

    public static Reply sealed(JsonElement payload) {
        return sealed(payload.toString());
    }

    public static Reply plain(int status, JsonElement body) {
        return new Reply(status, null, body);
    }

    /** 200 with an empty JSON object. */
    public static Reply ok() {
        return plain(200, new JsonObject());
    }
}
