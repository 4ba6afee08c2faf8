/*
 * Pairs the connection flag and the Retrofit response of a trainees request for later reading.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class TraineesEvent {
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    /**
     * A null Boolean throws on unboxing; otherwise the argument replaces the field's true default.
     */
    public TraineesEvent(Boolean success, Response<BaseResponse> response) {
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
