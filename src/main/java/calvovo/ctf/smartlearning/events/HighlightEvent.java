/*
 * Carries a Retrofit BaseResponse and a flag reporting whether the connection succeeded; both are
 * set by the sole constructor.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class HighlightEvent {
    protected boolean connectionSuccess = false;

    protected Response<BaseResponse> response;

    public HighlightEvent(Boolean connectionSuccess, Response<BaseResponse> response) {
        // A null Boolean throws NullPointerException when unboxed here.
        this.connectionSuccess = connectionSuccess;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return this.response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
