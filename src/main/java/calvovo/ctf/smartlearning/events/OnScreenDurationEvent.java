/*
 * Reports the result of a screen-duration request as a success flag plus the Retrofit response
 * behind it.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class OnScreenDurationEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;

    /**
     * Takes a primitive boolean, so unlike the Boolean-taking events, no unboxing failure can
     * occur.
     */
    public OnScreenDurationEvent(boolean success, Response<BaseResponse> response) {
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
