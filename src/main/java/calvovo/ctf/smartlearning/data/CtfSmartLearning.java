/*
 * Root object of the release payload, which Gson fills from the single "android" key.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CtfSmartLearning implements Serializable {

    /**
     * Null when the payload has no "android" key, so check it before calling the Android getters.
     */
    @SerializedName("android")
    @Expose
    public Android android;

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

}
