/*
 * Stateless signal class carrying no payload beyond its type.
 */
package calvovo.ctf.smartlearning.events;

public class PendingAcceptBackEvent {
    public PendingAcceptBackEvent()
    {
    }
}
