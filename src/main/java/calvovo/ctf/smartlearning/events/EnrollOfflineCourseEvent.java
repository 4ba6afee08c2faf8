/*
 * Carries a Retrofit BaseResponse together with a String id, both fixed at construction and
 * returned as stored.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class EnrollOfflineCourseEvent {
    protected Response<BaseResponse> response;
    protected String id;

    /**
     * The argument order is response first, then id.
     */
    public EnrollOfflineCourseEvent(Response<BaseResponse> response, String id) {
        this.response = response;
        this.id = id;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public String getID() {
        return id;
    }
}
