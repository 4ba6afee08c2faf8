package calvovo.ctf.smartlearning.data;

// Data model Choice. Its members and
// JSON keys were worked out from the callers in this tree (QuizFrag, EvalAdapter, EvalFrag,
// PDFViewer, VideoPlayer).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a multiple-choice question (quiz, evaluation or in-video/in-PDF question).
 */
public class Choice implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("is_correct")
    public boolean isCorrect;

    /**
     * Present when the choice comes from a past attempt.
     */
    @Expose
    @SerializedName("response")
    public Response response;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The learner's recorded answer for this choice.
     */
    public static class Response implements Serializable {

        @Expose
        @SerializedName("selected")
        public boolean selected;

        public boolean getSelected() {
            return selected;
        }
    }
}
