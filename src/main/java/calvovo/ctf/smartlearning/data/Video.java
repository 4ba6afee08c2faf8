package calvovo.ctf.smartlearning.data;

// Data model Video. Its members and JSON
// keys were worked out from the callers in this tree (SubmittedVideoDialog, VideoFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video submitted by the learner for a video item. Passed around in Bundles, so it stays
 * Serializable.
 */
public class Video implements Serializable {

    @Expose
    @SerializedName("attachment")
    public Attachment attachment;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    public Attachment getAttachment() {
        return attachment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
