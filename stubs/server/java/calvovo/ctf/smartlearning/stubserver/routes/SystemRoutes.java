package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): GET /api/ping (PingWork). 503 while the state is
// in maintenance, else 200 with the server time.

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

import com.google.gson.JsonObject;

public final class SystemRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
        router.on("GET", "/api/ping", call -> {
            if (state.maintenance)
                throw new ApiException(503, 503, "Server under maintenance");
            JsonObject o = new JsonObject();
            o.addProperty("time", state.now() / 1000L);
            return Reply.plain(200, o);
        });
    }
}
