package calvovo.ctf.smartlearning.data;

// Data model Scorm. Its members and JSON
// keys were worked out from the callers in this tree (ScormWebPlayer, ScormPlayerActivity,
// MainBase).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A SCORM package item.
 */
public class Scorm implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    /**
     * Base address of the unpacked package; the players adjust it (trailing slash, scheme).
     */
    @Expose
    @SerializedName("location")
    public String location;

    /**
     * 12 for SCORM 1.2, anything else is treated as SCORM 2004.
     */
    @Expose
    @SerializedName("scorm_version")
    public int scormVersion;

    @Expose
    @SerializedName("progress")
    public Progress progress;

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getScormVersion() {
        return scormVersion;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * Saved run-time state of the package for the current user.
     */
    public static class Progress implements Serializable {

        /**
         * Saved CMI data model as JSON text; null before the first launch.
         */
        @Expose
        @SerializedName("cmi_model")
        public String cmiModel;

        public String getCmiModel() {
            return cmiModel;
        }
    }
}
