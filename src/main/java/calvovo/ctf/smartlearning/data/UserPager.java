package calvovo.ctf.smartlearning.data;

// Data model UserPager. Its members and
// JSON keys were worked out from the callers in this tree (RecommendFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users (recommendation targets); RecommendFrag loads more while
 * currentPage < lastPage.
 */
public class UserPager implements Serializable {

    @Expose
    @SerializedName("current_page")
    public int currentPage;

    @Expose
    @SerializedName("last_page")
    public int lastPage;

    @Expose
    @SerializedName("data")
    public List<User> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public List<User> getData() {
        return data;
    }
}
