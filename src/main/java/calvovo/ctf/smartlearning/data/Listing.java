/*
 * Wraps the list of subjects that Gson reads from the "subjects" key; it is null when the key is
 * missing.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Listing implements Serializable {
    @SerializedName("subjects")
    @Expose
    public List<Subject> subjects = null;
}
