/*
 * Gson fills an ability's name and title from JSON, and the one method tells whether the name
 * grants lesson attendance recording.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ability {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * Substring test, so any longer name that holds the key also passes; a null name, as when the
     * key is absent, throws NullPointerException.
     */
    public boolean canTakeAttendance(){
        return name.contains("record_lesson_attendance");
    }
}
