/*
 * Reports either a Retrofit BaseResponse or a Throwable, each tagged with a String id.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class ForgotPasswordEvent {

    protected Response<BaseResponse> response;
    protected String id;
    /**
     * Set only by the Throwable constructor; it stays null when the event is built from a
     * response.
     */
    protected Throwable t;

    public ForgotPasswordEvent(Response<BaseResponse> response, String id) {
        this.response = response;
        this.id = id;
    }

    /**
     * The response is forced to null on this path.
     */
    public ForgotPasswordEvent(Throwable t, String id) {
        this.response = null;
        this.id = id;
        this.t = t;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public String getID() {
        return id;
    }

    public Throwable getThrowable() { return t; }
}
