/*
 * Carries a quiz as exchanged with the server through Gson: its settings, its questions and unit,
 * and the current user's result state. The explicit no-argument constructor runs before Gson fills
 * fields, so initializers survive when a key is absent. A JSON null or a setter call with null
 * still clears them. The Boolean flag getters then fold null to false, so callers can test them
 * without null checks.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Quiz implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * passingMarks is a Float while marks and fullMarks are Integer. Comparing a score with the
     * pass mark therefore unboxes both values, for example 7 against 6.5f compares as 7.0f >=
     * 6.5f. The comparison throws NullPointerException if either value is null.
     */
    @Expose
    @SerializedName("passing_marks")
    public Float passingMarks;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;
    /**
     * Starts as an empty ArrayList, so a quiz whose JSON has no questions key still has a list.
     */
    @Expose
    @SerializedName("questions")
    public List<Question> questions = new ArrayList<>();
    @Expose
    @SerializedName("unit")
    public Unit unit;
    @Expose
    @SerializedName("is_submitted")
    public Boolean isSubmitted = false;
    /**
     * canRedo defaults to true when the key is absent, but getCanRedo maps null to false. A
     * missing key and an explicit JSON null therefore give opposite answers.
     */
    @Expose
    @SerializedName("can_redo")
    public Boolean canRedo = true;
    @Expose
    @SerializedName("show_remarks")
    public Boolean showRemarks = false;
    @Expose
    @SerializedName("show_correct")
    public Boolean showCorrect = false;
    @Expose
    @SerializedName("show_incorrect")
    public Boolean showIncorrect = false;
    @Expose
    @SerializedName("completed")
    public Boolean completed;
    @Expose
    @SerializedName("marks")
    public Integer marks;
    @Expose
    @SerializedName("full_marks")
    public Integer fullMarks;

    @Expose
    @SerializedName("time_allowed")
    public Integer timeAllowed;

    @Expose
    @SerializedName("maximum_attempts")
    public Integer maximumAttempts;

    /**
     * failsCount starts at 0 when the key is absent. timeAllowed and maximumAttempts start null
     * and are read through their public fields.
     */
    @Expose
    @SerializedName("fails_count")
    public Integer failsCount = 0;

    @Expose
    @SerializedName("passed")
    public Boolean passed;

    public Quiz() {
    }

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

    public Float getPassingMarks() {
        return passingMarks;
    }

    public void setPassingMarks(Float passingMarks) {
        this.passingMarks = passingMarks;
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

    /**
     * On null this returns a new empty list that is not stored, so items added to it are lost. To
     * change the quiz's questions, go through the field or setQuestions.
     */
    public List<Question> getQuestions() {
        if (questions == null) {
            return new ArrayList<>();
        }
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Boolean getIsSubmitted() {
        if (isSubmitted == null) {
            return false;
        }
        return isSubmitted;
    }

    public void setIsSubmitted(Boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public Boolean getCanRedo() {
        if (canRedo == null) {
            return false;
        }
        return canRedo;
    }

    public void setCanRedo(Boolean canRedo) {
        this.canRedo = canRedo;
    }

    public Boolean getShowCorrect() {
        if (showCorrect == null) {
            return false;
        }
        return showCorrect;
    }

    public void setShowCorrect(Boolean showCorrect) {
        this.showCorrect = showCorrect;
    }

    public Boolean getShowIncorrect() {
        if (showIncorrect == null) {
            return false;
        }
        return showIncorrect;
    }

    public void setShowIncorrect(Boolean showIncorrect) {
        this.showIncorrect = showIncorrect;
    }

    public Boolean getShowRemarks() {
        if (showRemarks == null) {
            return false;
        }
        return showRemarks;
    }

    public void setShowRemarks(Boolean showRemarks) {
        this.showRemarks = showRemarks;
    }

    /**
     * Unlike the other Boolean getters, this passes null through, so unboxing the result to
     * boolean throws when the key was missing.
     */
    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * A null passed reads as false, the same way getIsSubmitted and the show flags do.
     */
    public Boolean getPassed() {
        return passed == null ? false : passed;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public Integer getFullMarks() {
        return fullMarks;
    }

    public void setFullMarks(Integer fullMarks) {
        this.fullMarks = fullMarks;
    }

}
