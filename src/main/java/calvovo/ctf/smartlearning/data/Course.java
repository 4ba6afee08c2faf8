package calvovo.ctf.smartlearning.data;

// Data model Course. Its members and
// JSON keys were worked out from the callers in this tree (course lists, CourseInfoFrag, offline
// course screens, NotificationFrag, viewHolders).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a course (online or offline). Also built by hand with only id and title set,
 * e.g. from a notification, before the full course is loaded.
 */
public class Course implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("cover_url")
    public String coverUrl;

    @Expose
    @SerializedName("icon_url")
    public String iconUrl;

    @Expose
    @SerializedName("start_date")
    public String startDate;

    @Expose
    @SerializedName("end_date")
    public String endDate;

    @Expose
    @SerializedName("published_at")
    public String publishedAt;

    @Expose
    @SerializedName("remark")
    public String remark;

    /**
     * Callers both null-check getCompleted() and negate it directly. The initializer
     * covers an absent key; an explicit JSON null still reads back as null.
     */
    @Expose
    @SerializedName("completed")
    public Boolean completed = false;

    @Expose
    @SerializedName("compulsory")
    public Boolean compulsory = false;

    @Expose
    @SerializedName("liked")
    public Boolean liked = false;

    @Expose
    @SerializedName("recommended")
    public Boolean recommended = false;

    @Expose
    @SerializedName("passed")
    public Boolean passed;

    @Expose
    @SerializedName("likes")
    public Integer likes;

    @Expose
    @SerializedName("enrollment_count")
    public Integer enrollmentCount;

    @Expose
    @SerializedName("recommended_count")
    public Integer recommendedCount;

    /**
     * Position in a ranking list; null outside rankings.
     */
    @Expose
    @SerializedName("rank")
    public Integer rank;

    /**
     * Course score; callers show it through intValue().
     */
    @Expose
    @SerializedName("score")
    public Float score;

    /**
     * Null when the course has no quiz.
     */
    @Expose
    @SerializedName("quiz_id")
    public Integer quizId;

    @Expose
    @SerializedName("quiz")
    public Quiz quiz;

    @Expose
    @SerializedName("evaluation")
    public Evaluation evaluation;

    /**
     * Minimum time in seconds the learner must spend in the course; null means no minimum.
     */
    @Expose
    @SerializedName("minimum_duration")
    public Integer minimumDuration;

    /**
     * Mode of the identity checks while the course is open (e.g. "password"); null or
     * empty disables them.
     */
    @Expose
    @SerializedName("continual_authentication")
    public String continualAuthentication;

    @Expose
    @SerializedName("lessons")
    public List<Lesson> lessons;

    @Expose
    @SerializedName("prerequisites")
    public List<Prerequisite> prerequisites;

    @Expose
    @SerializedName("offline_course")
    public OfflineCourse offlineCourse;

    /**
     * Offline-course enrollment state of the current user, sent as 0/1 counters.
     */
    @Expose
    @SerializedName("approved")
    public Integer approved;

    @Expose
    @SerializedName("pending_approve")
    public Integer pendingApprove;

    @Expose
    @SerializedName("manager_assigned")
    public Integer managerAssigned;

    @Expose
    @SerializedName("cancelled")
    public Integer cancelled;

    @Expose
    @SerializedName("expired")
    public Integer expired;

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getRemark() {
        return remark;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(Boolean compulsory) {
        this.compulsory = compulsory;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    public boolean getPassed() {
        return passed != null && passed;
    }

    public Integer getLikes() {
        return likes;
    }

    public Integer getEnrollmentCount() {
        return enrollmentCount;
    }

    public Integer getRecommendedCount() {
        return recommendedCount;
    }

    public Integer getRank() {
        return rank;
    }

    public Float getScore() {
        return score;
    }

    public Integer getQuizId() {
        return quizId;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    /**
     * A missing minimum reads as 0 here; read the field to tell it from a real 0.
     */
    public int getMinimumDuration() {
        return minimumDuration == null ? 0 : minimumDuration;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public int getApproved() {
        return approved == null ? 0 : approved;
    }

    public int getPendingApprove() {
        return pendingApprove == null ? 0 : pendingApprove;
    }

    public int getManagerAssigned() {
        return managerAssigned == null ? 0 : managerAssigned;
    }

    public int getCancelled() {
        return cancelled == null ? 0 : cancelled;
    }

    public int getExpired() {
        return expired == null ? 0 : expired;
    }
}
