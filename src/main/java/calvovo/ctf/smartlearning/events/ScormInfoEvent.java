/*
 * Reports a SCORM info request: a success flag, its Retrofit response, and the integer id of the
 * item requested.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class ScormInfoEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;
    protected int itemID;

    /**
     * The primitive boolean and int parameters cannot be null, and itemID lets a receiver match
     * the result to its item.
     */
    public ScormInfoEvent(boolean success, Response<BaseResponse> response, int itemID) {
        this.success = success;
        this.response = response;
        this.itemID = itemID;
    }

    public boolean getIsSuccess() {
        return success;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }
    public int getItemID() { return itemID; }
}
