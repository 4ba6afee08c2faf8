package calvovo.ctf.smartlearning.data;

// Data model MockExam. Its members and
// JSON keys were worked out from the callers in this tree (mock exam screens and adapters,
// QuizFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a mock exam and the current user's attempts at it.
 */
public class MockExam implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("quiz")
    public Quiz quiz;

    /**
     * Time limit in seconds.
     */
    @Expose
    @SerializedName("time_limit")
    public Integer timeLimit;

    /**
     * Average marks over the attempts; may be fractional.
     */
    @Expose
    @SerializedName("average_score")
    public Double averageScore;

    /**
     * Number of passed attempts (shown as "Number of pass").
     */
    @Expose
    @SerializedName("passed")
    public int passed;

    /**
     * Oldest first; the last entry is the latest attempt.
     */
    @Expose
    @SerializedName("attempts")
    public List<Attempt> attempts = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public Integer getTimeLimit() {
        return timeLimit;
    }

    public Double getAverageScore() {
        return averageScore;
    }

    public int getPassed() {
        return passed;
    }

    /**
     * Never null: a missing list reads as a new empty list.
     */
    public List<Attempt> getAttempts() {
        return attempts == null ? new ArrayList<Attempt>() : attempts;
    }
}
