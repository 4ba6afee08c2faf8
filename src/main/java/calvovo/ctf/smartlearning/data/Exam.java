package calvovo.ctf.smartlearning.data;

// Data model Exam. Its members and JSON
// keys were worked out from the callers in this tree (exam screens, ExamListAdapter,
// AssignTraineeFrag, ConfirmReferAssignFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of an exam session open for registration. Read mostly through its public fields.
 */
public class Exam implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("paper")
    public String paper;

    /**
     * Exam mode; callers test contains("computer") for computer-based exams.
     */
    @Expose
    @SerializedName("mode")
    public String mode;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("fee")
    public int fee;

    /**
     * Dates as "yyyy-MM-dd HH:mm:ss" strings, parsed by the callers.
     */
    @Expose
    @SerializedName("start_date")
    public String startDate;

    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("register_expiry")
    public String registerExpiry;

    @Expose
    @SerializedName("admin_assignment_due")
    public String adminAssignmentDue;

    @Expose
    @SerializedName("remaining_public_quota")
    public int remainingPublicQuota;

    @Expose
    @SerializedName("has_pending_admin_assignments")
    public int hasPendingAdminAssignments;

    @Expose
    @SerializedName("my_admin_assignments_count")
    public Integer myAdminAssignmentsCount;

    @Expose
    @SerializedName("my_remaining_admin_assignments_count")
    public Integer myRemainingAdminAssignmentsCount;

    public int getId() {
        return id;
    }
}
