/*
 * Stateless signal; only its type conveys meaning to receivers.
 */
package calvovo.ctf.smartlearning.events;

public class UserInfoReadyEvent {

    public UserInfoReadyEvent()
    {
    }

}
