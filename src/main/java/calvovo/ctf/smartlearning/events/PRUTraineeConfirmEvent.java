/*
 * Delivers a PRU trainee confirmation result as a connection flag and a Retrofit response whose
 * body is already converted to User.
 */
package calvovo.ctf.smartlearning.events;

import calvovo.ctf.smartlearning.data.User;

import retrofit2.Response;

public class PRUTraineeConfirmEvent {
    protected boolean connectionSuccess = false;
    protected Response<User> response;

    /**
     * A null success value throws when unboxed into the primitive field.
     */
    public PRUTraineeConfirmEvent(Boolean success, Response<User> response) {
        this.connectionSuccess = success;
        this.response = response;
    }

    public boolean getConnectionSuccess() {
        return connectionSuccess;
    }
    public Response<User> getResponse() {
        return response;
    }

}
