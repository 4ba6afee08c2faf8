/*
 * Gson model of one discussion topic. Each @Expose field is filled from the JSON key named in its
 * @SerializedName, and the getters and setters read or change those fields. Users, attachments,
 * replies and a discussion are nested as objects. Java-serializing a Topic, as
 * Bundle.putSerializable does, therefore works only if every non-null nested object is
 * Serializable too.
 */
package calvovo.ctf.smartlearning.data;

// Data model Topic. Its members and JSON
// keys were worked out from the callers in this tree (discussion screens, TopicsAdapter,
// NotificationFrag, MainBase).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A question/topic posted in a lesson discussion. Also built by hand (id, discussionId, title)
 * to open a topic from a notification.
 */
public class Topic implements Serializable {

    /**
     * Primitive ints read 0 when their JSON key is absent. A topic built by hand without setId and
     * setDiscussionId has id 0 and discussion id 0.
     */
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("discussion_id")
    public int discussionId;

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

    /**
     * Starts false, so a topic built by hand, or read from JSON that has no "liked" key, reports
     * not liked.
     */
    @Expose
    @SerializedName("liked")
    public Boolean liked = false;

    /**
     * Boxed, unlike the int fields, so it stays null when the JSON has no such key. The same holds
     * for repliesCount. Unbox either only after a null check.
     */
    @Expose
    @SerializedName("likes")
    public Integer likes;

    @Expose
    @SerializedName("replies_count")
    public Integer repliesCount;

    @Expose
    @SerializedName("attachments")
    public List<Attachment> attachments;

    @Expose
    @SerializedName("replies")
    public List<Reply> replies;

    @Expose
    @SerializedName("discussion")
    public Discussion discussion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public Discussion getDiscussion() {
        return discussion;
    }
}
