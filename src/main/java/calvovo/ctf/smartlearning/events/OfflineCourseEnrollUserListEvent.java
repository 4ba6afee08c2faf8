/*
 * Holds the connection flag and the Retrofit response from an offline-course enrolled-user
 * listing, exposed through getters only.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class OfflineCourseEnrollUserListEvent {
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    /**
     * Success must be non-null because it is unboxed to boolean; the response's HTTP status stays
     * available through its isSuccessful().
     */
    public OfflineCourseEnrollUserListEvent(Boolean success, Response<BaseResponse> response) {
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
