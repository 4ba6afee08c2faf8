/*
 * Packages the connection flag and the Retrofit response of a per-course pending-user request.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class PendingUserForCourseEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * Both values are stored as passed; only a null Boolean fails, when it is unboxed into
     * connectionSuccess.
     */
    public PendingUserForCourseEvent(Boolean success, Response<BaseResponse> response) {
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
