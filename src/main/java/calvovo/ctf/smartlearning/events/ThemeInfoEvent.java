/*
 * Associates a theme-info Retrofit response with an integer id, without any success flag.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class ThemeInfoEvent {

    protected int id;
    protected Response<BaseResponse> response;

    /**
     * The response precedes the id in the arguments, the reverse of the field order.
     */
    public ThemeInfoEvent(Response<BaseResponse> response, int id) {
        this.response = response;
        this.id = id;
    }

    public Response<BaseResponse> getResponse() { return response; }
    public int getID() { return id; }

}
