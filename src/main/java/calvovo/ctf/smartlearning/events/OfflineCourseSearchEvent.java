/*
 * Wraps the outcome of an offline-course search request: whether the connection succeeded and the
 * Retrofit response received.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class OfflineCourseSearchEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * Unboxing the Boolean means null throws NullPointerException; a null response is stored
     * unchanged.
     */
    public OfflineCourseSearchEvent(Boolean success, Response<BaseResponse> response) {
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
