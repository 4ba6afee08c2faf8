/*
 * Pairs an int id with a Retrofit BaseResponse response, both read through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CheckOutLessonEvent {
    protected int id;
    protected Response<BaseResponse> response;

    /**
     * Takes the id before the response, the reverse of the argument order in the string-id events.
     */
    public CheckOutLessonEvent(int id, Response<BaseResponse> response) {
        this.id = id;
        this.response = response;
    }

    public int getId() {
        return id;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }
}
