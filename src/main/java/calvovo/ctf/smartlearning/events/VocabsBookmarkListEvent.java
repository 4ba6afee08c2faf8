/*
 * Pairs the connection flag with the Retrofit response of a Vocabs bookmark listing request.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class VocabsBookmarkListEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * A null Boolean fails on unboxing, while the response, even a null one, is kept as passed.
     */
    public VocabsBookmarkListEvent(Boolean success, Response<BaseResponse> response) {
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
