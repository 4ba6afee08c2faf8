/*
 * Links a Retrofit response to the string id of an exam registration rejection; lacking a flag,
 * success can be judged only from the response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class RejectExamRegistrationEvent {

    protected Response<BaseResponse> response;
    protected String id;

    public RejectExamRegistrationEvent(Response<BaseResponse> response, String id) {
        this.response = response;
        this.id = id;
    }

    public Response<BaseResponse> getResponse() { return response; }
    /**
     * The getter is spelled getID in uppercase, unlike getId in some other events.
     */
    public String getID() { return id; }

}
