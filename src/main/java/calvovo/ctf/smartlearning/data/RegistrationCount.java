/*
 * Holds the number of registrations in each state (confirmed, cancelled, expired, pending and
 * pending cancel) as read from JSON. Every getter turns a null field into 0, so callers can add or
 * compare counts without null checks.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationCount implements Serializable {

    /**
     * The fields have no initializers, so reading them directly instead of through the getters can
     * give null.
     */
    @Expose
    @SerializedName("confirmed")
    public Integer confirmed;

    @Expose
    @SerializedName("cancelled")
    public Integer cancelled;

    @Expose
    @SerializedName("expired")
    public Integer expired;

    @Expose
    @SerializedName("pending")
    public Integer pending;

    @Expose
    @SerializedName("pending_cancel")
    public Integer pendingCancel;

    /**
     * For example, with {"confirmed":3}, getConfirmed() returns 3 and getCancelled() returns 0,
     * while the cancelled field itself stays null.
     */
    public Integer getCancelled() {
        if (cancelled == null) {
            return 0;
        }
        return cancelled;
    }

    public void setCancelled(Integer cancelled) {
        this.cancelled = cancelled;
    }

    public Integer getConfirmed() {
        if (confirmed == null) {
            return 0;
        }
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public Integer getExpired() {
        if (expired == null) {
            return 0;
        }
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public Integer getPending() {
        if (pending == null) {
            return 0;
        }
        return pending;
    }

    public void setPending(Integer pending) {
        this.pending = pending;
    }

    public Integer getPendingCancel() {
        if (pendingCancel == null) {
            return 0;
        }
        return pendingCancel;
    }

    public void setPendingCancel(Integer pendingCancel) {
        this.pendingCancel = pendingCancel;
    }

}
