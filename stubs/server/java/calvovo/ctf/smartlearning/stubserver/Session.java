package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): a signed-in device. Tokens name it in their "sid"
// claim; answers to requests without a body are sealed to its device key.

public final class Session {
    public final String id;
    public final String userId;
    public volatile String deviceKey;
    public volatile boolean revoked;

    Session(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }
}
