package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): quizzes, evaluations, discussions, QR links and mock exams (seed-quiz.json).
//
//   GET    /api/quizzes/{id}                               data.Quiz with the caller's state (is_submitted, passed, fails_count)
//   POST   /api/quizzes/{id}/submit?save_answers=          answers {questionId: {choiceId: bool} | {"response": text}}, graded
//                                                          here; plain data.QuizSubmitResponse. 403 when the quiz cannot be
//                                                          redone and was submitted, 422 when submission is disabled
//   GET    /api/quizzes/{id}/attempts                      the caller's attempts [data.Attempt], oldest first
//   GET    /api/mock_exams                                 [data.MockExam] with the caller's attempts and average
//   GET    /api/mock_exams/stats                           {"attempts", "passed"} over all mock exams
//   GET    /api/mock_exams/{id}                            data.MockExam
//   GET    /api/mock_exams/{id}/quiz                       the mock exam's data.Quiz (time_allowed = time_limit)
//   GET    /api/mock_exams/{id}/attempts                   the caller's attempts at it
//   GET    /api/mock_exams/attempts/{id}                   one past attempt (course quiz or mock exam) as data.Quiz, each
//                                                          choice with its "response": {"selected"} and each blank's "response"
//   GET    /api/evaluations/{id}                           data.Evaluation; 403 until the course quiz is passed
//   POST   /api/evaluations/{id}/submit                    answers {questionId: {choiceId: bool} | scale step | text};
//                                                          422 when already submitted. Completes the course
//   GET    /api/discussions/{d}/topics?page=               data.TopicsPaging, newest first, 10 a page
//   GET    /api/discussions/{d}/topics/{t}                 data.Topic with its replies
//   GET    /api/discussions/{d}/topics/{t}/replies?page=   data.RepliesPaging, oldest first, 10 a page
//   POST   /api/discussions/{d}/topics                     new topic {title, content}; the topic
//   POST   /api/discussions/{d}/topics/{t}/replies         new reply {title, content}; the reply (with its id)
//   POST   /api/discussions/{d}/topics/{t}/attachments     the sealed picture of the caller's topic
//   POST   /api/discussions/{d}/topics/{t}/replies/{r}/attachments   the sealed picture of the caller's reply
//   PUT    /api/discussions/{d}/topics/{t}/like, DELETE    like / unlike
//   GET    /storage/discussion_files/{id}                  an attachment's bytes
//
// Per-user state: quiz records keep {"passed", "fails_count", "submitted"} under "_by_user" (LessonRoutes reads "passed"
// for a lesson's quiz item), evaluations the submitted answers, and "quiz_attempts" every graded submission.
// courseFields(...) gives CourseRoutes the quiz, evaluation and passed/completed of a course for courses/{id}.

