/*
 * Wraps the connection flag and Retrofit response of a 2FA verification call for reading via
 * getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class VerifyTwoFAEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * Nothing ties the flag to the response's HTTP status; both are stored as passed, and a null
     * flag throws.
     */
    public VerifyTwoFAEvent(Boolean success, Response<BaseResponse> response) {
        this.connectionSuccess = success;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
