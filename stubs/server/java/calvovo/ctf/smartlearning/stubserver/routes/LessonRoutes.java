package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): lessons and their attachments, SCORM and video answers (seed-lessons.json).
//
//   GET  /api/lessons/{id}                     data.Lesson with its items, attachments and discussion (per-user likes and progress)
//   GET  /api/attachments/{id}                 data.Attachment
//   GET  /api/attachments/{id}/status          {"completion_status": "<JSON text: duration, completed_pages>"}
//   PUT  /api/attachments/{id}/status          study time ("duration", seconds) and PDF pages read ("completed_pages")
//   PUT  /api/attachments/{id}/like, DELETE    like / unlike
//   GET  /storage/lesson_files/{id}            the file: 16-byte IV + AES/CBC/NoPadding with the attachment's key
//   GET  /api/scorms/{id}                      data.Scorm with the user's saved CMI model
//   POST /api/scorms/{id}/submit               plain JSON: cmi_model, completion_status, session_time, score...
//   PUT  /api/on_screen_log/{itemId}           on-screen seconds of a lesson item (the SCORM player)
//   GET  /api/video_questions/{id}/responses   the user's past video answers (data.Video), newest first
//   POST /api/video_questions/{id}/submit      the video bytes (encrypted body); 422 when submission is disabled
//
// Per-user state lives in the seed records under "_by_user" maps, so that courses/{id} (CourseRoutes) can show the
// same lessons through lessonsOfCourse(...).

import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Call;
import calvovo.ctf.smartlearning.stubserver.Crypto;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TreeSet;

public final class LessonRoutes implements Router.Family {
    static final String BY_USER = "_by_user";

    @Override
    public void register(Router router, State state) {
        router.on("GET", "/api/lessons/{id}", call -> {
            UserRecord u = call.requireUser();
            JsonObject lesson = find(state, "lessons", call.intParam("id"));
            if (lesson == null)
                throw new ApiException(404, 404, "No such lesson");
            return Reply.sealed(presentLesson(state, lesson, u, call.host()));
        });

        router.on("GET", "/api/attachments/{id}", call -> {
            UserRecord u = call.requireUser();
            return Reply.sealed(presentAttachment(state, attachment(state, call), u, call.host()));
        });

        router.on("GET", "/api/attachments/{id}/status", call -> {
            UserRecord u = call.requireUser();
            JsonObject status = mine(attachment(state, call), u);
            JsonObject o = new JsonObject();
            o.addProperty("completion_status", status.toString());
            return Reply.sealed(o);
        });

        router.on("PUT", "/api/attachments/{id}/status", call -> {
            UserRecord u = call.requireUser();
            JsonObject a = attachment(state, call);
            JsonObject p = call.json();
            JsonObject status = mine(a, u);
            if (p.has("duration")) {
                int sec = p.get("duration").getAsInt();
                if (sec < 0)
                    throw ApiException.unprocessable(422, "duration must not be negative");
                status.addProperty("duration", status.get("duration").getAsInt() + sec);
                status.addProperty("reports", status.get("reports").getAsInt() + 1);
            }
            if (p.has("completed_pages") && p.get("completed_pages").isJsonArray()) {
                TreeSet<Integer> pages = new TreeSet<>();
                for (JsonElement e : status.getAsJsonArray("completed_pages"))
                    pages.add(e.getAsInt());
                int count = a.has("pages") ? a.get("pages").getAsInt() : Integer.MAX_VALUE;
                for (JsonElement e : p.getAsJsonArray("completed_pages"))
                    if (e.getAsInt() >= 1 && e.getAsInt() <= count)
                        pages.add(e.getAsInt());
                JsonArray out = new JsonArray();
                pages.forEach(out::add);
                status.add("completed_pages", out);
            }
            status.addProperty("completed", attachmentCompleted(a, status));
            JsonObject o = new JsonObject();
            o.addProperty("completion_status", status.toString());
            return Reply.sealed(o);
        });

        router.on("PUT", "/api/attachments/{id}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject a = attachment(state, call);
            if (!likedBy(a).contains(new com.google.gson.JsonPrimitive(u.id)))
                likedBy(a).add(u.id);
            return Reply.sealed(presentAttachment(state, a, u, call.host()));
        });

