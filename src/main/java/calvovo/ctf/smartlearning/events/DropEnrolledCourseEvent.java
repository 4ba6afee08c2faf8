/*
 * Holds an integer id and the Retrofit BaseResponse for it, both assigned once in the constructor
 * and exposed through plain getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class DropEnrolledCourseEvent {
    protected int id;
    protected Response<BaseResponse> response;
    public DropEnrolledCourseEvent(int id, Response<BaseResponse> response) {
        this.id = id;
        this.response = response;
    }

    public int getId() {
        return id;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

}
