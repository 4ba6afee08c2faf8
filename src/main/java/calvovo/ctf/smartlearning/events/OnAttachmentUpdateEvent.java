/*
 * Carries only the Retrofit response of an attachment update, with no separate success flag.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class OnAttachmentUpdateEvent {
    /**
     * Public and assignable, so any holder can replace the response after construction.
     */
    public Response<BaseResponse> response = null;

    public OnAttachmentUpdateEvent(Response<BaseResponse> response)
    {
        this.response = response;
    }
}
