/*
 * Links the Retrofit response of a trainee unlock to the string id it targeted, carrying no flag.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class UnlockTraineeEvent {

    protected Response<BaseResponse> response;
    protected String id;

    /**
     * Neither argument is checked, so a null response or id is stored as given.
     */
    public UnlockTraineeEvent(Response<BaseResponse> response, String id) {
        this.response = response;
        this.id = id;
    }

    public Response<BaseResponse> getResponse() { return response; }
    public String getID() { return id; }

}
