/*
 * Holds a connection-success flag and a Retrofit BaseResponse in private fields, so outside the
 * class they are reachable only through the getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class LoginDryRunEvent {
    private boolean connectionSuccess = false;

    /**
     * Because this field is final, the constructor's assignment is the only one it ever gets.
     */
    private final Response<BaseResponse> response;

    public LoginDryRunEvent(Boolean connectionSuccess, Response<BaseResponse> response)
    {
        this.connectionSuccess = connectionSuccess;
        this.response = response;
    }

    public Response<BaseResponse> getResponse()
    {
        return this.response;
    }

    public boolean getConnectionSuccess()
    {
        return connectionSuccess;
    }
}
