package calvovo.ctf.smartlearning.data;

// Data model Discussion. Its members and
// JSON keys were worked out from the callers in this tree (Lesson, TopicsFrag,
// DiscussionReplyFrag, NotificationFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The discussion board of a lesson.
 */
public class Discussion implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("lesson")
    public Lesson lesson;

    public int getId() {
        return id;
    }

    public Lesson getLesson() {
        return lesson;
    }
}
