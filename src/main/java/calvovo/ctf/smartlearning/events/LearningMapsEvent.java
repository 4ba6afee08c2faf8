/*
 * Passes along whether the connection succeeded plus the Retrofit BaseResponse, both assigned in
 * the constructor and read back through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class LearningMapsEvent {
    protected boolean connectionSuccess = false;

    protected Response<BaseResponse> response;

    public LearningMapsEvent(Boolean connectionSuccess, Response<BaseResponse> response)
    {
        // Unboxing a null Boolean here throws NullPointerException.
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
