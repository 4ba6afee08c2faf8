/*
 * Wraps a connection-success flag together with a Retrofit BaseResponse, both set at construction
 * and exposed through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CurrentUserPreLoginEvent {
    protected boolean connectionSuccess = true;

    protected Response<BaseResponse> response;

    public CurrentUserPreLoginEvent(Boolean connectionSuccess, Response<BaseResponse> response)
    {
        // A null Boolean here fails with NullPointerException during unboxing.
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
