/*
 * Payload-free signal; the empty constructor adds nothing to the default.
 */
package calvovo.ctf.smartlearning.events;

public class SwitchBannerEvent {
    public SwitchBannerEvent()
    {
    }
}
