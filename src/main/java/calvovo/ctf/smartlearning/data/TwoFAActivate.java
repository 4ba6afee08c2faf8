package calvovo.ctf.smartlearning.data;

// Data model TwoFAActivate. Its members
// and JSON keys were worked out from the callers in this tree (TwoFAActivateDialog, BOCLogin).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the two-factor activation request.
 */
public class TwoFAActivate implements Serializable {

    /**
     * otpauth:// address, shown as a QR code and opened in an authenticator app.
     */
    @Expose
    @SerializedName("url")
    public String url;

    /**
     * The same secret as text, for manual entry.
     */
    @Expose
    @SerializedName("secret")
    public String secret;
}
