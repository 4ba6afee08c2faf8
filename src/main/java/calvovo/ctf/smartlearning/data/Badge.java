/*
 * Gson fills a badge from JSON: an id, its name in three locales, an image, a quote in three
 * locales, a level, timestamps and a nested pivot. Fields are protected, so subclasses and classes
 * in this package reach them directly, and the getters and setters only pass values through with
 * no checks or defaults. Being Serializable, a whole badge can be written out with its pivot.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Badge implements Serializable {

    /**
     * The name and quote fields each come in three variants, keyed zh_hant, en and zh_hans.
     */
    @SerializedName("name_zh_hant")
    @Expose
    protected String nameZhHant;
    @SerializedName("id")
    @Expose
    protected Integer id;
    /**
     * When non-null, Java serialization writes the pivot too, so its type has to be Serializable
     * for writing a badge to succeed.
     */
    @SerializedName("pivot")
    @Expose
    protected Pivot pivot;
    /**
     * Timestamps stay as raw strings; no parsing happens here, so callers format them themselves.
     */
    @SerializedName("created_at")
    @Expose
    protected String createdAt;
    @SerializedName("updated_at")
    @Expose
    protected String updatedAt;
    @SerializedName("name_en")
    @Expose
    protected String nameEn;
    @SerializedName("name_zh_hans")
    @Expose
    protected String nameZhHans;
    @SerializedName("image")
    @Expose
    protected String image;
    /**
     * The Java names do not follow the keys: quoteCN holds "quote_zh_hans" and quoteZH holds
     * "quote_zh_hant", while the name fields keep the key suffixes.
     */
    @SerializedName("quote_zh_hans")
    @Expose
    protected String quoteCN;

    @SerializedName("quote_en")
    @Expose
    protected String quoteEN;

    @SerializedName("quote_zh_hant")
    @Expose
    protected String quoteZH;

    /**
     * Kept as a String even though it reads like a rank, so any comparison has to parse it first.
     */
    @SerializedName("level")
    @Expose
    protected String level;

    public Pivot getPivot() {
        return pivot;
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNameZhHant() {
        return nameZhHant;
    }

    public void setNameZhHant(String nameZhHant) {
        this.nameZhHant = nameZhHant;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameZhHans() {
        return nameZhHans;
    }

    public void setNameZhHans(String nameZhHans) {
        this.nameZhHans = nameZhHans;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuoteCN() {
        return quoteCN;
    }

    public void setQuoteCN(String quoteCN) {
        this.quoteCN = quoteCN;
    }

    public String getQuoteEN() {
        return quoteEN;
    }

    public void setQuoteEN(String quoteEN) {
        this.quoteEN = quoteEN;
    }

    public String getQuoteZH() {
        return quoteZH;
    }

    public void setQuoteZH(String quoteZH) {
        this.quoteZH = quoteZH;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
