package calvovo.ctf.smartlearning.data;

// Data model Trainee. Its members and
// JSON keys were worked out from the callers in this tree (trainee/management screens,
// TraineeInfoDialog, exam registration adapters).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a trainee (a recruit handled by a manager), with the linked user account.
 */
public class Trainee implements Serializable {

    /**
     * Compared with == by callers, so it stays a primitive.
     */
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("user")
    public User user;

    @Expose
    @SerializedName("gender")
    public String gender;

    @Expose
    @SerializedName("age")
    public Integer age;

    @Expose
    @SerializedName("education")
    public String education;

    @Expose
    @SerializedName("occupation")
    public String occupation;

    @Expose
    @SerializedName("expiry")
    public String expiry;

    /**
     * Null when no manager has taken the trainee yet.
     */
    @Expose
    @SerializedName("manager_id")
    public Integer managerId;

    @Expose
    @SerializedName("referral_id")
    public Integer referralId;

    @Expose
    @SerializedName("confirmed")
    public Boolean confirmed;

    @Expose
    @SerializedName("locked")
    public Boolean locked;

    @Expose
    @SerializedName("registered")
    public Boolean registered;

    @Expose
    @SerializedName("pending_cancel_count")
    public int pendingCancelCount;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getExpiry() {
        return expiry;
    }

    public Integer getManagerId() {
        return managerId;
    }

    public Integer getReferralId() {
        return referralId;
    }

    public boolean getConfirmed() {
        return confirmed != null && confirmed;
    }

    public boolean getLocked() {
        return locked != null && locked;
    }

    public boolean getRegistered() {
        return registered != null && registered;
    }
}
