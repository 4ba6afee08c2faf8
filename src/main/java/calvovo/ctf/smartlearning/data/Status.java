package calvovo.ctf.smartlearning.data;

// Data model Status. Its members and
// JSON keys were worked out from the callers in this tree (ExamRegFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status answer of an exam registration request.
 */
public class Status implements Serializable {

    /**
     * Registration status, e.g. "pending", "pending_cancel", "confirmed", "cancelled".
     */
    @Expose
    @SerializedName("status")
    public String status;
}
