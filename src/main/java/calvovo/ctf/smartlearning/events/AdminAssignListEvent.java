/*
 * Holds a connection flag and a Retrofit BaseResponse response, both read through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class AdminAssignListEvent {
    /**
     * The constructor always replaces this true default, and a null ok argument throws
     * NullPointerException when it is unboxed.
     */
    protected boolean connectionSuccess = true;
    protected Response<BaseResponse> response;

    public AdminAssignListEvent(Boolean ok, Response<BaseResponse> response) {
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
