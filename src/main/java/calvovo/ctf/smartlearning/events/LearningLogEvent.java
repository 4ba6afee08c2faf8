/*
 * Couples a Retrofit BaseResponse with a String type label, both stored at construction and
 * returned as is by getResponse and getType.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class LearningLogEvent {
    protected Response<BaseResponse> response;
    protected String type;

    public LearningLogEvent(Response<BaseResponse> response, String type) {
        this.response = response;
        this.type = type;
    }

    public Response<BaseResponse> getResponse() {
        return this.response;
    }

    public String getType() {
        return this.type;
    }
}
