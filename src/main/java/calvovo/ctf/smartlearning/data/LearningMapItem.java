/*
 * Gson fills one learning map entry from JSON: ids, a title, a schedule of dates, flags for
 * completion, publishing, notification and ordering, a position, and course counts next to the
 * course list itself. Every date stays a raw string, and every boxed field is null when its key is
 * absent.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LearningMapItem implements Serializable {
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("unit_id")
    @Expose
    public Integer unitId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("external_id")
    @Expose
    public String externalId;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("start_date")
    @Expose
    public String startDate;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("view_user_id")
    @Expose
    public String viewUserId;
    @SerializedName("view_learning_map_id")
    @Expose
    public Integer viewLearningMapId;
    @SerializedName("updated_permission_at")
    @Expose
    public String updatedPermissionAt;
    @SerializedName("completed")
    @Expose
    public Boolean completed;
    @SerializedName("published")
    @Expose
    public Boolean published;
    @SerializedName("day")
    @Expose
    public String day;
    /**
     * Declared as Object, so Gson picks the type from the JSON value: a string stays a String, a
     * number becomes a Double and an object becomes a map. Callers must check the type before they
     * cast it.
     */
    @SerializedName("cert_id")
    @Expose
    public Object certId;
    @SerializedName("with_notification")
    @Expose
    public Boolean withNotification;
    @SerializedName("ordered")
    @Expose
    public Boolean ordered;
    /**
     * Position of this entry, next to the ordered flag; nothing here sorts by it.
     */
    @SerializedName("order")
    @Expose
    public Integer order;
    @SerializedName("last_viewed")
    @Expose
    public String lastViewed;
    /**
     * These counts come from the server and are not derived from courses, so they can differ from
     * courses.size(), and courses can be null while they are set.
     */
    @SerializedName("marked_courses_count")
    @Expose
    public Integer markedCoursesCount;
    @SerializedName("completed_courses_count")
    @Expose
    public Integer completedCoursesCount;
    @SerializedName("courses_count")
    @Expose
    public Integer coursesCount;
    /**
     * The explicit null changes nothing; Gson leaves the field null when the key is absent.
     */
    @SerializedName("courses")
    @Expose
    public List<Course> courses = null;
    @SerializedName("assigned_date")
    @Expose
    public String assignedDate;

}
