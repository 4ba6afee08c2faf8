package calvovo.ctf.smartlearning.data;

// Data model Notification. Its members
// and JSON keys were worked out from the callers in this tree (NotificationFrag,
// SharedPreference).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user notification.
 */
public class Notification implements Serializable {

    /**
     * Notification class name; NotificationFrag matches parts such as "NoticeNotification",
     * "DiscussionReplyNotification", "RecommendedNotification", "CourseNotification".
     */
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("created_at")
    public String createdAt;

    /**
     * Null while unread.
     */
    @Expose
    @SerializedName("read_at")
    public String readAt;

    @Expose
    @SerializedName("data")
    public Data data;

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getReadAt() {
        return readAt;
    }

    public Data getData() {
        return data;
    }

    /**
     * Payload of a notification; which members are set depends on the notification type.
     */
    public static class Data implements Serializable {

        @Expose
        @SerializedName("id")
        public Integer id;

        @Expose
        @SerializedName("title")
        public String title;

        /**
         * For notice and offline/manager notifications: the text passed to openScanResult.
         */
        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("discussion_id")
        public Integer discussionId;

        @Expose
        @SerializedName("course")
        public Course course;

        @Expose
        @SerializedName("discussion")
        public Discussion discussion;

        @Expose
        @SerializedName("topic")
        public Topic topic;

        /**
         * Author of a reply (DiscussionReplyNotification).
         */
        @Expose
        @SerializedName("user")
        public User user;

        /**
         * Who recommended the course (RecommendedNotification).
         */
        @Expose
        @SerializedName("recommender")
        public User recommender;

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Integer getDiscussionId() {
            return discussionId;
        }

        public Course getCourse() {
            return course;
        }

        public Discussion getDiscussion() {
            return discussion;
        }

        public Topic getTopic() {
            return topic;
        }

        public User getUser() {
            return user;
        }

        public User getRecommender() {
            return recommender;
        }
    }
}
