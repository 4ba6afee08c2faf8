/*
 * Gson fills four learning counters: non-compulsory, compulsory, recommended and completed. Fields
 * are protected; the getters and setters only pass values through.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LearningLog implements Serializable {
    /**
     * The JSON key has a hyphen, which cannot appear in a Java identifier, so this annotation is
     * the only link to it.
     */
    @SerializedName("non-compulsory")
    @Expose
    protected Integer nonCompulsory;
    @SerializedName("compulsory")
    @Expose
    protected Integer compulsory;
    @SerializedName("recommended")
    @Expose
    protected Integer recommended;
    @SerializedName("completed")
    @Expose
    protected Integer completed;

    /**
     * Each getter returns a boxed Integer that is null when its key was missing; unboxing that to
     * int throws NullPointerException.
     */
    public Integer getCompleted() {
        return completed;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Integer getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(Integer compulsory) {
        this.compulsory = compulsory;
    }

    public Integer getNonCompulsory() {
        return nonCompulsory;
    }

    public void setNonCompulsory(Integer nonCompulsory) {
        this.nonCompulsory = nonCompulsory;
    }

    public Integer getRecommended() {
        return recommended;
    }

    public void setRecommended(Integer recommended) {
        this.recommended = recommended;
    }
}
