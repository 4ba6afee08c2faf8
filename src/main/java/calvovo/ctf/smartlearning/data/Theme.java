package calvovo.ctf.smartlearning.data;

// Data model Theme. Its members and JSON
// keys were worked out from the callers in this tree (theme screens, CourseListFrag,
// ThemeViewAdapter, SharedPreference).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A theme of the course listing with its courses.
 */
public class Theme implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("icon_url")
    public String iconUrl;

    @Expose
    @SerializedName("courses")
    public List<Course> courses;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<Course> getCourses() {
        return courses;
    }
}
