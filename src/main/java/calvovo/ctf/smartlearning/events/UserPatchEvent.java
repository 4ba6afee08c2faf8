/*
 * Reports a user patch request as a connection flag paired with the Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class UserPatchEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * Success is unboxed into a primitive, so null throws; the response is stored untouched.
     */
    public UserPatchEvent(Boolean success, Response<BaseResponse> response) {
        this.connectionSuccess = success;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }

}
