/*
 * Holds one page of exam registrations as Gson parses it.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamRegPage implements Serializable {

    @SerializedName("data")
    @Expose

    public List<ExamRegistration> data;
    /**
     * Read from its own key; nothing here ties it to the size of data.
     */
    @SerializedName("total")
    @Expose
    public Integer total;
}
