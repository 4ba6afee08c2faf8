/*
 * Carries a connection flag and a Retrofit BaseResponse response, both read through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class BannersEvent {

    /**
     * The single constructor always overwrites the false default, and a null ok throws
     * NullPointerException when unboxed.
     */
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    public BannersEvent(Boolean ok, Response<BaseResponse> response) {
        this.connectionSuccess = ok;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
