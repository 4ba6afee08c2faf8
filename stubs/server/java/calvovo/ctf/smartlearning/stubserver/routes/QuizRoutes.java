package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): quizzes, evaluations, discussions, QR links and mock exams (seed-quiz.json).

import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;

public final class QuizRoutes implements Router.Family {
    @Override
    public void register(Router router, State state) {
    }
}
