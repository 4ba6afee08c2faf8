/*
 * Holds a success flag and a Retrofit BaseResponse response, both exposed through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CheckInEvent {

    protected boolean success = false;
    protected Response<BaseResponse> response;

    /**
     * The parameter is a primitive boolean, so null cannot reach it, and it always replaces the
     * false default.
     */
    public CheckInEvent(boolean success, Response<BaseResponse> response) {
        this.success = success;
        this.response = response;
    }

    public boolean getIsSuccess() {
        return success;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }
}
