package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): learning maps, offline (classroom) courses and attendance
// (seed-offline.json).
//
//   GET  /api/learning_maps[?user_id=], /api/learning_maps/{id}, /api/users/{user_id}/learning_maps/{id}
//                                                              the maps (the caller's or a downline member's), with
//                                                              course counts / with their courses
//   GET  /api/subjects?offline=true                            subjects with their offline themes
//   GET  /api/themes/{id}                                      an offline theme with its courses
//   GET  /api/courses?title=&decription=&course_type=1         offline courses whose title or description holds the word
//   GET  /api/courses/history?filter=pending|approved|cancelled[&completed=true]   the caller's enrolments
//   GET  /api/courses/{id}[?checking=admin]                    an offline course as the caller sees it
//   POST /api/courses/{id}/enroll, /api/courses/{id}/drop      register (pending when confirm=1) / cancel or withdraw
//   GET  /api/lessons/{id}                                     an offline lesson with the caller's attendance
//   POST /api/lessons/{id}/check_in, /api/lessons/{id}/check_out   self, or another user's (user_id) with the
//                                                              record_lesson_attendance ability
//
// Some of these paths are shared with other route families (courses/{id}, themes/{id}, subjects, courses,
// lessons/{id}...): the routes here are put first and hand any request that is not about an offline course,
// theme or lesson on to the next route that matches it.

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

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class OfflineRoutes implements Router.Family {
    static final String ATTENDANCE_ABILITY = "record_lesson_attendance";

    private State state;
    /** Offline courses (course_type 1) by id, as seeded; lessons by id. */
    private final Map<Integer, JsonObject> courses = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> lessons = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> themes = new LinkedHashMap<>();
    /**
     * The seed's lists, changed in place (ManagementRoutes adds to offline_enrolments too; tests read them through
     * State.seed): offline_enrolments
     * {"user_id","course_id","status","completed"} and lesson_attendance {"user_id","lesson_id","check_in_date",
     * "check_out_date"}.
     */
    private JsonArray enrolmentList, attendanceList;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        JsonObject seed = state.seed;
        if (seed.has("courses"))
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.has("course_type") || c.get("course_type").getAsInt() != 1)
                    continue;
                courses.put(c.get("id").getAsInt(), c);
                if (c.has("lessons"))
                    for (JsonElement l : c.getAsJsonArray("lessons")) {
                        l.getAsJsonObject().add("course_id", c.get("id"));
                        lessons.put(l.getAsJsonObject().get("id").getAsInt(), l.getAsJsonObject());
                    }
            }
        for (JsonElement s : list(seed, "offline_subjects"))
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("themes"))
                themes.put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject());
        for (String key : new String[]{"offline_enrolments", "lesson_attendance"})
            if (!seed.has(key))
                seed.add(key, new JsonArray());
        enrolmentList = seed.getAsJsonArray("offline_enrolments");
        attendanceList = seed.getAsJsonArray("lesson_attendance");

        router.first("GET", "/api/learning_maps", call -> {
            UserRecord u = viewed(call, call.query.get("user_id"));
            JsonArray out = new JsonArray();
            for (JsonElement m : list(seed, "learning_maps"))
                out.add(learningMap(m.getAsJsonObject(), u, false));
            return Reply.sealed(out);
        });
        Router.Handler oneMap = call -> {
            UserRecord u = viewed(call, call.param("user_id"));
            for (JsonElement m : list(seed, "learning_maps"))
                if (String.valueOf(m.getAsJsonObject().get("id").getAsInt()).equals(call.param("id")))
                    return Reply.sealed(learningMap(m.getAsJsonObject(), u, true));
            throw new ApiException(404, 404, "No such learning map");
        };
        router.first("GET", "/api/learning_maps/{id}", oneMap);
        router.first("GET", "/api/users/{user_id}/learning_maps/{id}", oneMap);

        router.first("GET", "/api/subjects", call -> {
            if (!call.flag("offline"))
                return Router.PASS;
            call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement s : list(seed, "offline_subjects")) {
                JsonObject subject = new JsonObject();
                subject.add("title", s.getAsJsonObject().get("title"));
                JsonArray ts = new JsonArray();
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("themes"))
                    ts.add(theme(t.getAsJsonObject(), null));
                subject.add("themes", ts);
                out.add(subject);
            }
            return Reply.sealed(out);
        });
        router.first("GET", "/api/themes/{id}", call -> {
            JsonObject t = themes.get(intParam(call, "id"));
            if (t == null)
                return Router.PASS;
            return Reply.sealed(theme(t, call.requireUser()));
        });

        router.first("GET", "/api/courses", call -> {
            if (!"1".equals(call.query.get("course_type")))
                return Router.PASS;
            UserRecord u = call.requireUser();
            String title = lower(call.query.get("title"));
            String description = lower(call.query.get("decription") != null ? call.query.get("decription") : call.query.get("description"));
            JsonArray out = new JsonArray();
            for (JsonObject c : courses.values())
                if ((!title.isEmpty() && lower(str(c, "title")).contains(title))
                        || (!description.isEmpty() && lower(str(c, "description")).contains(description)))
                    out.add(course(c, u));
            return Reply.sealed(out);
        });
        router.first("GET", "/api/courses/history", call -> {
            UserRecord u = call.requireUser();
            String filter = call.query.get("filter");
            if (filter == null || !(filter.equals("pending") || filter.equals("approved") || filter.equals("cancelled")))
                throw ApiException.unprocessable(422, "filter must be pending, approved or cancelled");
            boolean completedOnly = call.flag("completed");
            JsonArray out = new JsonArray();
            for (JsonObject e : objects(enrolmentList))
                if (str(e, "user_id").equals(u.id) && filter.equals(str(e, "status"))
                        && (!completedOnly || bool(e, "completed", false)) && courses.containsKey(e.get("course_id").getAsInt()))
                    out.add(course(courses.get(e.get("course_id").getAsInt()), u));
            return Reply.sealed(out);
        });
        router.first("GET", "/api/courses/{id}", call -> {
            JsonObject c = courses.get(intParam(call, "id"));
            if (c == null)
                return Router.PASS;
            UserRecord u = call.requireUser();
            if ("admin".equals(call.query.get("checking")) && !hasAbility(u, ATTENDANCE_ABILITY))
                throw ApiException.forbidden("Only attendance takers may open a course for checking");
            return Reply.sealed(course(c, u));
        });
        router.first("POST", "/api/courses/{id}/enroll", call -> {
            JsonObject c = courses.get(intParam(call, "id"));
            if (c == null)
                return Router.PASS;
            UserRecord u = call.requireUser();
            int id = c.get("id").getAsInt();
            if (!registrationOpen(c))
                throw ApiException.unprocessable(422, "Registration is closed");
            JsonObject e = enrolment(u.id, id);
            if (e != null && ("pending".equals(str(e, "status")) || "approved".equals(str(e, "status"))))
                throw new ApiException(409, 409, "Already registered");
            if (c.has("prerequisite_course_ids"))
                for (JsonElement p : c.getAsJsonArray("prerequisite_course_ids")) {
                    JsonObject pe = enrolment(u.id, p.getAsInt());
                    if (pe == null || !bool(pe, "completed", false))
                        throw new ApiException(406, 406, "Prerequisite courses are not completed");
                }
            JsonObject oc = c.getAsJsonObject("offline_course");
            if (oc.has("public_quota") && registered(id) >= oc.get("public_quota").getAsInt())
                throw ApiException.unprocessable(422, "The course is full");
            if (e == null) {
                e = new JsonObject();
                e.addProperty("user_id", u.id);
                e.addProperty("course_id", id);
                enrolmentList.add(e);
            }
            e.addProperty("status", oc.has("confirm") && oc.get("confirm").getAsInt() == 1 ? "pending" : "approved");
            return Reply.sealed(course(c, u));
        });
        router.first("POST", "/api/courses/{id}/drop", call -> {
            JsonObject c = courses.get(intParam(call, "id"));
            if (c == null)
                return Router.PASS;
            UserRecord u = call.requireUser();
            JsonObject e = enrolment(u.id, c.get("id").getAsInt());
            String status = e == null ? null : str(e, "status");
            if (!"pending".equals(status) && !("approved".equals(status) && registrationOpen(c)))
                throw ApiException.unprocessable(422, "Nothing to cancel or withdraw");
            e.addProperty("status", "cancelled");
            return Reply.sealed(course(c, u));
        });

        router.first("GET", "/api/lessons/{id}", call -> {
            JsonObject l = lessons.get(intParam(call, "id"));
            if (l == null)
                return Router.PASS;
            return Reply.sealed(lesson(l, call.requireUser()));
        });
        router.first("POST", "/api/lessons/{id}/check_in", call -> attendance(call, true));
        router.first("POST", "/api/lessons/{id}/check_out", call -> attendance(call, false));
    }

    /**
     * Checks a user in or out of an offline lesson: the caller, or with user_id (another user) an attendance
     * taker. 403 without the ability, 406 unknown user, 409 not an approved trainee of the course, 422 already
     * checked in (check-in) or not checked in (check-out).
     */
    private Reply attendance(Call call, boolean in) throws Exception {
        JsonObject l = lessons.get(intParam(call, "id"));
        if (l == null)
            return Router.PASS;
        UserRecord caller = call.requireUser();
        JsonObject body = call.json();
        UserRecord target = caller;
        if (body.has("user_id") && !body.get("user_id").isJsonNull()) {
            if (!hasAbility(caller, ATTENDANCE_ABILITY))
                throw ApiException.forbidden("The current user cannot check other users in or out");
            target = state.users.get(body.get("user_id").getAsString().trim());
            if (target == null)
                throw new ApiException(406, 406, "The user does not exist");
        }
        JsonObject e = enrolment(target.id, l.get("course_id").getAsInt());
        if (e == null || !"approved".equals(str(e, "status")))
            throw new ApiException(409, 409, "The user is not enrolled in this lesson");
        JsonObject a = attendanceOf(target.id, l.get("id").getAsInt());
        boolean open = a != null && str(a, "check_in_date") != null && str(a, "check_out_date") == null;
        if (in) {
            if (open)
                throw ApiException.unprocessable(422, "The user has not checked out");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("user_id", target.id);
                a.addProperty("lesson_id", l.get("id").getAsInt());
                attendanceList.add(a);
            }
            a.addProperty("check_in_date", state.stamp());
            a.remove("check_out_date");
        } else {
            if (!open)
                throw ApiException.unprocessable(422, "The user has not checked in");
            a.addProperty("check_out_date", state.stamp());
        }
        return Reply.sealed(a.deepCopy());
    }

    // ---- state for tests and other families ----

    /** The enrolment of a user in a course, or null. */
    public JsonObject enrolment(String userId, int courseId) {
        for (JsonObject e : objects(enrolmentList))
            if (str(e, "user_id").equals(userId) && e.get("course_id").getAsInt() == courseId)
                return e;
        return null;
    }

    /** The attendance of a user at a lesson, or null. */
    public JsonObject attendanceOf(String userId, int lessonId) {
        for (JsonObject a : objects(attendanceList))
            if (str(a, "user_id").equals(userId) && a.get("lesson_id").getAsInt() == lessonId)
                return a;
        return null;
    }

    // ---- presentation ----

    /** A course as the user sees it: enrolment counters, registration numbers, lessons with attendance. */
    private JsonObject course(JsonObject seed, UserRecord u) {
        JsonObject c = seed.deepCopy();
        int id = c.get("id").getAsInt();
        c.remove("prerequisite_course_ids");
        JsonObject e = enrolment(u.id, id);
        String status = e == null ? "" : str(e, "status");
        c.addProperty("approved", status.equals("approved") ? 1 : 0);
        c.addProperty("pending_approve", status.equals("pending") ? 1 : 0);
        c.addProperty("cancelled", status.equals("cancelled") ? 1 : 0);
        c.addProperty("expired", status.equals("expired") ? 1 : 0);
        c.addProperty("manager_assigned", e != null && bool(e, "manager_assigned", false) ? 1 : 0);
        c.addProperty("completed", e != null && bool(e, "completed", false));
        JsonObject oc = c.getAsJsonObject("offline_course");
        oc.addProperty("course_id", id);
        oc.addProperty("title_en", str(c, "title"));
        oc.addProperty("public_enrollment_count", registered(id));
        oc.addProperty("admin_enrollment_count", 0);
        JsonArray ls = new JsonArray();
        if (seed.has("lessons"))
            for (JsonElement l : seed.getAsJsonArray("lessons"))
                ls.add(lesson(l.getAsJsonObject(), u));
        c.add("lessons", ls);
        // an approved trainee's course has started for them (the course page then shows its lessons)
        if (status.equals("approved") && ls.size() > 0) {
            c.add("start_date", ls.get(0).getAsJsonObject().get("lesson_start_date"));
            c.add("end_date", ls.get(ls.size() - 1).getAsJsonObject().get("lesson_end_date"));
        }
        if (!c.has("likes"))
            c.addProperty("likes", 0);
        return c;
    }

    private JsonObject lesson(JsonObject seed, UserRecord u) {
        JsonObject l = seed.deepCopy();
        l.addProperty("is_face_to_face", true);
        l.add("start_date", l.get("lesson_start_date"));
        l.add("end_date", l.get("lesson_end_date"));
        JsonObject a = attendanceOf(u.id, l.get("id").getAsInt());
        if (a != null) {
            if (a.has("check_in_date"))
                l.add("check_in_date", a.get("check_in_date"));
            if (a.has("check_out_date"))
                l.add("check_out_date", a.get("check_out_date"));
        }
        l.addProperty("completed", a != null && a.has("check_in_date") && a.has("check_out_date"));
        return l;
    }

    /** A theme: id, title and (when a user is given) its offline courses. */
    private JsonObject theme(JsonObject seed, UserRecord u) {
        JsonObject t = new JsonObject();
        t.add("id", seed.get("id"));
        t.add("title", seed.get("title"));
        if (seed.has("icon_url"))
            t.add("icon_url", seed.get("icon_url"));
        if (u != null) {
            JsonArray cs = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("course_ids"))
                if (courses.containsKey(id.getAsInt()))
                    cs.add(course(courses.get(id.getAsInt()), u));
            t.add("courses", cs);
        }
        return t;
    }

    /** The caller, or (for a manager) the downline member with id {@code of}; 403 for anyone else. */
    private UserRecord viewed(Call call, String of) throws ApiException {
        UserRecord u = call.requireUser();
        return of == null || of.equals(u.id) ? u : ManagementRoutes.downlineMember(state, call, of);
    }

    /** A learning map with course counts, and with its courses when asked. */
    private JsonObject learningMap(JsonObject seed, UserRecord u, boolean withCourses) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"id", "title", "start_date", "end_date"})
            if (seed.has(k))
                m.add(k, seed.get(k));
        Set<Integer> done = new HashSet<>();
        JsonObject completed = seed.has("completed") ? seed.getAsJsonObject("completed") : new JsonObject();
        if (completed.has(u.id))
            for (JsonElement id : completed.getAsJsonArray(u.id))
                done.add(id.getAsInt());
        JsonArray cs = new JsonArray();
        int count = 0;
        for (JsonElement idE : seed.getAsJsonArray("course_ids")) {
            int id = idE.getAsInt();
            JsonObject c = anyCourse(id);
            if (c == null)
                continue;
            count++;
            JsonObject e = enrolment(u.id, id);
            if (e != null && bool(e, "completed", false))
                done.add(id);
            JsonObject shown = new JsonObject();
            for (String k : new String[]{"id", "title", "description", "compulsory", "cover_url", "icon_url", "published_at"})
                if (c.has(k))
                    shown.add(k, c.get(k));
            shown.addProperty("completed", done.contains(id));
            cs.add(shown);
        }
        m.addProperty("user_id", u.id);
        m.addProperty("courses_count", count);
        int completedCount = 0;
        for (JsonElement idE : seed.getAsJsonArray("course_ids"))
            if (done.contains(idE.getAsInt()) && anyCourse(idE.getAsInt()) != null)
                completedCount++;
        m.addProperty("completed_courses_count", completedCount);
        m.addProperty("completed", count > 0 && completedCount == count);
        m.addProperty("published", true);
        if (withCourses)
            m.add("courses", cs);
        return m;
    }

    /** Any course of the shared seed list (online or offline) by id. */
    private JsonObject anyCourse(int id) {
        for (JsonElement e : list(state.seed, "courses"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    /** Pending and approved registrations of a course. */
    private int registered(int courseId) {
        int n = 0;
        for (JsonObject e : objects(enrolmentList))
            if (e.get("course_id").getAsInt() == courseId
                    && ("pending".equals(str(e, "status")) || "approved".equals(str(e, "status"))))
                n++;
        return n;
    }

    private boolean registrationOpen(JsonObject c) {
        JsonObject oc = c.getAsJsonObject("offline_course");
        LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(state.now()), ZoneOffset.UTC);
        return now.isAfter(LocalDateTime.parse(str(oc, "register_start_date"), State.STAMP))
                && now.isBefore(LocalDateTime.parse(str(oc, "register_end_date"), State.STAMP));
    }

    static boolean hasAbility(UserRecord u, String ability) {
        if (!u.profile.has("abilities") || !u.profile.get("abilities").isJsonArray())
            return false;
        for (JsonElement a : u.profile.getAsJsonArray("abilities"))
            if (a.isJsonObject() && ability.equals(str(a.getAsJsonObject(), "name")))
                return true;
        return false;
    }

    // ---- helpers ----

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The objects of a seed list (the live records). */
    private static List<JsonObject> objects(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list)
            out.add(e.getAsJsonObject());
        return out;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static int intParam(Call call, String name) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
