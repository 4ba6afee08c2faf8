package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): notifications, profile picture, enrolled courses,
// learning history and certificates (seed-profile.json).
//
//   GET    /api/notifications                          the caller's notifications, newest first
//   PUT    /api/users/current/icon                     new profile picture (the sealed JPEG bytes)
//   DELETE /api/users/current/icon                     no profile picture
//   GET    /storage/icons/{file}                       the stored picture, for icon_url
//   GET    /api/courses/enrolled                       the caller's enrolled courses (seed "courses" + enrolment)
//   GET    /api/learning_history/all?from_date&to_date counts of courses completed in the range
//   POST   /api/certifications/own/gen                 asks for certificates of completed courses
//   GET    /api/certifications/own/status?target=courses|learning_maps   certificate statuses
//   GET    /api/courses/{id}/certificate               the course certificate PDF (status "Latest" only)
//   GET    /api/learning_maps/{id}/certificate         the learning-map certificate PDF (status "Latest" only)

import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Crypto;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ProfileRoutes implements Router.Family {
    static final String DATE = "\\d{4}-\\d{2}-\\d{2}";

    @Override
    public void register(Router router, State state) {
        // Enrolments completed "n days ago" get their date from the server's clock.
        for (JsonObject e : list(state, "enrolments", null))
            if (e.has("completed_days_ago"))
                e.addProperty("completed_at", state.today().minusDays(e.get("completed_days_ago").getAsLong()).toString());

        router.on("GET", "/api/notifications", call -> {
            UserRecord u = call.requireUser();
            List<JsonObject> mine = list(state, "notifications", u.id);
            mine.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject n : mine) {
                JsonObject o = n.deepCopy();
                o.remove("user_id");
                out.add(o);
            }
            return Reply.sealed(out);
        });

        router.on("PUT", "/api/users/current/icon", call -> {
            UserRecord u = call.requireUser();
            byte[] jpeg = call.payload();
            if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8)
                throw ApiException.unprocessable(422, "The picture is not a JPEG image");
            JsonObject icons = object(state, "user_icons");
            icons.addProperty(u.id, Crypto.b64(jpeg));
            int version = u.profile.has("icon_version") ? u.profile.get("icon_version").getAsInt() + 1 : 1;
            u.profile.addProperty("icon_version", version);
            u.profile.addProperty("icon_url", "http://" + call.header("Host") + "/storage/icons/" + u.id + ".jpg?v=" + version);
            return Reply.sealed(u.present());
        });

        router.on("DELETE", "/api/users/current/icon", call -> {
            UserRecord u = call.requireUser();
            object(state, "user_icons").remove(u.id);
            u.profile.remove("icon_url");
            return Reply.sealed(u.present());
        });

        router.on("GET", "/storage/icons/{file}", call -> {
            String id = call.param("file").replaceAll("\\.jpg$", "");
            JsonObject icons = object(state, "user_icons");
            if (!icons.has(id))
                throw new ApiException(404, 404, "No such picture");
            return Reply.bytes(200, "image/jpeg", Crypto.unb64(icons.get(id).getAsString()));
        });

        // Ahead of any "/api/courses/{id}" of the course routes, which would take "enrolled" for an id.
        router.first("GET", "/api/courses/enrolled", call -> {
            UserRecord u = call.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject e : list(state, "enrolments", u.id)) {
                JsonObject c = course(state, e.get("course_id").getAsInt());
                if (c == null)
                    continue;
                c = c.deepCopy();
                // with milliseconds, which the learning log's pattern needs and the Courses segment's reads past
                String start = str(e, "start_date");
                c.addProperty("start_date", start == null || start.contains(".") ? start : start + ".000");
                c.add("score", e.has("score") ? e.get("score") : null);
                c.addProperty("completed", str(e, "completed_at") != null);
                c.addProperty("recommended", e.has("recommended") && e.get("recommended").getAsBoolean());
                out.add(c);
            }
            return Reply.sealed(out);
        });

        // Counts of the caller's courses completed between the dates (both included): recommended,
        // non-compulsory, compulsory and all.
        router.on("GET", "/api/learning_history/all", call -> {
            UserRecord u = call.requireUser();
            String from = call.query.get("from_date"), to = call.query.get("to_date");
            if (from == null || to == null || !from.matches(DATE) || !to.matches(DATE))
                throw ApiException.unprocessable(422, "from_date and to_date must be dates (yyyy-MM-dd)");
            int recommended = 0, nonCompulsory = 0, compulsory = 0, completed = 0;
            for (JsonObject e : list(state, "enrolments", u.id)) {
                String done = str(e, "completed_at");
                JsonObject c = course(state, e.get("course_id").getAsInt());
                // Plain yyyy-MM-dd strings order as the dates do (a "-31" end of a short month too).
                if (done == null || c == null || done.compareTo(from) < 0 || done.compareTo(to) > 0)
                    continue;
                completed++;
                if (c.has("compulsory") && c.get("compulsory").getAsBoolean())
                    compulsory++;
                else
                    nonCompulsory++;
                if (e.has("recommended") && e.get("recommended").getAsBoolean())
                    recommended++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("recommended", recommended);
            o.addProperty("non-compulsory", nonCompulsory);
            o.addProperty("compulsory", compulsory);
            o.addProperty("completed", completed);
            return Reply.sealed(o);
        });

        // Completed courses without a certificate get one in preparation ("Processing"); the back
        // office finishes it ("Latest", with a cert_id).
        router.on("POST", "/api/certifications/own/gen", call -> {
            UserRecord u = call.requireUser();
            JsonArray certs = array(state, "course_certificates");
            for (JsonObject e : list(state, "enrolments", u.id)) {
                if (str(e, "completed_at") == null || courseCertificate(state, u.id, e.get("course_id").getAsInt()) != null)
                    continue;
                JsonObject c = new JsonObject();
                c.addProperty("user_id", u.id);
                c.add("course_id", e.get("course_id"));
                c.add("cert_id", null);
                c.addProperty("status", "Processing");
                c.addProperty("download_times", 0);
                certs.add(c);
            }
            return Reply.sealed("");
        });

        // One status per enrolled course (a course not yet completed is "Incomplete"), or per
        // learning map that has a certificate.
        router.on("GET", "/api/certifications/own/status", call -> {
            UserRecord u = call.requireUser();
            String target = call.query.get("target");
            JsonArray out = new JsonArray();
            if ("courses".equals(target)) {
                for (JsonObject e : list(state, "enrolments", u.id)) {
                    int courseId = e.get("course_id").getAsInt();
                    JsonObject cert = courseCertificate(state, u.id, courseId);
                    JsonObject c = course(state, courseId);
                    JsonObject o = new JsonObject();
                    o.addProperty("course", c == null ? null : str(c, "title"));
                    o.addProperty("course_id", courseId);
                    o.add("cert_id", cert == null ? null : cert.get("cert_id"));
                    o.addProperty("status", cert != null ? str(cert, "status") : str(e, "completed_at") == null ? "Incomplete" : "Processing");
                    o.addProperty("user", u.get("name"));
                    o.add("download_times", cert == null ? null : cert.get("download_times"));
                    out.add(o);
                }
            } else if ("learning_maps".equals(target)) {
                for (JsonObject cert : list(state, "learning_map_certificates", u.id)) {
                    JsonObject o = new JsonObject();
                    o.add("learning_map_id", cert.get("learning_map_id"));
                    JsonObject map = byId(state, "learning_maps", cert.get("learning_map_id").getAsInt());
                    o.addProperty("learning_map", map == null ? null : str(map, "title"));
                    o.add("cert_id", cert.get("cert_id"));
                    o.add("status", cert.get("status"));
                    o.addProperty("user", u.get("name"));
                    o.add("download_times", cert.get("download_times"));
                    out.add(o);
                }
            } else {
                throw ApiException.unprocessable(422, "target must be courses or learning_maps");
            }
            return Reply.sealed(out);
        });

        router.on("GET", "/api/courses/{id}/certificate", call -> {
            UserRecord u = call.requireUser();
            JsonObject cert = courseCertificate(state, u.id, call.intParam("id"));
            JsonObject c = course(state, call.intParam("id"));
            return pdf(u, cert, c == null ? "" : str(c, "title"));
        });

        router.on("GET", "/api/learning_maps/{id}/certificate", call -> {
            UserRecord u = call.requireUser();
            JsonObject cert = null;
            for (JsonObject o : list(state, "learning_map_certificates", u.id))
                if (o.get("learning_map_id").getAsInt() == call.intParam("id"))
                    cert = o;
            JsonObject map = byId(state, "learning_maps", call.intParam("id"));
            return pdf(u, cert, map == null ? "" : str(map, "title"));
        });
    }

    /** The certificate as a one-page PDF; a certificate not ready ("Latest" with a cert_id) is a 404. */
    static Reply pdf(UserRecord u, JsonObject cert, String title) throws ApiException {
        if (cert == null || !"Latest".equals(str(cert, "status")) || str(cert, "cert_id") == null)
            throw new ApiException(404, 404, "The certificate is not ready");
        cert.addProperty("download_times", cert.get("download_times").getAsInt() + 1);
        String text = "Certificate " + str(cert, "cert_id") + ": " + u.get("name") + ", " + title;
        return Reply.bytes(200, "application/pdf", onePagePdf(text));
    }

    static byte[] onePagePdf(String text) {
        String content = "BT /F1 14 Tf 40 400 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets)
            pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static JsonObject courseCertificate(State state, String userId, int courseId) {
        for (JsonObject c : list(state, "course_certificates", userId))
            if (c.get("course_id").getAsInt() == courseId)
                return c;
        return null;
    }

    static JsonObject course(State state, int id) {
        return byId(state, "courses", id);
    }

    static JsonObject byId(State state, String key, int id) {
        for (JsonObject o : list(state, key, null))
            if (o.has("id") && o.get("id").getAsInt() == id)
                return o;
        return null;
    }

    /** The objects of a seed list (the live records), those of one user when userId is given. */
    static List<JsonObject> list(State state, String key, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(state, key))
            if (e.isJsonObject() && (userId == null || userId.equals(str(e.getAsJsonObject(), "user_id"))))
                out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray array(State state, String key) {
        if (!state.seed.has(key) || !state.seed.get(key).isJsonArray())
            state.seed.add(key, new JsonArray());
        return state.seed.getAsJsonArray(key);
    }

    static JsonObject object(State state, String key) {
        if (!state.seed.has(key) || !state.seed.get(key).isJsonObject())
            state.seed.add(key, new JsonObject());
        return state.seed.getAsJsonObject(key);
    }
}
