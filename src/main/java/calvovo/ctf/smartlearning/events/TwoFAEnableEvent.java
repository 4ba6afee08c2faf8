/*
 * Carries a single public, reassignable success flag about 2FA enabling.
 */
package calvovo.ctf.smartlearning.events;

public class TwoFAEnableEvent {
    public boolean success = false;

    public TwoFAEnableEvent(boolean success)
    {
        this.success = success;
    }
}
