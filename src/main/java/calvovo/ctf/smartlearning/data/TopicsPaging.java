package calvovo.ctf.smartlearning.data;

// Data model TopicsPaging. Its members
// and JSON keys were worked out from the callers in this tree (TopicsFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of discussion topics.
 */
public class TopicsPaging implements Serializable {

    @Expose
    @SerializedName("data")
    public List<Topic> data;

    public List<Topic> getData() {
        return data;
    }
}
