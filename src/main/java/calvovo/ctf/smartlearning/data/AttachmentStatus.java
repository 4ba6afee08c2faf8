package calvovo.ctf.smartlearning.data;

// Data model AttachmentStatus. Its
// members and JSON keys were worked out from the callers in this tree (PDFViewer).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Progress record of one attachment as returned by the server.
 */
public class AttachmentStatus implements Serializable {

    /**
     * JSON text kept as a string, e.g. {"completed_pages":[1,2]}; PDFViewer parses it
     * in a second step.
     */
    @Expose
    @SerializedName("completion_status")
    public String completionStatus;
}
