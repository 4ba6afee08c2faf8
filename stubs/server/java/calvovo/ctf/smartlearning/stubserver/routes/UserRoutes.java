package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): /api/users/current GET (the signed-in user as
// data.User reads it) and PATCH (UserPatchWork: profile fields, answered with the updated user);
// POST /api/users/verify (LinkAgentWork: a recruiter links an agent account by its "id" and
// "email"; 422 when no such agent or the email does not match, 403 when that agent is already
// linked; on success the link is kept as the recruiter's "linked_agent_id", the real server
// then mails the agent to verify it).

import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class UserRoutes implements Router.Family {
    /** Fields a user may change on their own profile. */
    static final List<String> EDITABLE = Arrays.asList(
            "first_name", "last_name", "name_zh", "document_type", "nid", "gender", "birthday", "phone", "address", "email");

    @Override
    public void register(Router router, State state) {
        router.on("GET", "/api/users/current", call -> Reply.sealed(call.requireUser().present()));

        router.on("PATCH", "/api/users/current", call -> {
            UserRecord u = call.requireUser();
            JsonObject p = call.json();
            for (String k : p.keySet()) {
                if (!EDITABLE.contains(k))
                    continue;
                JsonElement v = p.get(k);
                if (!v.isJsonNull() && !v.isJsonPrimitive())
                    throw ApiException.badRequest(k + " must be a value");
                if ("gender".equals(k) && !v.isJsonNull() && !v.getAsString().matches("[MF]"))
                    throw ApiException.unprocessable(422, "gender must be M or F");
                u.profile.add(k, v);
            }
            return Reply.sealed(u.present());
        });

        router.on("POST", "/api/users/verify", call -> {
            UserRecord u = call.requireUser();
            JsonObject p = call.json();
            UserRecord agent = state.userByExternalId(str(p, "id"));
            String email = str(p, "email");
            if (agent == null || agent == u || email == null || !email.trim().equalsIgnoreCase(agent.get("email")))
                throw ApiException.unprocessable(422, "Agent does not exist or the email does not match");
            for (UserRecord other : state.users.values())
                if (agent.id.equals(other.get("linked_agent_id")))
                    throw ApiException.forbidden("The agent account is already linked");
            u.profile.addProperty("linked_agent_id", agent.id);
            return Reply.sealed("");
        });
    }
}
