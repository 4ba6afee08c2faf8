package calvovo.ctf.smartlearning.data;

// Data model Subject. Its members and
// JSON keys were worked out from the callers in this tree (Listing, CourseListFrag, subject
// adapters, SharedPreference).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top level of the course listing: a subject holds themes, which hold courses.
 */
public class Subject implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("themes")
    public List<Theme> themes;

    public String getTitle() {
        return title;
    }

    public List<Theme> getThemes() {
        return themes;
    }
}
