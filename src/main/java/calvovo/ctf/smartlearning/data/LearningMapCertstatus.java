/*
 * Holds the certificate status of one learning map: the map's id and name, a certificate id, a
 * status string, the user and a download count.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearningMapCertstatus {
    /**
     * The id and the name come from separate keys and are not checked against each other.
     */
    @SerializedName("learning_map_id")
    @Expose
    public Integer learningMapID;
    @SerializedName("learning_map")
    @Expose
    public String learningMap;
    @SerializedName("cert_id")
    @Expose
    public String certId;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("user")
    @Expose
    public String user;
    @SerializedName("download_times")
    @Expose
    public Integer downloadTimes;
}
