package calvovo.ctf.smartlearning.data;

// Data model Evaluation. Its members and
// JSON keys were worked out from the callers in this tree (EvalFrag, EvalAdapter, CourseInfoFrag,
// MainBase, CheckInOutCourseFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Course evaluation form, split into sections of questions.
 */
public class Evaluation implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("course_id")
    public Integer courseId;

    @Expose
    @SerializedName("sections")
    public List<Section> sections;

    public int getId() {
        return id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public List<Section> getSections() {
        return sections;
    }
}
