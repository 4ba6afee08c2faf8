/*
 * Holds a Retrofit BaseResponse response and the string id it refers to, both fixed at
 * construction and exposed by getters alone.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CancelExamAssignmentEvent {
    protected Response<BaseResponse> response;
    protected String id;

    public CancelExamAssignmentEvent(Response<BaseResponse> response, String id) {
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
