package calvovo.ctf.smartlearning.data;

// Data model Highlight. Its members and
// JSON keys were worked out from the callers in this tree (HighlightAdapter).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One highlighted entry; the image falls back to coverUrl when imageUrl is null.
 */
public class Highlight implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    @Expose
    @SerializedName("cover_url")
    public String coverUrl;

    /**
     * The highlighted course; may be null.
     */
    @Expose
    @SerializedName("highlightable")
    public Course highlightable;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Course getHighlightable() {
        return highlightable;
    }
}
