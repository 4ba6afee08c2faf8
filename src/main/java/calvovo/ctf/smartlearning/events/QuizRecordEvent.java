/*
 * Ties a Retrofit response to the integer id of the quiz record it concerns, with no success flag.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class QuizRecordEvent {
    protected int id;
    protected Response<BaseResponse> response;

    /**
     * The id is stored without validation, so zero or negative values pass straight through.
     */
    public QuizRecordEvent(int id, Response<BaseResponse> response) {
        this.id = id;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public int getId() {
        return id;
    }
}
