package calvovo.ctf.smartlearning.data;

// Data model Pivot. Its members and JSON
// keys were worked out from the callers in this tree (Badge, BadgeListAdapter).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pivot data of a user's badge.
 */
public class Pivot implements Serializable {

    /**
     * How many times (days) the user earned the badge, as the text BadgeListAdapter shows.
     */
    @Expose
    @SerializedName("count")
    public String count;

    public String getCount() {
        return count;
    }
}
