/*
 * Wraps a success flag and a Retrofit BaseResponse set at construction.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

/**
 * Request an attempt for a mock exam
 */
public class MockExamsAttemptEvent {
    /**
     * Both fields are public, so code holding an instance can read or reassign them directly
     * without the getters.
     */
    public boolean success = false;
    public Response<BaseResponse> response;

    public MockExamsAttemptEvent(boolean success, Response<BaseResponse> response) {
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
