/*
 * Holds an int id and a Retrofit BaseResponse response, both set once in the constructor and read
 * through getters.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class CourseInfoEvent {
    protected int id;
    protected Response<BaseResponse> response;

    public CourseInfoEvent(int id, Response<BaseResponse> response) {
        this.id = id;
        this.response = response;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public int getId() {
        return id;
    }
}
