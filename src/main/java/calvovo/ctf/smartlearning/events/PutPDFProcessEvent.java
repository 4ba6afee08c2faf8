/*
 * Reports PDF process progress for one integer id, together with the Retrofit response and a
 * completed flag.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class PutPDFProcessEvent {

    protected int id;
    protected boolean completed = false;
    protected Response<BaseResponse> response;

    /**
     * The parameter order (id, response, completed) differs from the field order, so call sites
     * must keep the boolean last.
     */
    public PutPDFProcessEvent(int id, Response<BaseResponse> response, boolean completed) {
        this.id = id;
        this.response = response;
        this.completed = completed;
    }

    public boolean getCompleted() {
        return completed;
    }

    public int getId() {
        return id;
    }

    public Response<BaseResponse> getResponse() {
        return response;
    }
}
