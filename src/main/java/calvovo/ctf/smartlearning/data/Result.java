package calvovo.ctf.smartlearning.data;

// Data model Result. Its members and
// JSON keys were worked out from the callers in this tree (ExamRegistration, ExamRegFrag,
// ExamListAdapter).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of an exam registration.
 */
public class Result implements Serializable {

    /**
     * Result text of the exam; null or empty while no result is published.
     */
    @Expose
    @SerializedName("result")
    public String result;
}
