/*
 * Pairs a Retrofit BaseResponse response with an int id. Unlike the events that use string ids,
 * this id is a primitive and is never null.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class AddBookmarkEvent {
    protected Response<BaseResponse> response;
    protected int id;

    public AddBookmarkEvent(Response<BaseResponse> response, int id) {
        this.response = response;
        this.id = id;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }

    public int getID() {
        return id;
    }
}
