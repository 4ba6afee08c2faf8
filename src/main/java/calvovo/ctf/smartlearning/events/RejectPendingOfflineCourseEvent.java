/*
 * Carries the Retrofit response of a pending offline-course rejection together with the string id
 * it applied to.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class RejectPendingOfflineCourseEvent {

    protected Response<BaseResponse> response;
    protected String id;

    /**
     * The response comes first and the id second; neither is checked, so null is stored as given.
     */
    public RejectPendingOfflineCourseEvent(Response<BaseResponse> response, String id) {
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
