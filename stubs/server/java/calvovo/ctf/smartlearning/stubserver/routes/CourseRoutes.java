package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): courses, subjects, themes, highlights and banners (seed-courses.json).
//
//   GET    /api/highlight_sections                  the home screen's sections, each highlight with its course
//   GET    /api/banners                             the home screen's banners (image_url served below)
//   GET    /storage/banners/{id}                    a banner's image
//   GET    /api/subjects?with_courses=true|false    subjects with their themes (and the themes' courses when true)
//   GET    /api/themes/material_library             the material library (theme 4) with its courses
//   GET    /api/themes/{id}                         a theme with its courses
//   GET    /api/courses/newest                      the five most recently published courses, newest first
//   GET    /api/courses/{id}                        a course as the caller sees it: enrolment (start_date), completion,
//                                                   likes, prerequisites, lessons (LessonRoutes), quiz and evaluation
//                                                   (QuizRoutes); 403 when the course is for other departments
//   POST   /api/courses/{id}/enroll                 enrolment; 406 when a prerequisite course is not completed, 409
//                                                   when already enrolled
//   PUT    /api/courses/{id}/like, DELETE           like / unlike
//   GET    /api/on_screen_log/course/{id}/total     the caller's study time in the course: the seconds the lesson
//                                                   items logged (PUT on_screen_log/{item}) plus the enrolment's
//                                                   on_screen_seconds
//
// Enrolments are the seed's "enrolments" records (shared with ProfileRoutes): {"user_id","course_id","start_date",
// "completed_at",...}. Likes are kept in the course record as "_liked_by". Offline courses (course_type 1) are
// OfflineRoutes' and never reach the routes here.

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
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CourseRoutes implements Router.Family {
    static final String LIKED_BY = "_liked_by";
    static final int NEWEST = 5;
    /** Seed keys that are not part of the course the app reads. */
    static final String[] INTERNAL = {LIKED_BY, "prerequisite_course_ids", "published_days_ago", "department_names", "_by_user"};

    @Override
    public void register(Router router, State state) {
        // published_at of courses published "n days ago", from the server's clock (as the app reads it, with time)
        for (JsonObject c : ProfileRoutes.list(state, "courses", null))
            if (c.has("published_days_ago"))
                c.addProperty("published_at", state.today().minusDays(c.get("published_days_ago").getAsLong()) + " 09:00:00.000");

        router.on("GET", "/api/highlight_sections", call -> {
            UserRecord u = call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject s : ProfileRoutes.list(state, "highlight_sections", null)) {
                JsonArray hs = new JsonArray();
                for (JsonElement e : s.getAsJsonArray("highlights")) {
                    JsonObject h = e.getAsJsonObject();
                    JsonObject c = course(state, h.get("course_id").getAsInt());
                    if (c == null)
                        continue;
                    JsonObject o = new JsonObject();
                    o.add("title", h.get("title"));
                    o.add("image_url", c.get("cover_url"));
                    o.add("highlightable", listed(state, c, u));
                    hs.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("title", s.get("title"));
                o.add("highlights", hs);
                out.add(o);
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/api/banners", call -> {
            call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject b : ProfileRoutes.list(state, "banners", null)) {
                JsonObject o = new JsonObject();
                o.add("id", b.get("id"));
                o.addProperty("image_url", "http://" + call.host() + "/storage/banners/" + b.get("id").getAsInt());
                o.add("url", b.get("url"));
                out.add(o);
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/storage/banners/{id}", call -> {
            JsonObject b = ProfileRoutes.byId(state, "banners", call.intParam("id"));
            if (b == null)
                throw new ApiException(404, 404, "No such banner");
            return Reply.bytes(200, "image/png", Crypto.unb64(b.get("image_base64").getAsString()));
        });

        router.on("GET", "/api/subjects", call -> {
            UserRecord u = call.requireUser();
            boolean withCourses = call.flag("with_courses");
            JsonArray out = new JsonArray();
            for (JsonObject s : ProfileRoutes.list(state, "subjects", null)) {
                JsonArray ts = new JsonArray();
                for (JsonElement t : s.getAsJsonArray("themes"))
                    ts.add(theme(state, t.getAsJsonObject(), withCourses ? u : null));
                JsonObject o = new JsonObject();
                o.add("title", s.get("title"));
                o.add("themes", ts);
                out.add(o);
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/api/themes/material_library", call -> {
            UserRecord u = call.requireUser();
            if (!state.seed.has("material_library"))
                throw new ApiException(404, 404, "No material library");
            return Reply.sealed(theme(state, state.seed.getAsJsonObject("material_library"), u));
        });

        router.on("GET", "/api/themes/{id}", call -> {
            UserRecord u = call.requireUser();
            int id = call.intParam("id");
            for (JsonObject s : ProfileRoutes.list(state, "subjects", null))
                for (JsonElement t : s.getAsJsonArray("themes"))
                    if (t.getAsJsonObject().get("id").getAsInt() == id)
                        return Reply.sealed(theme(state, t.getAsJsonObject(), u));
            throw new ApiException(404, 404, "No such theme");
        });

        router.on("GET", "/api/courses/newest", call -> {
            UserRecord u = call.requireUser();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : ProfileRoutes.list(state, "courses", null))
                if (online(c) && c.has("published_at"))
                    all.add(c);
            all.sort(Comparator.comparing((JsonObject c) -> c.get("published_at").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject c : all.subList(0, Math.min(NEWEST, all.size())))
                out.add(listed(state, c, u));
            return Reply.sealed(out);
        });

        router.on("GET", "/api/courses/{id}", call -> {
            if (!call.param("id").matches("\\d+"))
                return Router.PASS;
            UserRecord u = call.requireUser();
            JsonObject c = onlineCourse(state, call);
            if (c.has("department_names") && !c.getAsJsonArray("department_names").contains(new JsonPrimitive(String.valueOf(u.get("department_name")))))
                throw ApiException.forbidden("The course is for other departments");
            JsonObject o = listed(state, c, u);
            o.add("lessons", LessonRoutes.lessonsOfCourse(state, c.get("id").getAsInt(), u, call.host()));
            o.add("prerequisites", prerequisites(state, c));
            for (Map.Entry<String, JsonElement> f : QuizRoutes.courseFields(state, c.get("id").getAsInt(), u).entrySet())
                o.add(f.getKey(), f.getValue());
            return Reply.sealed(o);
        });

        router.on("POST", "/api/courses/{id}/enroll", call -> {
            UserRecord u = call.requireUser();
            JsonObject c = onlineCourse(state, call);
            int id = c.get("id").getAsInt();
            if (enrolment(state, u, id) != null)
                throw new ApiException(409, 409, "Already enrolled");
            if (c.has("prerequisite_course_ids"))
                for (JsonElement p : c.getAsJsonArray("prerequisite_course_ids")) {
                    JsonObject pe = enrolment(state, u, p.getAsInt());
                    if (pe == null || str(pe, "completed_at") == null)
                        throw new ApiException(406, 406, "Prerequisite courses are not completed");
                }
            JsonObject e = new JsonObject();
            e.addProperty("user_id", u.id);
            e.addProperty("course_id", id);
            e.addProperty("start_date", state.stamp());
            e.add("score", null);
            ProfileRoutes.array(state, "enrolments").add(e);
            return Reply.sealed(listed(state, c, u));
        });

        router.on("PUT", "/api/courses/{id}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject c = onlineCourse(state, call);
            if (!likedBy(c).contains(new JsonPrimitive(u.id)))
                likedBy(c).add(u.id);
            return Reply.sealed(listed(state, c, u));
        });

        router.on("DELETE", "/api/courses/{id}/like", call -> {
            UserRecord u = call.requireUser();
            JsonObject c = onlineCourse(state, call);
            likedBy(c).remove(new JsonPrimitive(u.id));
            return Reply.sealed(listed(state, c, u));
        });

        router.on("GET", "/api/on_screen_log/course/{id}/total", call -> {
            UserRecord u = call.requireUser();
            int id = onlineCourse(state, call).get("id").getAsInt();
            int total = 0;
            JsonObject e = enrolment(state, u, id);
            if (e != null && e.has("on_screen_seconds"))
                total += e.get("on_screen_seconds").getAsInt();
            if (state.seed.has("lessons"))
                for (JsonElement l : state.seed.getAsJsonArray("lessons"))
                    if (l.getAsJsonObject().get("course_id").getAsInt() == id)
                        for (JsonElement i : l.getAsJsonObject().getAsJsonArray("items")) {
                            JsonObject log = LessonRoutes.byUser(i.getAsJsonObject());
                            if (log.has(u.id) && log.get(u.id).isJsonPrimitive())
                                total += log.get(u.id).getAsInt();
                        }
            JsonObject o = new JsonObject();
            o.addProperty("course", id);
            o.addProperty("total_duration", total);
            return Reply.sealed(o);
        });
    }

    // ---- presentation ----

    /** A course as lists show it to the user (no lessons): enrolment, completion, likes. */
    static JsonObject listed(State state, JsonObject c, UserRecord u) {
        JsonObject o = c.deepCopy();
        for (String k : INTERNAL)
            o.remove(k);
        String published = str(c, "published_at");
        if (published != null && published.length() == 10)
            o.addProperty("published_at", published + " 00:00:00.000");
        JsonObject e = enrolment(state, u, c.get("id").getAsInt());
        o.add("start_date", e == null ? null : e.get("start_date"));
        o.addProperty("completed", e != null && str(e, "completed_at") != null);
        o.addProperty("recommended", e != null && e.has("recommended") && e.get("recommended").getAsBoolean());
        o.addProperty("liked", likedBy(c).contains(new JsonPrimitive(u.id)));
        o.addProperty("likes", (c.has("likes") ? c.get("likes").getAsInt() : 0) + likedBy(c).size());
        return o;
    }

    /** A theme: id, title and (when a user is given) its courses. */
    static JsonObject theme(State state, JsonObject t, UserRecord u) {
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        o.add("title", t.get("title"));
        if (t.has("icon_url"))
            o.add("icon_url", t.get("icon_url"));
        if (u != null) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("course_ids")) {
                JsonObject c = course(state, id.getAsInt());
                if (c != null)
                    cs.add(listed(state, c, u));
            }
            o.add("courses", cs);
        }
        return o;
    }

    /** The prerequisites as data.Prerequisite reads them: the courses to complete, all of them required. */
    static JsonArray prerequisites(State state, JsonObject c) {
        JsonArray out = new JsonArray();
        if (!c.has("prerequisite_course_ids"))
            return out;
        JsonObject p = new JsonObject();
        p.add("course_id", c.get("id"));
        p.addProperty("operator", "AND");
        p.addProperty("required_courses", "{\"course_code\":[]}");
        JsonArray only = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("prerequisite_course_ids")) {
            JsonObject pc = course(state, id.getAsInt());
            if (pc != null) {
                JsonObject o = new JsonObject();
                o.add("id", pc.get("id"));
                o.add("title", pc.get("title"));
                only.add(o);
            }
        }
        p.add("only_courses", only);
        out.add(p);
        return out;
    }

    // ---- records ----

    static JsonObject course(State state, int id) {
        return ProfileRoutes.byId(state, "courses", id);
    }

    static boolean online(JsonObject c) {
        return !c.has("course_type") || c.get("course_type").getAsInt() != 1;
    }

    static JsonObject onlineCourse(State state, Call call) throws ApiException {
        JsonObject c = course(state, call.intParam("id"));
        if (c == null || !online(c))
            throw new ApiException(404, 404, "No such course");
        return c;
    }

    static JsonObject enrolment(State state, UserRecord u, int courseId) {
        for (JsonObject e : ProfileRoutes.list(state, "enrolments", u.id))
            if (e.get("course_id").getAsInt() == courseId)
                return e;
        return null;
    }

    static JsonArray likedBy(JsonObject c) {
        if (!c.has(LIKED_BY))
            c.add(LIKED_BY, new JsonArray());
        return c.getAsJsonArray(LIKED_BY);
    }
}
