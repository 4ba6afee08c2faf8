/*
 * Holds a check-in badge's level and quote as plain strings parsed by Gson.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckInBadge {
    @SerializedName("level")
    @Expose
    protected String level;

    /**
     * Unlike Badge, there is one quote with no locale split, and no id or image.
     */
    @SerializedName("quote")
    @Expose
    protected String quote;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
