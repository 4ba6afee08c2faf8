package calvovo.ctf.smartlearning.stubserver.routes;

// Part of the backend stand-in (stubs/server): /api/auth/2fa/* with RFC 6238 TOTP.
// activate issues a secret (pending) as {"secret","url"}; complete confirms it with a code and
// turns 2FA on; verify checks a code and answers a fresh token; info answers the user;
// deactivate turns 2FA off. A wrong code is 422 with error code 5, 2FA not set up 422/6.

import static calvovo.ctf.smartlearning.stubserver.UserRecord.str;

import calvovo.ctf.smartlearning.stubserver.ApiException;
import calvovo.ctf.smartlearning.stubserver.Call;
import calvovo.ctf.smartlearning.stubserver.Reply;
import calvovo.ctf.smartlearning.stubserver.Router;
import calvovo.ctf.smartlearning.stubserver.State;
import calvovo.ctf.smartlearning.stubserver.Totp;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

import com.google.gson.JsonObject;

public final class TwoFactorRoutes implements Router.Family {
    public static final String ISSUER = "SmartLearning";

    @Override
    public void register(Router router, State state) {
        router.on("POST", "/api/auth/2fa/activate", call -> {
            UserRecord u = confirmedUser(call, state);
            u.pendingTotpSecret = Totp.newSecret();
            JsonObject o = new JsonObject();
            o.addProperty("secret", u.pendingTotpSecret);
            o.addProperty("url", Totp.uri(ISSUER, u.externalId(), u.pendingTotpSecret));
            return Reply.sealed(o);
        });

        router.on("POST", "/api/auth/2fa/complete", call -> {
            UserRecord u = confirmedUser(call, state);
            if (u.pendingTotpSecret == null)
                throw ApiException.unprocessable(ApiException.TWO_FA_NOT_SET_UP, "2FA activation was not started");
            if (!Totp.verify(u.pendingTotpSecret, str(call.json(), "one_time_password"), state.now()))
                throw ApiException.unprocessable(ApiException.WRONG_CODE, "The one-time password is wrong");
            u.totpSecret = u.pendingTotpSecret;
            u.pendingTotpSecret = null;
            return Reply.sealed("");
        });

        router.on("POST", "/api/auth/2fa/verify", call -> {
            UserRecord u = confirmedUser(call, state);
            if (u.totpSecret == null)
                throw ApiException.unprocessable(ApiException.TWO_FA_NOT_SET_UP, "2FA is not active");
            if (!Totp.verify(u.totpSecret, str(call.json(), "one_time_password"), state.now()))
                throw ApiException.unprocessable(ApiException.WRONG_CODE, "The one-time password is wrong");
            return Reply.sealed(state.issueToken(call.session()));
        });

        router.on("GET", "/api/auth/2fa/info", call -> Reply.sealed(call.requireUser().present()));

        router.on("DELETE", "/api/auth/2fa/deactivate", call -> {
            UserRecord u = call.requireUser();
            u.totpSecret = null;
            u.pendingTotpSecret = null;
            return Reply.sealed("");
        });
    }

    /** The token's user, when the body's external_id and password are that user's. */
    static UserRecord confirmedUser(Call call, State state) throws ApiException {
        UserRecord u = call.requireUser();
        JsonObject p = call.json();
        UserRecord named = state.checkCredentials(str(p, "external_id"), str(p, "password"));
        if (named != u)
            throw ApiException.unauthorized("The token belongs to another user");
        return u;
    }
}
