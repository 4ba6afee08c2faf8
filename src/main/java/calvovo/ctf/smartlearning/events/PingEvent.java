package calvovo.ctf.smartlearning.events;

// PingEvent, written from its poster works/PingWork.java
// in the style of the other events (e.g. LoginDryRunEvent). No subscriber in the tree reads it.

import calvovo.ctf.smartlearning.data.BaseResponse;

import retrofit2.Response;

public class PingEvent {
    private boolean serverAvailable = false;

    private final Response<BaseResponse> response;

    /**
     * PingWork passes false only for an HTTP 503 answer (server in maintenance); a transport
     * failure passes true with a null response.
     */
    public PingEvent(Boolean serverAvailable, Response<BaseResponse> response)
    {
        this.serverAvailable = serverAvailable;
        this.response = response;
    }

    public Response<BaseResponse> getResponse()
    {
        return this.response;
    }

    public boolean getServerAvailable()
    {
        return serverAvailable;
    }
}
