/*
 * Carries the outcome of a pending-user request: a connection flag, the Retrofit response, and a
 * status string supplied alongside them by whoever builds the event.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class PendingUserEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;
    /**
     * Passed through unchanged from the constructor, with no checks, so it may be null or empty.
     */
    protected String status;

    /**
     * Argument order is flag, response, status; a null flag throws on unboxing.
     */
    public PendingUserEvent(Boolean success, Response<BaseResponse> response, String status) {
        this.connectionSuccess = success;
        this.response = response;
        this.status = status;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }

    public String getStatus() {
        return status;
    }
}
