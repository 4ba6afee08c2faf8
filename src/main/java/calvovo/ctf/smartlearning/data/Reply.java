package calvovo.ctf.smartlearning.data;

// Data model Reply. Its members and JSON
// keys were worked out from the callers in this tree (DiscussionFrag, RepliesAdapter, ReplyFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A reply to a discussion topic.
 */
public class Reply implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    @Expose
    @SerializedName("user")
    public User user;

    @Expose
    @SerializedName("attachments")
    public List<Attachment> attachments;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