        router.on("DELETE", "/api/attachments/{id}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject a = attachment(state, call);
            likedBy(a).remove(new com.google.gson.JsonPrimitive(u.id));
            return Reply.sealed(presentAttachment(state, a, u, call.host()));
        });

        // Downloaded with a plain OkHttp request (no token), as MainBase.fileEncryptedDownload does.
        router.on("GET", "/storage/lesson_files/{id}", call -> {
            JsonObject a = find(state, "lesson_attachments", call.intParam("id"));
            if (a == null)
                throw new ApiException(404, 404, "No such file");
            return Reply.bytes(200, "application/octet-stream",
                    Crypto.encryptFile(Crypto.unb64(a.get("key").getAsString()), plainBytes(a)));
        });

        router.on("GET", "/api/scorms/{id}", call -> {
            UserRecord u = call.requireUser();
            JsonObject s = find(state, "scorms", call.intParam("id"));
            if (s == null)
                throw new ApiException(404, 404, "No such SCORM module");
            JsonObject o = new JsonObject();
            o.addProperty("id", s.get("id").getAsInt());
            o.addProperty("location", "http://" + call.host() + s.get("path").getAsString());
            o.addProperty("scorm_version", s.get("scorm_version").getAsInt());
            JsonObject progress = new JsonObject();
            JsonObject saved = byUser(s).has(u.id) ? byUser(s).getAsJsonObject(u.id) : null;
            if (saved != null && saved.has("cmi_model"))
                progress.add("cmi_model", saved.get("cmi_model"));
            o.add("progress", progress);
            return Reply.sealed(o);
        });

        // SubmitScormWork sends the worker's input map as plain JSON with the SCORM header (no x-ctf-encrypted).
        router.on("POST", "/api/scorms/{id}/submit", call -> {
            UserRecord u = call.requireUser();
            JsonObject s = find(state, "scorms", call.intParam("id"));
            if (s == null)
                throw new ApiException(404, 404, "No such SCORM module");
            JsonObject p = call.json();
            String model = str(p, "cmi_model");
            if (model == null)
                throw ApiException.unprocessable(422, "cmi_model is missing");
            try {
                JsonParser.parseString(model).getAsJsonObject();
            } catch (RuntimeException e) {
                throw ApiException.unprocessable(422, "cmi_model is not a JSON object");
            }
            JsonObject saved = new JsonObject();
            for (String k : new String[]{"cmi_model", "completion_status", "score", "lesson_location", "session_time"})
                if (p.has(k))
                    saved.add(k, p.get(k));
            String st = str(p, "completion_status");
            saved.addProperty("completed", st != null && (st.equals("completed") || st.equals("passed")));
            byUser(s).add(u.id, saved);
            return Reply.sealed("");
        });

        router.on("PUT", "/api/on_screen_log/{id}", call -> {
            UserRecord u = call.requireUser();
            int itemId = call.intParam("id");
            JsonObject item = itemById(state, itemId);
            if (item == null)
                throw new ApiException(404, 404, "No such lesson item");
            JsonObject p = call.json();
            int sec = p.has("duration") ? p.get("duration").getAsInt() : 0;
            JsonObject log = byUser(item);
            log.addProperty(u.id, (log.has(u.id) ? log.get(u.id).getAsInt() : 0) + sec);
            return Reply.sealed("");
        });

        router.on("GET", "/api/video_questions/{id}/responses", call -> {
            UserRecord u = call.requireUser();
            JsonObject q = videoQuestion(state, call);
            JsonArray out = new JsonArray();
            JsonArray mine = byUser(q).has(u.id) ? byUser(q).getAsJsonArray(u.id) : new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject r = mine.get(i).getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("created_at", r.get("created_at").getAsString());
                JsonObject a = new JsonObject();
                int id = r.get("id").getAsInt();
                a.addProperty("id", id);
                a.addProperty("name", "answer-" + id + ".mp4");
                a.addProperty("type", "video/mp4");
                a.addProperty("url", "http://" + call.host() + "/storage/video_answers/" + id + ".mp4");
                a.addProperty("stream_url", "http://" + call.host() + "/storage/video_answers/" + id + "/index.m3u8");
                a.addProperty("key", r.get("key").getAsString());
                a.addProperty("original_size", String.valueOf(r.get("size").getAsInt()));
                v.add("attachment", a);
                out.add(v);
            }
            return Reply.sealed(out);
        });

        router.on("POST", "/api/video_questions/{id}/submit", call -> {
            UserRecord u = call.requireUser();
            JsonObject q = videoQuestion(state, call);
            if (!q.get("submission_enabled").getAsBoolean())
                throw ApiException.unprocessable(422, "Submission is disabled for this activity");
            byte[] video = call.payload();
            if (video.length == 0)
                throw ApiException.badRequest("The video is empty");
            JsonArray mine = byUser(q).has(u.id) ? byUser(q).getAsJsonArray(u.id) : new JsonArray();
            byUser(q).add(u.id, mine);
            JsonObject r = new JsonObject();
            int id = q.get("id").getAsInt() * 100 + mine.size() + 1;
            r.addProperty("id", id);
            r.addProperty("size", video.length);
            r.addProperty("content_type", call.header("x-ctf-content-type"));
            r.addProperty("key", Crypto.b64(Crypto.random(32)));
            r.addProperty("created_at", state.stamp());
            mine.add(r);
            return Reply.sealed("");
        });
    }

    // ---- presentation (also for CourseRoutes: a course's "lessons") ----

    /** The lessons of a course as data.Lesson reads them, for the given user. host: "127.0.0.1:port" of the request. */
    public static JsonArray lessonsOfCourse(State state, int courseId, UserRecord u, String host) {
        JsonArray out = new JsonArray();
        if (state.seed.has("lessons"))
            for (JsonElement e : state.seed.getAsJsonArray("lessons"))
                if (e.getAsJsonObject().get("course_id").getAsInt() == courseId)
                    out.add(presentLesson(state, e.getAsJsonObject(), u, host));
        return out;
    }

    static JsonObject presentLesson(State state, JsonObject lesson, UserRecord u, String host) {
        JsonObject o = lesson.deepCopy();
        JsonArray items = new JsonArray();
        JsonArray attachments = new JsonArray();
        boolean all = true;
        for (JsonElement e : lesson.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove(BY_USER);
            boolean done = itemCompleted(state, item, u);
            item.addProperty("completed", done);
            all &= done;
            items.add(item);
            if (item.get("content_type").getAsString().contains("Attachment")) {
                JsonObject a = find(state, "lesson_attachments", item.get("content_id").getAsInt());
                if (a != null)
                    attachments.add(presentAttachment(state, a, u, host));
            }
        }
        o.add("items", items);
        o.add("attachments", attachments);
        o.addProperty("completed", items.size() > 0 && all);
        JsonObject course = find(state, "courses", lesson.get("course_id").getAsInt());
        if (course != null) {
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "title", "minimum_duration", "continual_authentication"})
                if (course.has(k))
                    c.add(k, course.get(k));
            o.add("course", c);
        }
        // The lesson's discussion board (seed-quiz.json's discussions by lesson_id), with the lesson's title.
        for (JsonElement d : QuizRoutes.list(state, "discussions"))
            if (d.getAsJsonObject().get("lesson_id").getAsInt() == lesson.get("id").getAsInt()) {
                JsonObject discussion = new JsonObject(), of = new JsonObject();
                discussion.add("id", d.getAsJsonObject().get("id"));
                of.add("id", lesson.get("id"));
                of.add("title", lesson.get("title"));
                discussion.add("lesson", of);
                o.add("discussion", discussion);
            }
        return o;
    }

    static JsonObject presentAttachment(State state, JsonObject a, UserRecord u, String host) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "type", "key", "duration", "completion_criteria_count", "quiz_id", "lesson_id"})
            if (a.has(k))
                o.add(k, a.get(k));
        JsonObject lesson = find(state, "lessons", a.get("lesson_id").getAsInt());
        if (lesson != null)
            o.add("course_id", lesson.get("course_id"));
        int plain = plainBytes(a).length;
        o.addProperty("original_size", String.valueOf(plain));
        o.addProperty("encrypted_size", String.valueOf(16 + (plain + 15) / 16 * 16));
        o.addProperty("url", "http://" + host + "/storage/lesson_files/" + a.get("id").getAsInt());
        if (a.has("stream") && a.get("stream").getAsBoolean())
            o.addProperty("stream_url", "http://" + host + "/storage/lesson_files/" + a.get("id").getAsInt());
        o.addProperty("likes", a.get("likes").getAsInt() + likedBy(a).size());
        o.addProperty("liked", likedBy(a).contains(new com.google.gson.JsonPrimitive(u.id)));
        o.addProperty("completed", attachmentCompleted(a, mine(a, u)));
        return o;
    }

    /** A PDF is done when every page was read, other attachments once some study time was reported. */
    static boolean attachmentCompleted(JsonObject a, JsonObject status) {
        if (a.has("pages"))
            return status.getAsJsonArray("completed_pages").size() >= a.get("pages").getAsInt();
        return status.get("duration").getAsInt() > 0;
    }

    static boolean itemCompleted(State state, JsonObject item, UserRecord u) {
        String type = item.get("content_type").getAsString();
        int contentId = item.get("content_id").getAsInt();
        if (type.contains("Attachment")) {
            JsonObject a = find(state, "lesson_attachments", contentId);
            return a != null && attachmentCompleted(a, mine(a, u));
        }
        if (type.contains("Video")) {
            JsonObject q = find(state, "video_questions", contentId);
            return q != null && byUser(q).has(u.id) && byUser(q).getAsJsonArray(u.id).size() > 0;
        }
        if (type.contains("Scorm")) {
            JsonObject s = find(state, "scorms", contentId);
            return s != null && byUser(s).has(u.id) && byUser(s).getAsJsonObject(u.id).get("completed").getAsBoolean();
        }
        if (type.contains("Quiz")) {
            // QuizRoutes records a passed submission under the quiz's "_by_user" (see there); absent, not done.
            JsonObject q = find(state, "quizzes", contentId);
            return q != null && byUser(q).has(u.id) && byUser(q).get(u.id).isJsonObject()
                    && byUser(q).getAsJsonObject(u.id).has("passed") && byUser(q).getAsJsonObject(u.id).get("passed").getAsBoolean();
        }
        return false;
    }

    // ---- records ----

    static JsonObject find(State state, String key, int id) {
        if (!state.seed.has(key))
            return null;
        for (JsonElement e : state.seed.getAsJsonArray(key))
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject itemById(State state, int itemId) {
        if (state.seed.has("lessons"))
            for (JsonElement l : state.seed.getAsJsonArray("lessons"))
                for (JsonElement i : l.getAsJsonObject().getAsJsonArray("items"))
                    if (i.getAsJsonObject().get("id").getAsInt() == itemId)
                        return i.getAsJsonObject();
        return null;
    }

    static JsonObject attachment(State state, Call call) throws ApiException {
        JsonObject a = find(state, "lesson_attachments", call.intParam("id"));
        if (a == null)
            throw new ApiException(404, 404, "No such attachment");
        return a;
    }

    static JsonObject videoQuestion(State state, Call call) throws ApiException {
        JsonObject q = find(state, "video_questions", call.intParam("id"));
        if (q == null)
            throw new ApiException(404, 404, "No such video question");
        return q;
    }

    static JsonObject byUser(JsonObject record) {
        if (!record.has(BY_USER))
            record.add(BY_USER, new JsonObject());
        return record.getAsJsonObject(BY_USER);
    }

    /** The user's study record of an attachment: {"duration", "completed_pages", "reports"}. */
    static JsonObject mine(JsonObject a, UserRecord u) {
        JsonObject all = byUser(a);
        if (!all.has(u.id)) {
            JsonObject s = new JsonObject();
            s.addProperty("duration", 0);
            s.add("completed_pages", new JsonArray());
            s.addProperty("reports", 0);
            all.add(u.id, s);
        }
        return all.getAsJsonObject(u.id);
    }

    static JsonArray likedBy(JsonObject a) {
        if (!a.has("liked_by"))
            a.add("liked_by", new JsonArray());
        return a.getAsJsonArray("liked_by");
    }

    static byte[] plainBytes(JsonObject a) {
        if (a.has("content_base64"))
            return Base64.getDecoder().decode(a.get("content_base64").getAsString());
        return a.has("content") ? a.get("content").getAsString().getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
}
