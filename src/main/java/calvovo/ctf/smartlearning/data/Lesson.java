/*
 * Gson fills a lesson from JSON: its parent course and id, title and text, icon, quiz, schedule
 * dates, completion, SCORM id, video and face-to-face flags, a check-in window, attachments, items
 * and a discussion. Most getters and setters pass values through. getCompleted, getFaceToFace and
 * getButtonCheckIn turn null into false, and the check-in date, from and to getters turn null into
 * "", so callers get a value without a null check.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 數據模型-課程
 * 概念有點像是 包含了一個單元所有的內容區
 * ，所以內容的主體都是這個。
 **/
public class Lesson implements Serializable {

    /**
     * Both the nested course and courseId can be filled, and they are not checked against each
     * other.
     */
    @SerializedName("course")
    @Expose
    public Course course;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("course_id")
    @Expose
    public Integer courseId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("icon")
    @Expose
    public String icon;
    /**
     * The quiz id and the nested quiz object come from separate keys, so either one may be present
     * without the other.
     */
    @SerializedName("quiz_id")
    @Expose
    public Integer quizId;
    @SerializedName("start_date")
    @Expose
    public String startDate;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("completed")
    @Expose
    public Boolean completed;
    @SerializedName("scorm_id")
    @Expose
    public Integer scormId;
    @SerializedName("allow_video_fast_forward")
    @Expose
    public Boolean allowVideoFastForward;
    /**
     * These come from their own keys, apart from startDate and endDate, and they have no
     * accessors.
     */
    @SerializedName("lesson_start_date")
    @Expose
    public String lessonStartDate;
    @SerializedName("lesson_end_date")
    @Expose
    public String lessonEndDate;
    /**
     * The default false holds only when the key is missing, because Gson builds the object with
     * the no-arg constructor first. An explicit JSON null sets this boxed field to null, which is
     * why getFaceToFace guards it.
     */
    @SerializedName("is_face_to_face")
    @Expose
    public Boolean isFaceToFace = false;
    @SerializedName("icon_url")
    @Expose
    public String iconUrl;
    /**
     * The same rule holds here: false by default, but null if the JSON sends null, so
     * getButtonCheckIn guards it.
     */
    @SerializedName("is_button_check_in")
    @Expose
    public Boolean isButtonCheckIn = false;
    @SerializedName("check_in_date")
    @Expose
    public String checkInDate;
    @SerializedName("check_in_from")
    @Expose
    public String checkInFrom;
    @SerializedName("check_in_to")
    @Expose
    public String checkInTo;
    @SerializedName("attachments")
    @Expose
    public List<Attachment> attachments = null;
    @SerializedName("items")
    @Expose
    public List<Item> items = null;
    @SerializedName("discussion")
    @Expose
    public Discussion discussion;
    @SerializedName("quiz")
    @Expose
    public Quiz quiz;
    /**
     * It has no accessor and no null guard, unlike the check-in date.
     */
    @SerializedName("check_out_date")
    @Expose
    public String checkOutDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getQuizId() {
        return quizId;
    }

    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    /**
     * A missing or null value reads as false, so a lesson counts as not completed until the server
     * says true.
     */
    public Boolean getCompleted() {
        return completed == null ? false : completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this lesson; it is
     * null when the key was absent.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public Discussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(Discussion discussion) {
        this.discussion = discussion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * setFaceToFace(null) stores null, yet this still returns false, so the getter cannot tell
     * "unset" from "false".
     */
    public Boolean getFaceToFace() {
        return isFaceToFace == null ? false : isFaceToFace;
    }

    public void setFaceToFace(Boolean faceToFace) {
        isFaceToFace = faceToFace;
    }

    /**
     * Null becomes "", so callers can use string methods on it directly, but an empty string sent
     * by the server looks the same as a missing one.
     */
    public String getCheckInDate() {
        return checkInDate == null ? "" : checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    /**
     * Like getAttachments, this returns the stored list or null, with no empty-list fallback.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Boolean getButtonCheckIn() {
        return isButtonCheckIn == null ? false : isButtonCheckIn;
    }

    public void setButtonCheckIn(Boolean buttonCheckIn) {
        isButtonCheckIn = buttonCheckIn;
    }

    /**
     * The from and to bounds get the same null-to-"" treatment, so a check of an empty window has
     * to look at the empty string.
     */
    public String getCheckInFrom() {
        return checkInFrom == null ? "" : checkInFrom;
    }

    public void setCheckInFrom(String checkInFrom) {
        this.checkInFrom = checkInFrom;
    }

    public String getCheckInTo() {
        return checkInTo == null ? "" : checkInTo;
    }

    public void setCheckInTo(String checkInTo) {
        this.checkInTo = checkInTo;
    }

    /**
     * Unlike the check-in getters, this returns null as is when the key is absent.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Integer getScormId() {
        return scormId;
    }

    public void setScormId(Integer scormId) {
        this.scormId = scormId;
    }
}
