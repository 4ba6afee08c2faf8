/*
 * Holds one vocabulary entry from JSON: an id, plus the word and its explanation in three locale
 * variants (zh_hk, zh_cn, en). The class has no methods, so callers reach everything through the
 * public fields.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vocab implements Serializable {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("word_zh_hk")
    public String wordZhHk;

    @Expose
    @SerializedName("word_zh_cn")
    public String wordZhCn;

    @Expose
    @SerializedName("word_en")
    public String wordEn;

    @Expose
    @SerializedName("explanation_zh_hk")
    public String explanationZhHk;

    @Expose
    @SerializedName("explanation_zh_cn")
    public String explanationZhCn;

    @Expose
    @SerializedName("explanation_en")
    public String explanationEn;
}
