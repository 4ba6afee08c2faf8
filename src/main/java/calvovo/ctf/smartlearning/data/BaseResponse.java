package calvovo.ctf.smartlearning.data;

// Data model BaseResponse. Its members
// and JSON keys were worked out from the callers in this tree (NetworkService, works,
// ResponseHandler, KeyTools).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every API response. Successful bodies carry an encrypted payload (iv + data);
 * error bodies are parsed with gson.fromJson(errorBody, BaseResponse.class) and read through getError().
 */
public class BaseResponse implements Serializable {

    /**
     * Initialisation vector for data; KeyTools.decrypt(iv, data, ctx) turns the pair into the JSON text.
     */
    @Expose
    @SerializedName("iv")
    public String iv;

    /**
     * Encrypted payload. Stays null in error bodies.
     */
    @Expose
    @SerializedName("data")
    public String data;

    /**
     * Set in error bodies, e.g. {"error":{"code":2}}; null otherwise.
     */
    @Expose
    @SerializedName("error")
    public Error error;

    public String getIv() {
        return iv;
    }

    public String getData() {
        return data;
    }

    public Error getError() {
        return error;
    }
}
