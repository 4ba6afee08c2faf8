/*
 * Carries the outcome of a 2FA deactivation call: a connection flag and the Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TwoFADeactivateEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * The flag and the response are stored independently; a null Boolean throws
     * NullPointerException when unboxed.
     */
    public TwoFADeactivateEvent(Boolean success, Response<BaseResponse> response) {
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
