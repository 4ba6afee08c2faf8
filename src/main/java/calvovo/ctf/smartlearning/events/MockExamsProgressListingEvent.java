/*
 * Bundles a success flag with the Retrofit response from a mock-exam progress listing request,
 * both read back only through the two getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class MockExamsProgressListingEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;
    /**
     * The flag is stored apart from the response, whose own isSuccessful() reports the HTTP status
     * independently of it.
     */
    public MockExamsProgressListingEvent(boolean success, Response<BaseResponse> response) {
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
