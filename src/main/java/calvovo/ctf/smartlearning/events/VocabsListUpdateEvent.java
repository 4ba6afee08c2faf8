/*
 * Event object that carries the outcome of a vocabulary-list network call: whether the connection
 * succeeded and, when it did, the Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class VocabsListUpdateEvent {
    protected Response<BaseResponse> response;
    protected boolean connectionSuccess = false;

    /**
     * The Boolean argument is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public VocabsListUpdateEvent(Boolean connectionSuccess, Response<BaseResponse> response) {
        this.connectionSuccess = connectionSuccess;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
