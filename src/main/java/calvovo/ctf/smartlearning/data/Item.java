package calvovo.ctf.smartlearning.data;

// Data model Item. Its members and JSON
// keys were worked out from the callers in this tree (ItemListAdapter, VideoFrag, PDFViewer,
// VideoPlayer, MainBase).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a lesson's item list. It points at its content through contentType and contentId.
 */
public class Item implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * Type of the linked content; callers test contains("Attachment"), "Video", "Quiz"
     * and "Scorm".
     */
    @Expose
    @SerializedName("content_type")
    public String contentType;

    /**
     * Id of the linked attachment, video, quiz or scorm package.
     */
    @Expose
    @SerializedName("content_id")
    public Integer contentId;

    @Expose
    @SerializedName("completed")
    public boolean completed;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getContentId() {
        return contentId;
    }
}
