/*
 * Stateless signal; its explicit empty constructor matches the default one.
 */
package calvovo.ctf.smartlearning.events;

public class OnVideoCaptureEvent {
    public OnVideoCaptureEvent()
    {
    }
}
