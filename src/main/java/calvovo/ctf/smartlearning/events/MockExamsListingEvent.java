/*
 * Holds a primitive success flag and the Retrofit BaseResponse it relates to, assigned once by the
 * constructor and returned unchanged by the getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class MockExamsListingEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;

    public MockExamsListingEvent(boolean success, Response<BaseResponse> response) {
        this.success = success;
        this.response = response;
    }

    public boolean getIsSuccess() {
        return this.success;
    }

    public Response<BaseResponse> getResponse() {
        return this.response;
    }
}
