/*
 * Gson fills this object from the "android" entry of the release payload: text content, a download
 * url, the current version code and name, a minimum version and a sha256 string. It is
 * Serializable so it can be written out inside its CtfSmartLearning parent.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Android implements Serializable {

    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Boxed Integer, so it stays null when the key is absent; unboxing it to int then throws.
     */
    @SerializedName("versionCode")
    @Expose
    public Integer versionCode;

    /**
     * Unlike its siblings, the JSON key is snake case, so the annotation is what makes the mapping
     * work.
     */
    @SerializedName("min_version")
    @Expose
    public Integer minVersion;

    @SerializedName("sha256")
    @Expose
    public String sha256;

    @SerializedName("versionName")
    @Expose
    public String versionName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only content and url have setters; the other values are set by Gson or through the public
     * fields.
     */
    public Integer getMinVersion() {
        return minVersion;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getSha256() {
        return sha256;
    }

    public String getVersionName() {
        return versionName;
    }
}
