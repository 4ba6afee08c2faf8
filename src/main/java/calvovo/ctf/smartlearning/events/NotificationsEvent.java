/*
 * Pairs a connection-success flag with the Retrofit response of a notifications request, for later
 * reading through two getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class NotificationsEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException here.
     */
    public NotificationsEvent(Boolean success, Response<BaseResponse> response) {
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
