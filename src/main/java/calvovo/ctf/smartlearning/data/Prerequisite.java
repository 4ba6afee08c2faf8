/*
 * Binds one prerequisite rule from JSON through Gson: the owning course id, two operator strings,
 * the required courses as a single string, and a list of Course objects. Callers read the public
 * fields directly, since there are no methods.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Prerequisite implements Serializable {

    @Expose
    @SerializedName("course_id")
    public Integer courseId;
    @Expose
    @SerializedName("operator")
    public String operator;
    @Expose
    @SerializedName("next_operator")
    public String nextOperator;
    @Expose
    @SerializedName("required_courses")
    public String requiredCourses;
    @Expose
    @SerializedName("only_courses")
    public List<Course> onlyCourses;

}
