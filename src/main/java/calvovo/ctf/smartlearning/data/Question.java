package calvovo.ctf.smartlearning.data;

// Data model Question. Its members and
// JSON keys were worked out from the callers in this tree (QuizFrag, EvalAdapter, EvalFrag,
// PDFViewer, VideoPlayer, Quiz).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a quiz or evaluation question.
 */
public class Question implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    /**
     * Body type, e.g. "EvaluationOpenBody", "EvaluationScaleBody", "EvaluationMcBody".
     * EvalFrag also builds rows by hand with "-1" (section title) and "-2" (submit row).
     */
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("body")
    public Body body;

    @Expose
    @SerializedName("choices")
    public List<Choice> choices;

    /**
     * The learner's answer to an open question in a past attempt.
     */
    @Expose
    @SerializedName("response")
    public String response;

    /**
     * PDF page on which the question pops up (PDFViewer).
     */
    @Expose
    @SerializedName("page")
    public Integer page;

    /**
     * Video second at which the question pops up (VideoPlayer).
     */
    @Expose
    @SerializedName("second")
    public Integer second;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Body getBody() {
        return body;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * Type-specific part of a question: choices, the answer of an open question, or the scale
     * and its labels.
     */
    public static class Body implements Serializable {

        /**
         * Expected answer of an open question; compared with Question.response.
         */
        @Expose
        @SerializedName("answer")
        public String answer;

        @Expose
        @SerializedName("choices")
        public List<Choice> choices;

        /**
         * Number of steps of a scale question.
         */
        @Expose
        @SerializedName("scale")
        public Integer scale;

        @Expose
        @SerializedName("min_label_content")
        public String minLabelContent;

        @Expose
        @SerializedName("max_label_content")
        public String maxLabelContent;

        public List<Choice> getChoices() {
            return choices;
        }

        public int getScale() {
            return scale == null ? 0 : scale;
        }

        public String getMinLabelContent() {
            return minLabelContent;
        }

        public String getMaxLabelContent() {
            return maxLabelContent;
        }
    }
}
