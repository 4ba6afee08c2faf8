/*
 * Carries the outcome of an offline-course enroll listing call: a connection flag plus the
 * Retrofit response.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class OfflineCourseEnrollListEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * A null Boolean fails on unboxing, while the response is kept exactly as given, null
     * included.
     */
    public OfflineCourseEnrollListEvent(Boolean success, Response<BaseResponse> response) {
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
