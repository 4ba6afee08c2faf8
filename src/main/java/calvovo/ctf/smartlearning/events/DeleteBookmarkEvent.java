/*
 * Couples a Retrofit BaseResponse with the integer id it concerns, so a receiver can match the
 * result to one item.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class DeleteBookmarkEvent
{
    protected Response<BaseResponse> response;
    protected int id;

    /**
     * Takes the response first and the id second.
     */
    public DeleteBookmarkEvent(Response<BaseResponse> response, int id) {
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
