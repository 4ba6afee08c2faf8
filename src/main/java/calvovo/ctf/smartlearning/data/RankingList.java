/*
 * Groups three ranked course lists read from one JSON object under the keys enrollments, likes and
 * recommends. Access is through plain getters and setters.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankingList implements Serializable {

    /**
     * Each list stays null until it is set or present in the JSON. The getters return that null
     * rather than an empty list, so check before iterating. Gson keeps the element order of each
     * JSON array.
     */
    @Expose
    @SerializedName("enrollments")
    protected List<Course> enrollments = null;
    @Expose
    @SerializedName("likes")
    protected List<Course> likes = null;
    @Expose
    @SerializedName("recommends")
    protected List<Course> recommends = null;

    public List<Course> getEnrollments() {
        return enrollments;
    }

    public void setEnrollments(List<Course> enrollments) {
        this.enrollments = enrollments;
    }

    public List<Course> getLikes() {
        return likes;
    }

    public void setLikes(List<Course> likes) {
        this.likes = likes;
    }

    public List<Course> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<Course> recommends) {
        this.recommends = recommends;
    }

}
