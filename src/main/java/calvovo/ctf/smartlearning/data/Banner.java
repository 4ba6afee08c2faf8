package calvovo.ctf.smartlearning.data;

// Data model Banner. Its members and
// JSON keys were worked out from the callers in this tree (CourseFrag, SliderImageFrag,
// SharedPreference).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One slide of the cover slider on the course page.
 */
public class Banner implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    /**
     * Target opened on tap; may be null or empty.
     */
    @Expose
    @SerializedName("url")
    public String url;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
