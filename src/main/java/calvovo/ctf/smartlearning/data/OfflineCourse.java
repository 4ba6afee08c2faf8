/*
 * Holds one offline course record that Gson reads from or writes to JSON, with each field bound to
 * a snake_case key by @SerializedName. Gson fills the public fields by reflection. The getters and
 * setters pass values straight through, with no defaults or checks. No field has an initializer,
 * so any key missing from the JSON leaves its field null, and callers must null-check before
 * unboxing an Integer or reading a String.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflineCourse {

    @Expose
    @SerializedName("course_id")
    public Integer courseId;
    /**
     * The title comes in three locale variants under separate keys. Nothing in this class picks
     * one, so the caller chooses by display language.
     */
    @Expose
    @SerializedName("title_zh_hk")
    public String titleZhHk;
    @Expose
    @SerializedName("title_zh_cn")
    public String titleZhCn;
    @Expose
    @SerializedName("title_en")
    public String titleEn;
    @Expose
    @SerializedName("confirm")
    public Integer confirm;
    /**
     * Quotas and enrollment counts come in independent public and admin pairs. Nothing here checks
     * that a count stays within its quota.
     */
    @Expose
    @SerializedName("public_quota")
    public Integer publicQuota;
    @Expose
    @SerializedName("admin_quota")
    public Integer adminQuota;
    /**
     * The fee is kept as the raw JSON string, not a number, so any arithmetic or formatting needs
     * the caller to parse it first.
     */
    @Expose
    @SerializedName("fee")
    public String fee;
    @Expose
    @SerializedName("public_enrollment_count")
    public Integer publicEnrollmentCount;
    @Expose
    @SerializedName("admin_enrollment_count")
    public Integer adminEnrollmentCount;
    @Expose
    @SerializedName("reminder")
    public String reminder;
    /**
     * The registration dates and the created and updated timestamps are plain strings in whatever
     * format the JSON carries. This class does no parsing or range checks on them.
     */
    @Expose
    @SerializedName("register_start_date")
    public String registerStartDate;
    @Expose
    @SerializedName("register_end_date")
    public String registerEndDate;
    /**
     * The send_* flags and confirm are Integer, not Boolean, so Gson expects JSON numbers for
     * them. A JSON true or false in one of these keys makes Gson throw during deserialization.
     */
    @Expose
    @SerializedName("send_to_manager")
    public Integer sendToManager;
    @Expose
    @SerializedName("send_to_student")
    public Integer sendToStudent;
    @Expose
    @SerializedName("send_notification")
    public Integer sendNotification;
    @Expose
    @SerializedName("send_email")
    public Integer sendEmail;
    @Expose
    @SerializedName("enquiry_email")
    public String enquiryEmail;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Each getter returns the stored value unchanged, so a missing key yields null. Assigning
     * getCourseId() to an int then throws NullPointerException, and the same holds for every other
     * Integer getter here.
     */
    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getTitleZhHk() {
        return titleZhHk;
    }

    public void setTitleZhHk(String titleZhHk) {
        this.titleZhHk = titleZhHk;
    }

    public String getTitleZhCn() {
        return titleZhCn;
    }

    public void setTitleZhCn(String titleZhCn) {
        this.titleZhCn = titleZhCn;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public Integer getConfirm() {
        return confirm;
    }

    public void setConfirm(Integer confirm) {
        this.confirm = confirm;
    }

    public Integer getPublicQuota() {
        return publicQuota;
    }

    public void setPublicQuota(Integer publicQuota) {
        this.publicQuota = publicQuota;
    }

    public Integer getAdminQuota() {
        return adminQuota;
    }

    public void setAdminQuota(Integer adminQuota) {
        this.adminQuota = adminQuota;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getRegisterStartDate() {
        return registerStartDate;
    }

    public void setRegisterStartDate(String registerStartDate) {
        this.registerStartDate = registerStartDate;
    }

    public String getRegisterEndDate() {
        return registerEndDate;
    }

    public void setRegisterEndDate(String registerEndDate) {
        this.registerEndDate = registerEndDate;
    }

    public Integer getSendToManager() {
        return sendToManager;
    }

    public void setSendToManager(Integer sendToManager) {
        this.sendToManager = sendToManager;
    }

    public Integer getSendToStudent() {
        return sendToStudent;
    }

    public void setSendToStudent(Integer sendToStudent) {
        this.sendToStudent = sendToStudent;
    }

    public Integer getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(Integer sendNotification) {
        this.sendNotification = sendNotification;
    }

    public Integer getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(Integer sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPublicEnrollmentCount() {
        return publicEnrollmentCount;
    }

    public void setPublicEnrollmentCount(Integer publicEnrollmentCount) {
        this.publicEnrollmentCount = publicEnrollmentCount;
    }

    public Integer getAdminEnrollmentCount() {
        return adminEnrollmentCount;
    }

    public void setAdminEnrollmentCount(Integer adminEnrollmentCount) {
        this.adminEnrollmentCount = adminEnrollmentCount;
    }

    public String getEnquiryEmail() {
        return enquiryEmail;
    }

    public void setEnquiryEmail(String enquiryEmail) {
        this.enquiryEmail = enquiryEmail;
    }

}
