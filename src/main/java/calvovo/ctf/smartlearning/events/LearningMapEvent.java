/*
 * Holds a Retrofit BaseResponse and an int id.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class LearningMapEvent {
    protected Response<BaseResponse> response;
    protected int id;

    /**
     * The order is response, then courseMapId; courseMapId is stored in id and returned by getID.
     */
    public LearningMapEvent(Response<BaseResponse> response, int courseMapId) {
        this.response = response;
        this.id = courseMapId;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public int getID() {
        return id;
    }

}
