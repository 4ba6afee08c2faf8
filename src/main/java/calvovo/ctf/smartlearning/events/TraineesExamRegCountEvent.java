/*
 * Wraps the connection flag and the Retrofit response of a trainee exam-registration count
 * request.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TraineesExamRegCountEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * The flag comes from the argument, never from the response's own HTTP status; null fails when
     * unboxed.
     */
    public TraineesExamRegCountEvent(Boolean success, Response<BaseResponse> response) {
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
