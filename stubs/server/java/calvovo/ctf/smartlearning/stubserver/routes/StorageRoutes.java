package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): GET /storage/versions.json, read by
// LoginBase.checkMinVersion as data.Version ("bocl-itrain" -> "android" -> min_version, url).

import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

import com.google.gson.JsonObject;

public final class StorageRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
        router.on("GET", "/storage/versions.json", call ->
                Reply.plain(200, state.seed.has("versions") ? state.seed.getAsJsonObject("versions").deepCopy() : new JsonObject()));
    }
}
