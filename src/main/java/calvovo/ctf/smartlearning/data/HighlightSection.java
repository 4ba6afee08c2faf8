package calvovo.ctf.smartlearning.data;

// Data model HighlightSection. Its
// members and JSON keys were worked out from the callers in this tree (course page,
// HighLightSectionFrag/Adapter, SharedPreference).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A titled row of highlights on the course page.
 */
public class HighlightSection implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("highlights")
    public List<Highlight> highlights;

    public String getTitle() {
        return title;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }
}
