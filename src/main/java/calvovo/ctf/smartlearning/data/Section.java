package calvovo.ctf.smartlearning.data;

// Data model Section. Its members and
// JSON keys were worked out from the callers in this tree (EvalFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of evaluation questions.
 */
public class Section implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("questions")
    public List<Question> questions;

    public String getTitle() {
        return title;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
