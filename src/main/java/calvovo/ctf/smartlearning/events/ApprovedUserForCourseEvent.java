/*
 * Holds a connection flag and a Retrofit BaseResponse response, exposed through getters only.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class ApprovedUserForCourseEvent {

    /**
     * The constructor always overwrites the false default, and a null Boolean passed as ok throws
     * NullPointerException on unboxing.
     */
    protected boolean connectionSuccess = false;
    protected Response<BaseResponse> response;

    public ApprovedUserForCourseEvent(Boolean ok, Response<BaseResponse> response) {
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
