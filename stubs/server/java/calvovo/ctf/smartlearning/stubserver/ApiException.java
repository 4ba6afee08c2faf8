package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): an error answer, sent as
// {"error":{"code":n,"message":"..."}} with the given HTTP status.

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int status;
    public final int code;

    public ApiException(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    // Error codes the app reads (LoginBase.loginError and the 2FA handlers).
    public static final int NO_SUCH_USER = 1;
    public static final int USER_EXPIRED = 2;
    public static final int WRONG_PASSWORD = 3;
    public static final int IDENTITY_MISMATCH = 4;
    public static final int WRONG_CODE = 5;
    public static final int TWO_FA_NOT_SET_UP = 6;

    public static ApiException unauthorized(String message) {
        return new ApiException(401, 401, message);
    }

    public static ApiException forbidden(String message) {
        return new ApiException(403, 403, message);
    }

    public static ApiException unprocessable(int code, String message) {
        return new ApiException(422, code, message);
    }

    public static ApiException badRequest(String message) {
        return new ApiException(400, 400, message);
    }
}
