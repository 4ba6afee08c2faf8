package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): the managers' screens (seed-management.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class ManagementRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