import static calvovo.ctf.smartlearning.stubserver.UserRecord.bool;
import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Call;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class QuizRoutes implements Router.Family {
    static final int PAGE_SIZE = 10;

    @Override
    public void register(Router router, State state) {
        // ---- quizzes ----

        router.on("GET", "/api/quizzes/{id}", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(presentQuiz(quiz(state, call, "id"), u));
        });

        router.on("POST", "/api/quizzes/{id}/submit", call -> {
            UserRecord u = call.requireUser();
            JsonObject quiz = quiz(state, call, "id");
            JsonObject answers = call.json();
            if (bool(quiz, "submission_disabled", false))
                throw ApiException.unprocessable(422, "Submission is disabled for this quiz");
            JsonObject mine = mine(quiz, u);
            if (!bool(quiz, "can_redo", true) && bool(mine, "submitted", false))
                throw ApiException.forbidden("The quiz was already submitted");

            int score = 0;
            for (JsonElement q : quiz.getAsJsonArray("questions"))
                if (correct(q.getAsJsonObject(), answers.get(str(q.getAsJsonObject(), "id"))))
                    score++;
            boolean passed = score >= quiz.get("passing_marks").getAsFloat();
            mine.addProperty("submitted", true);
            if (passed)
                mine.addProperty("passed", true);
            else
                mine.addProperty("fails_count", mine.get("fails_count").getAsInt() + 1);

            if (call.flag("save_answers")) {
                JsonObject attempt = new JsonObject();
                attempt.addProperty("id", nextId(list(state, "quiz_attempts"), 9001));
                attempt.addProperty("quiz_id", quiz.get("id").getAsInt());
                attempt.addProperty("user_id", u.id);
                attempt.addProperty("score", score);
                attempt.addProperty("passed", passed);
                attempt.addProperty("created_at", state.stamp());
                attempt.add("answers", answers);
                list(state, "quiz_attempts").add(attempt);
            }
            JsonObject o = new JsonObject();
            o.addProperty("passed", passed);
            o.addProperty("marks", String.valueOf(score));
            o.addProperty("passing_marks", String.valueOf(quiz.get("passing_marks").getAsInt()));
            return Reply.plain(200, o);
        });

        router.on("GET", "/api/quizzes/{id}/attempts", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(attemptList(state, quiz(state, call, "id"), u));
        });

        // ---- mock exams ----

        router.on("GET", "/api/mock_exams", call -> {
            UserRecord u = call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement m : list(state, "mock_exams"))
                out.add(presentMock(state, m.getAsJsonObject(), u));
            return Reply.sealed(out);
        });

        router.on("GET", "/api/mock_exams/stats", call -> {
            UserRecord u = call.requireUser();
            int attempts = 0, passed = 0;
            for (JsonElement m : list(state, "mock_exams"))
                for (JsonObject a : attemptsOf(state, mockQuiz(state, m.getAsJsonObject()), u)) {
                    attempts++;
                    if (a.get("passed").getAsBoolean())
                        passed++;
                }
            JsonObject o = new JsonObject();
            o.addProperty("attempts", attempts);
            o.addProperty("passed", passed);
            return Reply.sealed(o);
        });

        router.on("GET", "/api/mock_exams/{id}", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(presentMock(state, mock(state, call), u));
        });

        router.on("GET", "/api/mock_exams/{id}/quiz", call -> {
            UserRecord u = call.requireUser();
            JsonObject mock = mock(state, call);
            JsonObject q = presentQuiz(mockQuiz(state, mock), u);
            q.addProperty("time_allowed", mock.get("time_limit").getAsInt());
            return Reply.sealed(q);
        });

        router.on("GET", "/api/mock_exams/{id}/attempts", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(attemptList(state, mockQuiz(state, mock(state, call)), u));
        });

        router.on("GET", "/api/mock_exams/attempts/{id}", call -> {
            UserRecord u = call.requireUser();
            JsonObject attempt = find(state, "quiz_attempts", call.intParam("id"));
            if (attempt == null || !u.id.equals(str(attempt, "user_id")))
                throw new ApiException(404, 404, "No such attempt");
            return Reply.sealed(presentAttempt(find(state, "quizzes", attempt.get("quiz_id").getAsInt()), attempt));
        });

        // ---- evaluations ----

        router.on("GET", "/api/evaluations/{id}", call -> {
            UserRecord u = call.requireUser();
            JsonObject eval = evaluation(state, call, u);
            JsonObject o = eval.deepCopy();
            o.remove(LessonRoutes.BY_USER);
            return Reply.sealed(o);
        });

        router.on("POST", "/api/evaluations/{id}/submit", call -> {
            UserRecord u = call.requireUser();
            JsonObject eval = evaluation(state, call, u);
            if (LessonRoutes.byUser(eval).has(u.id))
                throw ApiException.unprocessable(422, "The evaluation was already submitted");
            JsonObject answers = call.json();
            for (JsonElement s : eval.getAsJsonArray("sections"))
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    JsonElement a = answers.get(str(q, "id"));
                    if (a == null || !evalAnswerFits(q, a))
                        throw ApiException.badRequest("Answer to question " + str(q, "id") + " is missing or malformed");
                }
            LessonRoutes.byUser(eval).add(u.id, answers);
            return Reply.sealed(new JsonObject());
        });

        // ---- discussions ----

        router.on("GET", "/api/discussions/{d}/topics", call -> {
            UserRecord u = call.requireUser();
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement t : discussion(state, call).getAsJsonArray("topics"))
                topics.add(0, t.getAsJsonObject());
            JsonArray page = new JsonArray();
            for (JsonObject t : page(call, topics))
                page.add(presentTopic(state, discussionId(call), t, u, false));
            return Reply.sealed(paging(call, page, topics.size()));
        });

        router.on("GET", "/api/discussions/{d}/topics/{t}", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(presentTopic(state, discussionId(call), topic(state, call), u, true));
        });

        router.on("GET", "/api/discussions/{d}/topics/{t}/replies", call -> {
            call.requireUser();
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement r : topic(state, call).getAsJsonArray("replies"))
                replies.add(r.getAsJsonObject());
            JsonArray page = new JsonArray();
            for (JsonObject r : page(call, replies))
                page.add(presentReply(state, r));
            return Reply.sealed(paging(call, page, replies.size()));
        });

        router.on("POST", "/api/discussions/{d}/topics", call -> {
            UserRecord u = call.requireUser();
            JsonObject d = discussion(state, call);
            JsonObject p = call.json();
            JsonObject t = newPost(state, p, u);
            t.addProperty("likes", 0);
            t.add("replies", new JsonArray());
            d.getAsJsonArray("topics").add(t);
            return Reply.sealed(presentTopic(state, discussionId(call), t, u, true));
        });

        router.on("POST", "/api/discussions/{d}/topics/{t}/replies", call -> {
            UserRecord u = call.requireUser();
            JsonObject t = topic(state, call);
            JsonObject r = newPost(state, call.json(), u);
            t.getAsJsonArray("replies").add(r);
            return Reply.sealed(presentReply(state, r));
        });

        router.on("POST", "/api/discussions/{d}/topics/{t}/attachments", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(attach(state, call, topic(state, call), u));
        });

        router.on("POST", "/api/discussions/{d}/topics/{t}/replies/{r}/attachments", call -> {
            UserRecord u = call.requireUser();
            JsonObject reply = null;
            for (JsonElement r : topic(state, call).getAsJsonArray("replies"))
                if (str(r.getAsJsonObject(), "id").equals(call.param("r")))
                    reply = r.getAsJsonObject();
            if (reply == null)
                throw new ApiException(404, 404, "No such reply");
            return Reply.sealed(attach(state, call, reply, u));
        });

        router.on("PUT", "/api/discussions/{d}/topics/{t}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject t = topic(state, call);
            if (!LessonRoutes.likedBy(t).contains(new JsonPrimitive(u.id)))
                LessonRoutes.likedBy(t).add(u.id);
            return Reply.sealed(presentTopic(state, discussionId(call), t, u, false));
        });

        router.on("DELETE", "/api/discussions/{d}/topics/{t}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject t = topic(state, call);
            LessonRoutes.likedBy(t).remove(new JsonPrimitive(u.id));
            return Reply.sealed(presentTopic(state, discussionId(call), t, u, false));
        });

        router.on("GET", "/storage/discussion_files/{id}", call -> {
            for (JsonObject a : allAttachments(state))
                if (str(a, "id").equals(call.param("id")))
                    return Reply.bytes(200, "image/jpeg", java.util.Base64.getDecoder().decode(str(a, "content_base64")));
            throw new ApiException(404, 404, "No such file");
        });
    }

    // ---- for CourseRoutes ----

    /**
     * The quiz and evaluation parts of a course answer for the user: "quiz_id" and "quiz" when the course has a quiz,
     * "passed" (the quiz passed), "evaluation" ({"id", "course_id"}) when it has one, and "completed": true once the
     * evaluation is submitted. CourseRoutes adds these to courses/{id}.
     */
    public static JsonObject courseFields(State state, int courseId, UserRecord u) {
        JsonObject o = new JsonObject();
        JsonObject quiz = byCourse(state, "quizzes", courseId);
        if (quiz != null) {
            JsonObject q = presentQuiz(quiz, u);
            q.remove("questions");
            o.addProperty("quiz_id", quiz.get("id").getAsInt());
            o.add("quiz", q);
            o.addProperty("passed", bool(mine(quiz, u), "passed", false));
        }
        JsonObject eval = byCourse(state, "evaluations", courseId);
        if (eval != null) {
            JsonObject e = new JsonObject();
            e.addProperty("id", eval.get("id").getAsInt());
            e.addProperty("course_id", courseId);
            o.add("evaluation", e);
            if (LessonRoutes.byUser(eval).has(u.id))
                o.addProperty("completed", true);
        }
        return o;
    }

    // ---- quizzes ----

    static JsonObject presentQuiz(JsonObject quiz, UserRecord u) {
        JsonObject o = quiz.deepCopy();
        o.remove(LessonRoutes.BY_USER);
        JsonObject mine = mine(quiz, u);
        o.addProperty("full_marks", quiz.getAsJsonArray("questions").size());
        o.addProperty("is_submitted", bool(mine, "submitted", false));
        o.addProperty("passed", bool(mine, "passed", false));
        o.addProperty("completed", bool(mine, "submitted", false));
        o.addProperty("fails_count", mine.get("fails_count").getAsInt());
        return o;
    }

    /** A multiple-choice answer is right when exactly the correct choices are selected, a blank when it matches. */
    static boolean correct(JsonObject question, JsonElement answer) {
        if (answer == null || !answer.isJsonObject())
            return false;
        JsonObject a = answer.getAsJsonObject();
        JsonObject body = question.getAsJsonObject("body");
        if (str(question, "type").equals("QuizCloze"))
            return a.has("response") && a.get("response").isJsonPrimitive()
                    && a.get("response").getAsString().trim().equalsIgnoreCase(str(body, "answer"));
        if (body == null || !body.has("choices"))
            return false;
        for (JsonElement c : body.getAsJsonArray("choices")) {
            JsonObject choice = c.getAsJsonObject();
            boolean selected = a.has(str(choice, "id")) && a.get(str(choice, "id")).isJsonPrimitive()
                    && a.get(str(choice, "id")).getAsBoolean();
            if (selected != bool(choice, "is_correct", false))
                return false;
        }
        return true;
    }

    static List<JsonObject> attemptsOf(State state, JsonObject quiz, UserRecord u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(state, "quiz_attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("quiz_id").getAsInt() == quiz.get("id").getAsInt() && u.id.equals(str(a, "user_id")))
                out.add(a);
        }
        return out;
    }

    static JsonArray attemptList(State state, JsonObject quiz, UserRecord u) {
        JsonArray out = new JsonArray();
        for (JsonObject a : attemptsOf(state, quiz, u)) {
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("score", a.get("score"));
            o.add("created_at", a.get("created_at"));
            out.add(o);
        }
        return out;
    }

    /** The quiz as it was answered: multiple-choice questions carry "choices" with responses, blanks their "response". */
    static JsonObject presentAttempt(JsonObject quiz, JsonObject attempt) {
        JsonObject o = quiz.deepCopy();
        o.remove(LessonRoutes.BY_USER);
        JsonObject answers = attempt.getAsJsonObject("answers");
        JsonArray questions = new JsonArray();
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonElement answer = answers.get(str(q, "id"));
            JsonObject a = answer != null && answer.isJsonObject() ? answer.getAsJsonObject() : new JsonObject();
            if (str(q, "type").equals("QuizCloze")) {
                if (a.has("response"))
                    q.add("response", a.get("response"));
            } else {
                JsonArray choices = new JsonArray();
                for (JsonElement c : q.getAsJsonObject("body").getAsJsonArray("choices")) {
                    JsonObject choice = c.getAsJsonObject().deepCopy();
                    JsonObject response = new JsonObject();
                    response.addProperty("selected", a.has(str(choice, "id")) && a.get(str(choice, "id")).getAsBoolean());
                    choice.add("response", response);
                    choices.add(choice);
                }
                q.remove("body");
                q.add("choices", choices);
            }
            questions.add(q);
        }
        o.add("questions", questions);
        o.add("marks", attempt.get("score"));
        o.addProperty("full_marks", questions.size());
        o.add("passed", attempt.get("passed"));
        o.addProperty("is_submitted", true);
        return o;
    }

    // ---- mock exams ----

    static JsonObject presentMock(State state, JsonObject mock, UserRecord u) {
        JsonObject quiz = mockQuiz(state, mock);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "created_at", "time_limit"})
            o.add(k, mock.get(k));
        JsonObject q = presentQuiz(quiz, u);
        q.remove("questions");
        o.add("quiz", q);
        List<JsonObject> attempts = attemptsOf(state, quiz, u);
        int passed = 0;
        double total = 0;
        for (JsonObject a : attempts) {
            total += a.get("score").getAsInt();
            if (a.get("passed").getAsBoolean())
                passed++;
        }
        o.addProperty("average_score", attempts.isEmpty() ? 0 : total / attempts.size());
        o.addProperty("passed", passed);
        o.add("attempts", attemptList(state, quiz, u));
        return o;
    }

    static JsonObject mock(State state, Call call) throws ApiException {
        JsonObject m = find(state, "mock_exams", call.intParam("id"));
        if (m == null)
            throw new ApiException(404, 404, "No such mock exam");
        return m;
    }

    static JsonObject mockQuiz(State state, JsonObject mock) {
        return find(state, "quizzes", mock.get("quiz_id").getAsInt());
    }

    // ---- evaluations ----

    /** The evaluation, open to a user who passed its course's quiz (a course without a quiz has nothing to pass). */
    static JsonObject evaluation(State state, Call call, UserRecord u) throws ApiException {
        JsonObject eval = find(state, "evaluations", call.intParam("id"));
        if (eval == null)
            throw new ApiException(404, 404, "No such evaluation");
        JsonObject quiz = byCourse(state, "quizzes", eval.get("course_id").getAsInt());
        if (quiz != null && !bool(mine(quiz, u), "passed", false))
            throw ApiException.forbidden("The course is not passed yet");
        return eval;
    }

    static boolean evalAnswerFits(JsonObject question, JsonElement a) {
        switch (str(question, "type")) {
            case "EvaluationMcBody":
                if (!a.isJsonObject())
                    return false;
                for (JsonElement c : question.getAsJsonObject("body").getAsJsonArray("choices"))
                    if (!a.getAsJsonObject().has(str(c.getAsJsonObject(), "id")))
                        return false;
                return true;
            case "EvaluationScaleBody":
                if (!a.isJsonPrimitive() || !a.getAsJsonPrimitive().isNumber())
                    return false;
                int step = a.getAsInt();
                return step >= 0 && step < question.getAsJsonObject("body").get("scale").getAsInt();
            default:
                return a.isJsonPrimitive() && a.getAsJsonPrimitive().isString();
        }
    }

    // ---- discussions ----

    static JsonObject discussion(State state, Call call) throws ApiException {
        JsonObject d = find(state, "discussions", discussionId(call));
        if (d == null)
            throw new ApiException(404, 404, "No such discussion");
        return d;
    }

    static int discussionId(Call call) throws ApiException {
        return call.intParam("d");
    }

    static JsonObject topic(State state, Call call) throws ApiException {
        for (JsonElement t : discussion(state, call).getAsJsonArray("topics"))
            if (str(t.getAsJsonObject(), "id").equals(call.param("t")))
                return t.getAsJsonObject();
        throw new ApiException(404, 404, "No such topic");
    }

    /** A topic or reply from {title, content}: content is required; ids run on over all topics and replies. */
    static JsonObject newPost(State state, JsonObject p, UserRecord u) throws ApiException {
        String content = p.has("content") && p.get("content").isJsonPrimitive() ? p.get("content").getAsString().trim() : "";
        if (content.isEmpty())
            throw ApiException.unprocessable(422, "content is required");
        int id = 1;
        for (JsonElement d : list(state, "discussions"))
            for (JsonElement t : d.getAsJsonObject().getAsJsonArray("topics")) {
                id = Math.max(id, t.getAsJsonObject().get("id").getAsInt() + 1);
                for (JsonElement r : t.getAsJsonObject().getAsJsonArray("replies"))
                    id = Math.max(id, r.getAsJsonObject().get("id").getAsInt() + 1);
            }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", p.has("title") && p.get("title").isJsonPrimitive() ? p.get("title").getAsString().trim() : "");
        o.addProperty("content", content);
        o.addProperty("created_at", state.stamp());
        o.addProperty("user_id", u.id);
        return o;
    }

    static JsonObject presentTopic(State state, int discussionId, JsonObject t, UserRecord u, boolean withReplies) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "created_at"})
            o.add(k, t.get(k));
        o.addProperty("discussion_id", discussionId);
        o.add("user", userOf(state, str(t, "user_id")));
        o.addProperty("liked", LessonRoutes.likedBy(t).contains(new JsonPrimitive(u.id)));
        o.addProperty("likes", t.get("likes").getAsInt() + LessonRoutes.likedBy(t).size());
        o.addProperty("replies_count", t.getAsJsonArray("replies").size());
        o.add("attachments", attachmentsOut(t));
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (JsonElement r : t.getAsJsonArray("replies"))
                replies.add(presentReply(state, r.getAsJsonObject()));
            o.add("replies", replies);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", discussionId);
        o.add("discussion", d);
        return o;
    }

    static JsonObject presentReply(State state, JsonObject r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "created_at"})
            o.add(k, r.get(k));
        o.add("user", userOf(state, str(r, "user_id")));
        o.add("attachments", attachmentsOut(r));
        return o;
    }

    /** A deleted or unknown author is null (the app shows "expired account"). */
    static JsonElement userOf(State state, String userId) {
        UserRecord u = userId == null ? null : state.users.get(userId);
        if (u == null)
            return com.google.gson.JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.get("name"));
        return o;
    }

    /** Stores the sealed picture as the post's attachment; only the author may attach, and not an empty file. */
    static JsonObject attach(State state, Call call, JsonObject post, UserRecord u) throws ApiException {
        if (!u.id.equals(str(post, "user_id")))
            throw ApiException.forbidden("Only the author can attach a file");
        byte[] jpeg = call.payload();
        if (jpeg.length == 0)
            throw ApiException.unprocessable(422, "The attachment is empty");
        String name = "attachment.jpg";
        String disposition = call.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename="))
            name = disposition.substring(disposition.indexOf("filename=") + "filename=".length()).replace("\"", "").trim();
        int id = 1;
        for (JsonObject a : allAttachments(state))
            id = Math.max(id, a.get("id").getAsInt() + 1);
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("type", "image/jpeg");
        a.addProperty("url", "http://" + call.host() + "/storage/discussion_files/" + id);
        a.addProperty("original_size", jpeg.length);
        a.addProperty("content_base64", java.util.Base64.getEncoder().encodeToString(jpeg));
        if (!post.has("attachments"))
            post.add("attachments", new JsonArray());
        post.getAsJsonArray("attachments").add(a);
        JsonObject out = a.deepCopy();
        out.remove("content_base64");
        return out;
    }

    static JsonArray attachmentsOut(JsonObject post) {
        JsonArray out = new JsonArray();
        if (post.has("attachments"))
            for (JsonElement a : post.getAsJsonArray("attachments")) {
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.remove("content_base64");
                out.add(o);
            }
        return out;
    }

    static List<JsonObject> allAttachments(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement d : list(state, "discussions"))
            for (JsonElement t : d.getAsJsonObject().getAsJsonArray("topics")) {
                List<JsonElement> posts = new ArrayList<>();
                posts.add(t);
                t.getAsJsonObject().getAsJsonArray("replies").forEach(posts::add);
                for (JsonElement p : posts)
                    if (p.getAsJsonObject().has("attachments"))
                        for (JsonElement a : p.getAsJsonObject().getAsJsonArray("attachments"))
                            out.add(a.getAsJsonObject());
            }
        return out;
    }

    static List<JsonObject> page(Call call, List<JsonObject> all) {
        int page = pageNo(call);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static JsonObject paging(Call call, JsonArray data, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("current_page", pageNo(call));
        o.addProperty("last_page", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
        o.addProperty("per_page", PAGE_SIZE);
        o.addProperty("total", total);
        o.add("data", data);
        return o;
    }

    static int pageNo(Call call) {
        try {
            return Math.max(1, Integer.parseInt(call.query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- records ----

    static JsonObject quiz(State state, Call call, String param) throws ApiException {
        JsonObject q = find(state, "quizzes", call.intParam(param));
        if (q == null)
            throw new ApiException(404, 404, "No such quiz");
        return q;
    }

    static JsonArray list(State state, String key) {
        if (!state.seed.has(key))
            state.seed.add(key, new JsonArray());
        return state.seed.getAsJsonArray(key);
    }

    static JsonObject find(State state, String key, int id) {
        for (JsonElement e : list(state, key))
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject byCourse(State state, String key, int courseId) {
        for (JsonElement e : list(state, key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("course_id") && o.get("course_id").getAsInt() == courseId)
                return o;
        }
        return null;
    }

    static int nextId(JsonArray records, int first) {
        int id = first;
        for (JsonElement e : records)
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        return id;
    }

    /** The user's state of a quiz: {"passed", "fails_count", "submitted"}. */
    static JsonObject mine(JsonObject quiz, UserRecord u) {
        JsonObject all = LessonRoutes.byUser(quiz);
        if (!all.has(u.id)) {
            JsonObject s = new JsonObject();
            s.addProperty("passed", false);
            s.addProperty("fails_count", 0);
            s.addProperty("submitted", false);
            all.add(u.id, s);
        }
        return all.getAsJsonObject(u.id);
    }
}
