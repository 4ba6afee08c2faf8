/*
 * Wraps a success flag and a Retrofit BaseResponse, both set once at construction; getIsSuccess
 * and getResponse return them as stored.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

/**
 * Event for Exam Stats API
 */

public class ExamStatsEvent {
    protected boolean success = false;
    protected Response<BaseResponse> response;

    /**
     * The flag parameter is a primitive boolean, so callers cannot pass null for it.
     */
    public ExamStatsEvent(boolean success, Response<BaseResponse> response) {
        this.success = success;
        this.response = response;
    }

    public boolean getIsSuccess() {
        return this.success;
    }

    public Response<BaseResponse> getResponse() {
        return this.response;
    }
}
