package calvovo.ctf.smartlearning.stubserver;

// Stand-in for the app's backend, which cannot be had here. A small HTTP server (JDK
// com.sun.net.httpserver) on 127.0.0.1 that speaks the app's protocol from the server side
// (see Crypto and util.KeyTools), keeps its state in memory seeded from seed.json, and serves
// the paths of networking/service/NetworkService.java under /api/ plus /storage/versions.json.
//
//   java -cp <test classes>:<gson jar> calvovo.ctf.smartlearning.stubserver.StubServer [port] [seed.json]
//
// Tests: StubServer s = new StubServer().start(0); ... s.baseUrl() ... s.stop();

import calvovo.ctf.smartlearning.stubserver.routes.AuthRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.CourseRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.LessonRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.ManagementRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.OfflineRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.ProfileRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.QuizRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.StorageRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.SystemRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.TwoFactorRoutes;
import calvovo.ctf.smartlearning.stubserver.routes.UserRoutes;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 8089;

    private final State state;
    private final Router router = new Router();
    private HttpServer http;
    private ExecutorService executor;

    /** A server over the bundled seed.json. */
    public StubServer() {
        this(State.fromResource());
    }

    public StubServer(State state) {
        this.state = state;
        router.add(new SystemRoutes(), state)
                .add(new StorageRoutes(), state)
                .add(new AuthRoutes(), state)
                .add(new TwoFactorRoutes(), state)
                .add(new UserRoutes(), state)
                .add(new CourseRoutes(), state)
                .add(new LessonRoutes(), state)
                .add(new QuizRoutes(), state)
                .add(new OfflineRoutes(), state)
                .add(new ProfileRoutes(), state)
                .add(new ManagementRoutes(), state);
    }

    /** Listens on 127.0.0.1:port (0 = a free port, see port()). */
    public synchronized StubServer start(int port) throws IOException {
        if (http != null)
            throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the app's server-address setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public State state() {
        return state;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        Reply raw = null;
        try {
            Call call = new Call(state, ex);
            Reply reply;
            // One request at a time: the state is plain collections.
            synchronized (state) {
                call.recordDeviceKey();
                reply = router.dispatch(call);
                if (reply.sealedPayload != null) {
                    String key = call.answerDeviceKey();
                    if (key == null)
                        throw ApiException.badRequest("No device_key known for this client");
                    body = Crypto.sealAnswer(key, reply.sealedPayload).toString();
                } else if (reply.rawBody != null) {
                    raw = reply;
                    body = null;
                } else {
                    body = reply.plainBody.toString();
                }
            }
            status = reply.status;
        } catch (ApiException e) {
            status = e.status;
            body = error(e.code, e.getMessage()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(500, String.valueOf(e)).toString();
        }
        byte[] bytes = raw != null ? raw.rawBody : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    /** Arguments: [port (default 8089)] [seed.json path (default: the bundled one)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        State state = args.length > 1 ? State.fromFile(Paths.get(args[1])) : State.fromResource();
        StubServer server = new StubServer(state).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server listening on " + server.baseUrl() + " (API at " + server.baseUrl() + "/api/)");
        Thread.currentThread().join();
    }
}
