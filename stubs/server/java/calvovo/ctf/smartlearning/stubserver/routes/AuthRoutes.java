package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): sign-in routes under /api/auth/.
// simple_login and login answer the token (sealed), the dry run only checks, refresh answers a
// new token. Failures use the statuses LoginBase/BOCLogin read: 422 with error code 1 (no such
// user), 2 (expired), 3 (wrong password), 4 (identity check failed); 403 disabled; 401 bad token.

import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Call;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.Session;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonObject;

public final class AuthRoutes implements Router.Family {

    @Override
    public void register(Router router, State state) {
        router.on("POST", "/api/auth/simple_login", call -> {
            JsonObject p = call.json();
            UserRecord u = state.checkCredentials(str(p, "external_id"), str(p, "password"));
            return Reply.sealed(signIn(call, state, u, p));
        });

        // LoginWork: id, password, bank_account, nid, phone; LoginDryRunWork (?dry_run=1):
        // external_id and password, answered without a token.
        router.on("POST", "/api/auth/login", call -> {
            JsonObject p = call.json();
            String externalId = p.has("id") ? str(p, "id") : str(p, "external_id");
            UserRecord u = state.checkCredentials(externalId, str(p, "password"));
            if (call.flag("dry_run"))
                return Reply.sealed("");
            checkIdentity(u, p);
            return Reply.sealed(signIn(call, state, u, p));
        });

        router.on("POST", "/api/auth/refresh", call -> {
            call.requireUser();
            return Reply.sealed(state.issueToken(call.session()));
        });

        // ForgotPasswordFrag: plain {"email"} or {"external_id"}; 403 when nobody matches.
        router.on("POST", "/api/auth/forget_password", call -> {
            JsonObject p = call.json();
            UserRecord u = p.has("email") ? state.userByEmail(str(p, "email")) : state.userByExternalId(str(p, "external_id"));
            if (u == null)
                throw ApiException.forbidden("This user does not exist");
            JsonObject request = new JsonObject();
            request.addProperty("user_id", u.id);
            request.addProperty("email", u.get("email"));
            request.addProperty("requested_at", state.now() / 1000L);
            state.resetRequests.add(request);
            return Reply.ok();
        });

        // ResetPasswordFrag: id, password, new_password. 422/3 wrong current password, 406 weak
        // new password (8-12 characters with an upper and a lower case letter).
        router.on("POST", "/api/auth/change_password", call -> {
            UserRecord u = call.requireUser();
            JsonObject p = call.json();
            String id = str(p, "id");
            if (id != null && !id.equals(u.id))
                throw ApiException.forbidden("Not your account");
            if (!u.checkPassword(str(p, "password")))
                throw ApiException.unprocessable(ApiException.WRONG_PASSWORD, "The password is wrong");
            String next = str(p, "new_password");
            if (!strongEnough(next))
                throw new ApiException(406, 406, "The password should have 8-12 characters, an upper and a lower case letter");
            u.setPassword(next);
            // 0 means "still on the default password" (BOCMainActivity forces a change while it is 0)
            u.profile.addProperty("password_reset", 1);
            return Reply.sealed("");
        });
    }

    /** New session bound to the caller's device key; the answer is its token. */
    static String signIn(Call call, State state, UserRecord u, JsonObject p) throws ApiException {
        String deviceKey = call.bodyDeviceKey();
        if (deviceKey == null)
            throw ApiException.badRequest("device_key is missing");
        Session s = state.newSession(u);
        s.deviceKey = deviceKey;
        return state.issueToken(s);
    }

    /** Every identity field the account has on record must be given and match. */
    static void checkIdentity(UserRecord u, JsonObject p) throws ApiException {
        String[][] fields = {{"bank_account", u.bankAccount}, {"nid", u.get("nid")}, {"phone", u.get("phone")}};
        for (String[] f : fields) {
            if (f[1] == null)
                continue;
            String given = str(p, f[0]);
            if (given == null || !given.trim().equalsIgnoreCase(f[1].trim()))
                throw ApiException.unprocessable(ApiException.IDENTITY_MISMATCH, "The identity verification failed");
        }
    }

    static boolean strongEnough(String pw) {
        return pw != null && pw.length() >= 8 && pw.length() <= 12
                && pw.chars().anyMatch(Character::isUpperCase) && pw.chars().anyMatch(Character::isLowerCase);
    }
}
