/*
 * Maps a flat JSON object, keyed by SCORM data model element names, to strings through Gson. Two
 * key families coexist: the cmi.core.* names of SCORM 1.2, and the SCORM 2004 cmi.* names for
 * location, score, success and completion status, and session time. The dots are part of each key,
 * so the JSON is flat, not nested. Which family is filled depends on what the JSON carries.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScormCMI implements Serializable {

    /**
     * Every value stays a string, including scores and session times, so numeric use needs
     * parsing. A field whose key is absent stays null.
     */
    @Expose
    @SerializedName("cmi.core.lesson_status")
    public String LessonStatus;

    @Expose
    @SerializedName("cmi.core.score.raw")
    public String ScoreRaw;

    @Expose
    @SerializedName("cmi.core.lesson_location")
    public String LessonLocation;

    @Expose
    @SerializedName("cmi.core.session_time")
    public String SessionTime;

    /**
     * These are the SCORM 2004 counterparts of the fields above, and the two families are never
     * merged. To get one score, check both, for example ScoreRaw for cmi.core.score.raw and
     * cmiScoreRaw for cmi.score.raw.
     */
    @Expose
    @SerializedName("cmi.location")
    public String cmiLocation;

    @Expose
    @SerializedName("cmi.score.raw")
    public String cmiScoreRaw;

    @Expose
    @SerializedName("cmi.success_status")
    public String cmiSuccessStatus;

    @Expose
    @SerializedName("cmi.completion_status")
    public String cmiCompletionStatus;

    @Expose
    @SerializedName("cmi.session_time")
    public String cmiSessionTime;

    public String getLessonStatus() {
        return LessonStatus;
    }

    /**
     * Gson binds by the SerializedName, not the field name. Renaming the capitalised fields is
     * therefore safe for JSON but not for code reading them directly.
     */
    public void setLessonStatus(String lessonStatus) {
        LessonStatus = lessonStatus;
    }

    public String getScoreRaw() {
        return ScoreRaw;
    }

    public void setScoreRaw(String scoreRaw) {
        ScoreRaw = scoreRaw;
    }

    public String getLessonLocation() {
        return LessonLocation;
    }

    public void setLessonLocation(String lessonLocation) {
        LessonLocation = lessonLocation;
    }

    public String getSessionTime() {
        return SessionTime;
    }

    public void setSessionTime(String sessionTime) {
        SessionTime = sessionTime;
    }

    public String getCmiLocation() {
        return cmiLocation;
    }

    public void setCmiLocation(String cmiLocation) {
        this.cmiLocation = cmiLocation;
    }

    public String getCmiScoreRaw() {
        return cmiScoreRaw;
    }

    public void setCmiScoreRaw(String cmiScoreRaw) {
        this.cmiScoreRaw = cmiScoreRaw;
    }

    public String getCmiSuccessStatus() {
        return cmiSuccessStatus;
    }

    public void setCmiSuccessStatus(String cmiSuccessStatus) {
        this.cmiSuccessStatus = cmiSuccessStatus;
    }

    public String getCmiCompletionStatus() {
        return cmiCompletionStatus;
    }

    public String getCmiSessionTime() {
        return cmiSessionTime;
    }

    public void setCmiSessionTime(String cmiSessionTime) {
        this.cmiSessionTime = cmiSessionTime;
    }

}
