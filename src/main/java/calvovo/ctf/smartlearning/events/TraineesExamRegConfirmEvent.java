/*
 * Carries the outcome of a trainee exam-registration confirmation: a connection flag and the
 * Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TraineesExamRegConfirmEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * Both fields are set from the arguments with no checks beyond the implicit unboxing of
     * success.
     */
    public TraineesExamRegConfirmEvent(Boolean success, Response<BaseResponse> response) {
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
