/*
 * Stores an int id alongside a Retrofit BaseResponse, both set by the constructor with the id
 * first, and returns both unchanged from its getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class EnrollLessonEvent
{
    protected int id;
    protected Response<BaseResponse> response;

    public EnrollLessonEvent(int id, Response<BaseResponse> response) {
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
