package calvovo.ctf.smartlearning.data;

// Stand-in for the data model Pivot, which has no source in the first commit. Its members and JSON
// keys were worked out from the callers in this tree (Badge, BadgeListAdapter).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pivot data of a user's badge.
 */
public class Pivot implements Serializable {

    /**
     * How many times (days) the user earned the badge.
     */
    @Expose
    @SerializedName("count")
    public int count;

    public int getCount() {
        return count;
    }
}
