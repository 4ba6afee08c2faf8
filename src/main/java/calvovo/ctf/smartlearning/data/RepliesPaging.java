package calvovo.ctf.smartlearning.data;

// Data model RepliesPaging. Its members
// and JSON keys were worked out from the callers in this tree (ReplyFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of topic replies.
 */
public class RepliesPaging implements Serializable {

    @Expose
    @SerializedName("data")
    public List<Reply> data;

    public List<Reply> getData() {
        return data;
    }
}
