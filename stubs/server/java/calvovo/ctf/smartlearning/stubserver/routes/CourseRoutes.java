package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): courses, subjects, themes, highlights and banners (seed-courses.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class CourseRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
