/*
 * Holds two JSON lists, trainees and users, filled by Gson and read through public fields. Either
 * list stays null when its key is absent.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Trainees implements Serializable {

    @Expose
    @SerializedName("trainees")
    public List<Trainee> trainees;

    @Expose
    @SerializedName("users")
    public List<User> users;

}
