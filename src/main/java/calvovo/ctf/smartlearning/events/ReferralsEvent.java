/*
 * Bundles the connection flag and the Retrofit response from a referrals request, read back via
 * getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class ReferralsEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * Success is unboxed here, so null throws; the response's HTTP status stays available through
     * its own isSuccessful().
     */
    public ReferralsEvent(Boolean success, Response<BaseResponse> response) {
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
