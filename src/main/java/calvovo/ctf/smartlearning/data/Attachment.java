package calvovo.ctf.smartlearning.data;

// Data model Attachment. Its members and
// JSON keys were worked out from the callers in this tree (MainBase downloads, ItemListAdapter,
// AttachViewHolder, PDFViewer, VideoPlayer, VideoFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a lesson attachment (document, image or video), also nested in topics,
 * replies and submitted videos.
 */
public class Attachment implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * MIME-like type, e.g. "video/mp4"; VideoFrag checks contains("video").
     */
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Streaming address of a video (.mp4 or an encrypted .m3u8 playlist).
     */
    @Expose
    @SerializedName("stream_url")
    public String streamUrl;

    @Expose
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    /**
     * Base64 AES key used to decrypt the downloaded file or the HLS stream.
     */
    @Expose
    @SerializedName("key")
    public String key;

    /**
     * Sizes in bytes, sent as strings; callers parse them with Long.valueOf.
     */
    @Expose
    @SerializedName("original_size")
    public String originalSize;

    @Expose
    @SerializedName("encrypted_size")
    public String encryptedSize;

    /**
     * Length of a video in seconds; null for other files (the size is shown instead).
     */
    @Expose
    @SerializedName("duration")
    public Integer duration;

    @Expose
    @SerializedName("liked")
    public Boolean liked = false;

    @Expose
    @SerializedName("likes")
    public Integer likes;

    @Expose
    @SerializedName("completed")
    public boolean completed;

    /**
     * VideoPlayer reports progress every completionCriteriaCount seconds; 0 or null
     * disables the periodic report.
     */
    @Expose
    @SerializedName("completion_criteria_count")
    public Integer completionCriteriaCount;

    /**
     * Quiz shown inside the PDF viewer; null when the attachment has none.
     */
    @Expose
    @SerializedName("quiz_id")
    public Integer quizID;

    /**
     * Course and lesson the attachment was downloaded for. Filled in by the app before an
     * offline download (setCourseId/setLessonId); -1 means unknown.
     */
    @Expose
    @SerializedName("course_id")
    public int courseId = -1;

    @Expose
    @SerializedName("lesson_id")
    public int lessonId = -1;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getKey() {
        return key;
    }

    public String getOriginalSize() {
        return originalSize;
    }

    public String getEncryptedSize() {
        return encryptedSize;
    }

    public Integer getDuration() {
        return duration;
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

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
}
