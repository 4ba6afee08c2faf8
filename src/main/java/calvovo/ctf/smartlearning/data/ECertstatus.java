/*
 * Holds the e-certificate status for one course: its name and id, a certificate id, a status
 * string, the user and a download count.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ECertstatus {
    /**
     * The course name and its numeric id come from separate keys and are not checked against each
     * other.
     */
    @SerializedName("course")
    @Expose
    public String course;
    @SerializedName("course_id")
    @Expose
    public Integer courseId;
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
