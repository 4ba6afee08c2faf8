package calvovo.ctf.smartlearning.data;

// Data model Attempt. Its members and
// JSON keys were worked out from the callers in this tree (QuizFrag, QuizAttempListAdapter, mock
// exam screens and adapters).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attempt at a quiz or mock exam.
 */
public class Attempt implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    /**
     * Marks scored, out of the quiz's fullMarks.
     */
    @Expose
    @SerializedName("score")
    public Integer score;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    public int getScore() {
        return score == null ? 0 : score;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
