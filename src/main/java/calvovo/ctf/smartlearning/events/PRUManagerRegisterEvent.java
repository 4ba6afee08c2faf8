/*
 * Holds a connection flag and the untyped OkHttp-body response from a PRU manager registration
 * call, leaving parsing to the reader.
 */
package calvovo.ctf.smartlearning.events;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PRUManagerRegisterEvent {
    protected boolean connectionSuccess = false;
    /**
     * An OkHttp ResponseBody is a one-shot stream: it can be read once and should then be closed.
     */
    protected Response<ResponseBody> response;

    public PRUManagerRegisterEvent(Boolean success, Response<ResponseBody> response) {
        this.connectionSuccess = success;
        this.response = response;
    }

    public Response<ResponseBody> getResponse() {
        return response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
}
