/*
 * Carries the result of a 2FA activation request as a connection flag plus the Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TwoFAActivateEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * Unboxes success, so null throws; the response's body() is null when its HTTP status is not
     * 2xx.
     */
    public TwoFAActivateEvent(Boolean success, Response<BaseResponse> response) {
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
