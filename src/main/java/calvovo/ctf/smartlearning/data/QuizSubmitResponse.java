/*
 * Holds the server's reply to a quiz submission as parsed by Gson: whether the attempt passed,
 * plus the marks and the pass mark as strings.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizSubmitResponse {

    @Expose
    @SerializedName("passed")
    protected Boolean passed;
    /**
     * marks and passing_marks stay strings here, whereas Quiz stores numbers, so parse them before
     * comparing.
     */
    @Expose
    @SerializedName("marks")
    protected String marks;
    @Expose
    @SerializedName("passing_marks")
    protected String passingMarks;

    /**
     * A missing or null passed counts as a fail.
     */
    public Boolean getPassed() {
        if (passed == null) {
            return false;
        }
        return passed;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getPassingMarks() {
        return passingMarks;
    }

    public void setPassingMarks(String passingMarks) {
        this.passingMarks = passingMarks;
    }

}
