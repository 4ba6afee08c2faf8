package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): the managers' screens (seed-management.json).
// A manager is a user listed under management.downlines; their downline are the users listed there.
// The downline's offline enrolments are entries of the shared "offline_enrolments" list (OfflineRoutes'
// courses, {"user_id","course_id","status","completed","manager_assigned"}) and change with approve /
// withdraw / enroll; online enrolments are in management.enrolments (courses in management.courses).
// Pre-recruit accounts are added to management.pre_recruits.
//
//   GET  /api/users?pending_number=1            count of the downline's pending offline enrolments
//   GET  /api/users[?pending=1][&filter=f]       downline members (filter: approved / cancelled / pending:
//                                                 with an offline enrolment in that state; online / offline:
//                                                 with such an enrolment; learning_map or none: all)
//   GET  /api/courses/pending                    offline courses with pending downline enrolments
//   GET  /api/courses/{id}/users?approved=...    downline members approved (true) or pending (false, cancel=false)
//   GET  /api/courses/{id}/waitlist              downline members not yet enrolled in the course
//   POST /api/courses/{id}/offline/approve       ["userId", ...]: pending -> approved
//   POST /api/courses/{id}/offline/withdraw      ["userId", ...]: pending -> cancelled
//   POST /api/courses/{id}/offline/enroll        [{"id": "userId"}, ...]: manager assignment
//   GET  /api/users/{id}/history?filter=f        a downline member's enrolled courses
//   GET  /api/reports/users/{id}?download=1      a downline member's learning report (an .xlsx workbook)
//   POST /api/users/create/pre                   {"name", "email", "upline_code", ...}: pre-recruit account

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ManagementRoutes implements Router.Family {
    /** At most this many agents per assignment (ManagerAssignAgentFrag's limit). */
    static final int MAX_ASSIGN = 10;
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Override
    public void register(Router router, State state) {
        router.on("GET", "/api/users", call -> {
            UserRecord manager = requireManager(call);
            List<UserRecord> downline = downline(state, manager);
            if (call.flag("pending_number")) {
                int n = 0;
                for (JsonObject e : enrolments(state))
                    if (isOffline(state, e) && "pending".equals(str(e, "status")) && contains(downline, str(e, "user_id")))
                        n++;
                return Reply.sealed(String.valueOf(n));
            }
            String filter = call.flag("pending") ? "pending" : call.query.get("filter");
            JsonArray out = new JsonArray();
            for (UserRecord u : downline)
                if (listedFor(state, u, filter))
                    out.add(u.present());
            return Reply.sealed(out);
        });

        router.on("GET", "/api/courses/pending", call -> {
            List<UserRecord> downline = downline(state, requireManager(call));
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject e : enrolments(state))
                if (isOffline(state, e) && "pending".equals(str(e, "status")) && contains(downline, str(e, "user_id")))
                    ids.add(e.get("course_id").getAsInt());
            JsonArray out = new JsonArray();
            for (int id : ids)
                out.add(course(state, id).deepCopy());
            return Reply.sealed(out);
        });

        router.on("GET", "/api/courses/{id}/users", call -> {
            List<UserRecord> downline = downline(state, requireManager(call));
            int courseId = courseId(state, call);
            String wanted = call.flag("approved") ? "approved" : call.flag("cancel") ? "cancelled" : "pending";
            JsonArray out = new JsonArray();
            for (UserRecord u : downline) {
                JsonObject e = enrolment(state, u.id, courseId);
                if (e != null && wanted.equals(str(e, "status")))
                    out.add(u.present());
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/api/courses/{id}/waitlist", call -> {
            List<UserRecord> downline = downline(state, requireManager(call));
            int courseId = courseId(state, call);
            JsonArray out = new JsonArray();
            for (UserRecord u : downline) {
                JsonObject e = enrolment(state, u.id, courseId);
                if (e == null || "cancelled".equals(str(e, "status")))
                    out.add(u.present());
            }
            return Reply.sealed(out);
        });

        router.on("POST", "/api/courses/{id}/offline/approve", call -> decide(state, call, "approved"));
        router.on("POST", "/api/courses/{id}/offline/withdraw", call -> decide(state, call, "cancelled"));

        router.on("POST", "/api/courses/{id}/offline/enroll", call -> {
            UserRecord manager = requireManager(call);
            List<UserRecord> downline = downline(state, manager);
            int courseId = courseId(state, call);
            JsonObject course = course(state, courseId);
            JsonObject offline = course.has("offline_course") && course.get("offline_course").isJsonObject()
                    ? course.getAsJsonObject("offline_course") : null;
            if (offline == null)
                throw ApiException.unprocessable(422, "Not an offline course");
            LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(state.now()), ZoneOffset.UTC);
            String start = str(offline, "register_start_date"), end = str(offline, "register_end_date");
            if ((start != null && now.isBefore(LocalDateTime.parse(start, State.STAMP)))
                    || (end != null && now.isAfter(LocalDateTime.parse(end, State.STAMP))))
                throw new ApiException(406, 406, "The enrolment period is over");
            JsonElement body = call.jsonElement();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0)
                throw ApiException.unprocessable(422, "A list of users is needed");
            if (body.getAsJsonArray().size() > MAX_ASSIGN)
                throw ApiException.unprocessable(422, "At most " + MAX_ASSIGN + " users at a time");
            List<UserRecord> chosen = new ArrayList<>();
            for (JsonElement item : body.getAsJsonArray()) {
                String id = item.isJsonObject() ? str(item.getAsJsonObject(), "id") : null;
                UserRecord u = id == null ? null : state.users.get(id);
                if (u == null || !downline.contains(u))
                    throw ApiException.forbidden("User " + id + " is not in your downline");
                JsonObject e = enrolment(state, u.id, courseId);
                if (e != null && !"cancelled".equals(str(e, "status")))
                    throw new ApiException(409, 2, u.get("name") + " is already enrolled");
                if (!u.present().get("information_complete").getAsBoolean())
                    throw new ApiException(409, 6, u.get("name") + "'s personal information is not complete");
                chosen.add(u);
            }
            // The manager's quota counts the agents actually enrolled (not those missing a prerequisite).
            int quota = offline.has("admin_quota") ? offline.get("admin_quota").getAsInt() : Integer.MAX_VALUE;
            int used = 0;
            for (UserRecord u : chosen)
                if (!missesPrerequisite(state, course, u.id))
                    used++;
            for (JsonObject e : enrolments(state))
                if (e.get("course_id").getAsInt() == courseId && e.has("manager_assigned")
                        && e.get("manager_assigned").getAsBoolean() && !"cancelled".equals(str(e, "status")))
                    used++;
            if (used > quota)
                throw ApiException.forbidden("Not enough quota");
            JsonArray out = new JsonArray();
            for (UserRecord u : chosen) {
                JsonObject r = new JsonObject();
                r.addProperty("id", u.id);
                r.addProperty("name", u.get("name"));
                if (missesPrerequisite(state, course, u.id)) {
                    r.addProperty("status", "prerequisites");
                } else {
                    JsonObject e = enrolment(state, u.id, courseId);
                    if (e == null) {
                        e = new JsonObject();
                        e.addProperty("user_id", u.id);
                        e.addProperty("course_id", courseId);
                        offlineEnrolments(state).add(e);
                    }
                    e.addProperty("status", "approved");
                    e.addProperty("manager_assigned", true);
                    e.addProperty("start_date", now.format(State.STAMP));
                    r.addProperty("status", "successful");
                }
                out.add(r);
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/api/users/{id}/history", call -> {
            UserRecord member = downlineMember(state, call, call.param("id"));
            String filter = call.query.get("filter");
            JsonArray out = new JsonArray();
            for (JsonObject e : enrolments(state))
                if (member.id.equals(str(e, "user_id")) && matches(state, e, filter))
                    out.add(enrolledCourse(state, e));
            return Reply.sealed(out);
        });

        router.on("GET", "/api/reports/users/{id}", call -> {
            UserRecord member = downlineMember(state, call, call.param("id"));
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"Name", "Course", "Status", "Start date", "Completed"});
            for (JsonObject e : enrolments(state))
                if (member.id.equals(str(e, "user_id"))) {
                    JsonObject c = enrolledCourse(state, e);
                    rows.add(new String[]{member.get("name"), str(c, "title"), str(e, "status"), str(c, "start_date"),
                            String.valueOf(e.has("completed") && e.get("completed").getAsBoolean())});
                }
            return Reply.bytes(200, XLSX, xlsx(rows));
        });

        router.on("POST", "/api/users/create/pre", call -> {
            UserRecord manager = requireManager(call);
            JsonObject p = call.json();
            String name = str(p, "name") == null ? "" : str(p, "name").trim().replaceAll("\\s+", " ");
            String email = str(p, "email") == null ? "" : str(p, "email").trim();
            if (name.isEmpty() || email.isEmpty())
                throw ApiException.unprocessable(422, "name and email are required");
            if (!name.matches("[A-Za-z ]+"))
                throw ApiException.unprocessable(10, "The name must only contain English letters and spaces");
            if (name.split(" ").length < 2)
                throw ApiException.unprocessable(11, "The name must contain at least 2 words");
            for (UserRecord u : state.users.values())
                if (isManager(state, u) && (name.equalsIgnoreCase(u.get("first_name") + " " + u.get("last_name"))
                        || name.equalsIgnoreCase(u.get("last_name") + " " + u.get("first_name"))
                        || name.equalsIgnoreCase(u.get("name"))))
                    throw ApiException.unprocessable(12, "The name is the same as an existing manager's");
            boolean taken = state.userByEmail(email) != null;
            for (JsonElement r : mgmt(state).getAsJsonArray("pre_recruits"))
                taken |= email.equalsIgnoreCase(str(r.getAsJsonObject(), "email"));
            if (taken)
                throw ApiException.unprocessable(13, "The email address has been registered");
            JsonObject r = new JsonObject();
            r.addProperty("name", name);
            r.addProperty("email", email);
            r.addProperty("upline_id", manager.id);
            r.addProperty("upline_code", str(p, "upline_code"));
            mgmt(state).getAsJsonArray("pre_recruits").add(r);
            return Reply.sealed(r);
        });
    }

    // ---- helpers ----

    static JsonObject mgmt(State state) {
        return state.seed.getAsJsonObject("management");
    }

    static boolean isManager(State state, UserRecord u) {
        return mgmt(state).getAsJsonObject("downlines").has(u.id);
    }

    /** The caller, who must be a manager (403 otherwise). */
    static UserRecord requireManager(Call call) throws ApiException {
        UserRecord u = call.requireUser();
        if (!isManager(call.state, u))
            throw ApiException.forbidden("Not a manager");
        return u;
    }

    static List<UserRecord> downline(State state, UserRecord manager) {
        List<UserRecord> out = new ArrayList<>();
        for (JsonElement id : mgmt(state).getAsJsonObject("downlines").getAsJsonArray(manager.id)) {
            UserRecord u = state.users.get(id.getAsString());
            if (u != null)
                out.add(u);
        }
        return out;
    }

    /** The user with this id, who must be in the calling manager's downline (403 otherwise). */
    static UserRecord downlineMember(State state, Call call, String id) throws ApiException {
        UserRecord u = state.users.get(id);
        if (u == null || !downline(state, requireManager(call)).contains(u))
            throw ApiException.forbidden("Not in your downline");
        return u;
    }

    static boolean contains(List<UserRecord> users, String id) {
        for (UserRecord u : users)
            if (u.id.equals(id))
                return true;
        return false;
    }

    static JsonArray offlineEnrolments(State state) {
        if (!state.seed.has("offline_enrolments"))
            state.seed.add("offline_enrolments", new JsonArray());
        return state.seed.getAsJsonArray("offline_enrolments");
    }

    /** The offline enrolments, then the online ones. */
    static List<JsonObject> enrolments(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : offlineEnrolments(state))
            out.add(e.getAsJsonObject());
        for (JsonElement e : mgmt(state).getAsJsonArray("enrolments"))
            out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject enrolment(State state, String userId, int courseId) {
        for (JsonObject e : enrolments(state))
            if (userId.equals(str(e, "user_id")) && e.get("course_id").getAsInt() == courseId)
                return e;
        return null;
    }

    /** A course record by id: the shared "courses" first, then management.courses; null if none. */
    static JsonObject course(State state, int id) {
        for (String where : new String[]{"shared", "management"}) {
            JsonElement list = "shared".equals(where) ? state.seed.get("courses") : mgmt(state).get("courses");
            if (list != null && list.isJsonArray())
                for (JsonElement c : list.getAsJsonArray())
                    if (c.isJsonObject() && c.getAsJsonObject().has("id") && c.getAsJsonObject().get("id").getAsInt() == id)
                        return c.getAsJsonObject();
        }
        return null;
    }

    static int courseId(State state, Call call) throws ApiException {
        try {
            int id = Integer.parseInt(call.param("id"));
            if (course(state, id) != null)
                return id;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiException(404, 404, "No such course");
    }

    static boolean isOffline(State state, JsonObject enrolment) {
        JsonObject c = course(state, enrolment.get("course_id").getAsInt());
        return c != null && c.has("offline_course") && c.get("offline_course").isJsonObject();
    }

    /** Whether the enrolment belongs in a history list with this filter. */
    static boolean matches(State state, JsonObject e, String filter) {
        if (filter == null || filter.isEmpty() || "learning_map".equals(filter))
            return true;
        if ("online".equals(filter))
            return !isOffline(state, e);
        if ("offline".equals(filter))
            return isOffline(state, e);
        return isOffline(state, e) && filter.equals(str(e, "status"));
    }

    static boolean listedFor(State state, UserRecord u, String filter) {
        if (filter == null || filter.isEmpty() || "learning_map".equals(filter))
            return true;
        for (JsonObject e : enrolments(state))
            if (u.id.equals(str(e, "user_id")) && matches(state, e, filter))
                return true;
        return false;
    }

    /** The course as the history screens read it, with the member's enrolment dates and state. */
    static JsonObject enrolledCourse(State state, JsonObject e) {
        JsonObject c = course(state, e.get("course_id").getAsInt()).deepCopy();
        for (String k : new String[]{"start_date", "end_date", "completed"})
            if (e.has(k))
                c.add(k, e.get(k));
        String status = str(e, "status");
        c.addProperty("approved", "approved".equals(status) ? 1 : 0);
        c.addProperty("pending_approve", "pending".equals(status) ? 1 : 0);
        c.addProperty("cancelled", "cancelled".equals(status) ? 1 : 0);
        c.addProperty("manager_assigned", e.has("manager_assigned") && e.get("manager_assigned").getAsBoolean() ? 1 : 0);
        c.remove("prerequisite_course_ids");
        return c;
    }

    /** Whether the user has not completed one of the course's "prerequisite_course_ids". */
    static boolean missesPrerequisite(State state, JsonObject course, String userId) {
        if (!course.has("prerequisite_course_ids"))
            return false;
        for (JsonElement p : course.getAsJsonArray("prerequisite_course_ids")) {
            JsonObject e = enrolment(state, userId, p.getAsInt());
            if (e == null || !e.has("completed") || !e.get("completed").getAsBoolean())
                return true;
        }
        return false;
    }

    /** approve / withdraw: every listed user must be a downline member with a pending enrolment in the course. */
    static Reply decide(State state, Call call, String outcome) throws ApiException {
        List<UserRecord> downline = downline(state, requireManager(call));
        int courseId = courseId(state, call);
        JsonElement body = call.jsonElement();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0)
            throw ApiException.unprocessable(422, "A list of user ids is needed");
        List<JsonObject> pending = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray()) {
            if (!contains(downline, id.getAsString()))
                throw ApiException.forbidden("User " + id.getAsString() + " is not in your downline");
            JsonObject e = enrolment(state, id.getAsString(), courseId);
            if (e == null || !"pending".equals(str(e, "status")))
                throw ApiException.unprocessable(422, "User " + id.getAsString() + " has no pending enrolment");
            pending.add(e);
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : pending) {
            e.addProperty("status", outcome);
            out.add(e.deepCopy());
        }
        return Reply.sealed(out);
    }

    /** A one-sheet workbook (inline strings) holding the rows. */
    static byte[] xlsx(List<String[]> rows) throws java.io.IOException {
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (String[] row : rows) {
            sheet.append("<row>");
            for (String cell : row)
                sheet.append("<c t=\"inlineStr\"><is><t>").append(xml(cell)).append("</t></is></c>");
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        String ns = "http://schemas.openxmlformats.org/";
        String[][] parts = {
                {"[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"" + ns + "package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                        + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                        + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>"},
                {"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>"},
                {"xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><workbook xmlns=\"" + ns + "spreadsheetml/2006/main\" xmlns:r=\""
                        + ns + "officeDocument/2006/relationships\"><sheets><sheet name=\"Report\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"},
                {"xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\">"
                        + "<Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>"},
                {"xl/worksheets/sheet1.xml", sheet.toString()}};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (String[] part : parts) {
                zip.putNextEntry(new java.util.zip.ZipEntry(part[0]));
                zip.write(part[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
