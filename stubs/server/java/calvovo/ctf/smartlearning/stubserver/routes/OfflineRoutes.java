package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): learning maps, offline courses and attendance (seed-offline.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class OfflineRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
