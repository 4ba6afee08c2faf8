package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

/**
 * No success flag; the response is the only data carried, and it is null when the request failed.
 */
public class OnQuizEvent {
    public Response<BaseResponse> response = null;

    public OnQuizEvent(Response<BaseResponse> response)
    {
        this.response = response;
    }
}
