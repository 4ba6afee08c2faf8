/*
 * Holds a trainee exam-registration request's connection flag, its Retrofit response, and a status
 * string set by whoever creates the event.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TraineesExamRegEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;
    /**
     * Stored unchanged, with no check for null or empty values.
     */
    protected String status;

    /**
     * Parameters are flag, response, status in that order; a null flag throws on unboxing.
     */
    public TraineesExamRegEvent(Boolean success, Response<BaseResponse> response, String status) {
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
