/*
 * Gson fills a manager record from JSON: admin assignment counts, an id, a name and username, a
 * registered flag, stored credential fields, timestamps and a registration expiry. Each field is
 * public and null when its key is absent.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Manager implements Serializable {

    /**
     * The total and pending counts come straight from the server; nothing here checks that pending
     * is at most total.
     */
    @SerializedName("total_admin_assignments_count")
    @Expose
    public Integer totalAdminAssignmentsCount;

    @SerializedName("pending_admin_assignments_count")
    @Expose
    public Integer pendingAdminAssignmentsCount;

    /**
     * A Long, while the other ids in these models are Integer, so comparing it with them needs an
     * explicit conversion.
     */
    @SerializedName("id")
    @Expose
    public Long id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("registered")
    @Expose
    public Boolean registered;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("token")
    @Expose
    public String token;
    /**
     * The expiry is a raw string; comparing it with a date needs parsing first.
     */
    @SerializedName("register_expiry")
    @Expose
    public String registerExpiry;
}
