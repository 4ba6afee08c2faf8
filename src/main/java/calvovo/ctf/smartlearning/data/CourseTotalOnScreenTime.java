/*
 * Pairs a course id with a total duration, both filled by Gson from "course" and "total_duration".
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseTotalOnScreenTime implements Serializable {

    @SerializedName("course")
    @Expose
    public Integer course;
    /**
     * Has no accessor; read it through the public field, and expect null when the key is absent.
     */
    @SerializedName("total_duration")
    @Expose
    public Integer totalDuration;

    public Integer getCourse() {
        return course;
    }

    public void setCourse(Integer course) {
        this.course = course;
    }
}
