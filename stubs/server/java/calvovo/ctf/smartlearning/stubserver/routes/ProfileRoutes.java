package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): notifications, profile, badges, learning history and certificates (seed-profile.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class ProfileRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
