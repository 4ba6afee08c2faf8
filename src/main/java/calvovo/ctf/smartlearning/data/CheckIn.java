/*
 * Gson fills this object from a check-in reply: total check-in days, the current and longest
 * consecutive streaks, a new-record flag and an optional badge.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckIn {
    /**
     * These keys are capitalised, unlike the snake case used elsewhere, so the annotations must
     * match that case exactly.
     */
    @SerializedName("CheckInDays")
    @Expose
    public Integer checkInDays;
    @SerializedName("ConsecutiveDays")
    @Expose
    public Integer consecutiveDays;
    @SerializedName("MaxConsecutiveDays")
    @Expose
    public Integer maxConsecutiveDays;
    /**
     * Boxed, so null when the key is missing; test it before using it as a condition.
     */
    @SerializedName("NewRecord")
    @Expose
    public Boolean newRecord;
    @SerializedName("Badge")
    @Expose
    public Badge badge;
}
