/*
 * Represents a user profile as read from JSON through Gson: identity and naming fields, department
 * and manager links, images, badges, abilities and account flags. A few fields have initializers
 * that Gson keeps when their key is absent. Several getters map null to an empty string, false or
 * 0. canTakeAttendance derives a permission from the abilities list rather than from a stored
 * field.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    /**
     * id is a String while managerID is an Integer, so matching a user's id against another user's
     * manager id needs a conversion.
     */
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("first_name")
    public String firstName;

    @Expose
    @SerializedName("last_name")
    public String lastName;

    @Expose
    @SerializedName("full_name")
    public String fullName;

    @Expose
    @SerializedName("name_zh")
    public String nameZH;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("department_id")
    public String departmentId;

    @Expose
    @SerializedName("department_name")
    public String departmentName;
    /**
     * title and agentTitle default to the empty string. A JSON null still overrides that default,
     * and getTitle turns it back into an empty string.
     */
    @Expose
    @SerializedName("title")
    public String title = "";

    @Expose
    @SerializedName("agent_title")
    public String agentTitle = "";

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("icon_url")
    public String iconUrl;

    @Expose
    @SerializedName("cover_url")
    public String coverUrl;

    @Expose
    @SerializedName("badges")
    public List<Badge> badges = null;

    /**
     * This key is capitalised, unlike the snake_case keys around it. Gson matches names
     * case-sensitively, so a lower-case recommended key in the JSON is not bound here.
     */
    @Expose
    @SerializedName("Recommended")
    public Boolean recommended = false;

    @Expose
    @SerializedName("external_id")
    public String externalId;

    @Expose
    @SerializedName("manager_id")
    public Integer managerID;

    @Expose
    @SerializedName("manager")
    public Manager manager;

    @Expose
    @SerializedName("password_reset")
    public Integer passwordReset;

    @Expose
    @SerializedName("trainee")
    public Trainee trainee;

    /**
     * use2FA defaults to false when the key is absent, but a JSON null still sets it to null.
     * Direct reads of the field must allow for that.
     */
    @Expose
    @SerializedName("use2fa")
    public Boolean use2FA = false;

    @Expose
    @SerializedName("unread_notifications_count")
    public Integer unreadNotificationsCount;

    @Expose
    @SerializedName("abilities")
    public List<Ability> abilities;

    @Expose
    @SerializedName("information_complete")
    public Boolean information_complete;

    @Expose
    @SerializedName("document_type")
    public String documentType;

    @Expose
    @SerializedName("nid")
    public String nid;

    @Expose
    @SerializedName("gender")
    public String gender;

    @Expose
    @SerializedName("extend_count")
    public Integer extendCount;

    @Expose
    @SerializedName("birthday")
    public String birthday;

    @Expose
    @SerializedName("address")
    public String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    public Boolean getRecommended() {
        if (recommended == null) {
            return false;
        }
        return recommended;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * Null becomes 0, so the count can be shown or compared directly.
     */
    public Integer getUnreadNotificationsCount() {
        if (unreadNotificationsCount == null) {
            return 0;
        }
        return unreadNotificationsCount;
    }

    public void setUnreadNotificationsCount(Integer unreadNotificationsCount) {
        this.unreadNotificationsCount = unreadNotificationsCount;
    }

    /**
     * A missing manager id reads as 0, so callers testing for no manager compare against 0, not
     * null.
     */
    public Integer getManagerID() {
        if (managerID == null) {
            return 0;
        }
        return managerID;
    }

    /**
     * A null passwordReset reads as 0. The field is an Integer, so the JSON must send a number,
     * not a boolean.
     */
    public Integer getPasswordReset() {
        if (passwordReset == null) {
            return 0;
        }
        return passwordReset;
    }

    /**
     * Only the first Ability in the list is consulted, and later entries are ignored. A null or
     * empty list means no attendance permission.
     */
    public boolean canTakeAttendance() {
        if (abilities == null || abilities.size() <= 0) {
            return false;
        }
        return abilities.get(0).canTakeAttendance();
    }

}
