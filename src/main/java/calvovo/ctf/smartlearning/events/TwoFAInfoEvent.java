/*
 * Bundles the connection flag and the Retrofit response of a 2FA info request.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TwoFAInfoEvent {

    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * A null Boolean throws on unboxing; the response's status and error body stay reachable
     * through Retrofit's own accessors.
     */
    public TwoFAInfoEvent(Boolean success, Response<BaseResponse> response) {
        this.connectionSuccess = success;;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
