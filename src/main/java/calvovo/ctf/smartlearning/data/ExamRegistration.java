/*
 * Gson fills one exam registration from JSON: nested exam, trainee, manager and result objects,
 * plus who started or cancelled it, its status, timestamps, a due date, an admin assignment id,
 * gender and phone.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Suppressing unused warnings fits a class whose fields are set only by Gson through reflection.
 */
@SuppressWarnings("unused")
public class ExamRegistration implements Serializable {

    /**
     * Each boxed or object field is null when its key is absent, because no defaults are set.
     */
    @SerializedName("cancelled_by")
    @Expose
    public String cancelledBy;

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("initiated_by")
    @Expose
    public String initiatedBy;

    /**
     * When non-null, each nested object is written along with this one by Java serialization, so
     * each type has to be Serializable for that to succeed.
     */
    @SerializedName("exam")
    @Expose
    public Exam exam;

    @SerializedName("trainee")
    @Expose
    public Trainee trainee;

    @SerializedName("manager")
    @Expose
    public Manager manager;

    @SerializedName("result")
    @Expose
    public Result result;

    @SerializedName("updated_at")
    @Expose
    public String updatedAt;

    @SerializedName("created_at")
    @Expose
    public String createdAt;

    @SerializedName("status")
    @Expose
    public String status;

    /**
     * The due date is a raw string in whatever format the server sends.
     */
    @SerializedName("admin_assignment_or_exam_enrollment_due_date")
    @Expose
    public String adminAssignmentOrExamEnrollmentDueDate;

    @SerializedName("admin_assignment_id")
    @Expose
    public Integer adminAssignmentId;


    /**
     * Held as a Boolean, so it is tri-state: true, false, or null when absent.
     */
    @SerializedName("gender")
    @Expose
    public Boolean gender;

    @SerializedName("phone")
    @Expose
    public String phone;

}
