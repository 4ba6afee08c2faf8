/*
 * Bundles an int id with a Retrofit BaseResponse, both assigned by the constructor with the id
 * first and returned unchanged by the getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class LessonForceOpenEvent
{
    protected int id;
    protected Response<BaseResponse> response;

    public LessonForceOpenEvent(int id, Response<BaseResponse> response) {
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
