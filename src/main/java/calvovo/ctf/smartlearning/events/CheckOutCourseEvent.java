/*
 * Bundles a Retrofit BaseResponse response with an int id in public fields that callers access
 * directly, with no getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CheckOutCourseEvent {
    public Response<BaseResponse> response;
    public int id;

    public CheckOutCourseEvent(Response<BaseResponse> response, int id) {
        this.response = response;
        this.id = id;
    }
}
