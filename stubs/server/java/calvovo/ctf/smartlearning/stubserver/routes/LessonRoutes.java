package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): lessons and their attachments, SCORM and video answers (seed-lessons.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class LessonRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
