/*
 * Reports a SCORM submission as a success flag paired with the resulting Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class SubmitScormEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;

    /**
     * Takes a primitive boolean, so there is no unboxing failure; the response is kept as passed,
     * null included.
     */
    public SubmitScormEvent(boolean success, Response<BaseResponse> response) {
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
