/*
 * Reads a JSON object with one CtfSmartLearning entry under each of five keys, each bound to its
 * own field and parsed with the same type.
 */
package calvovo.ctf.smartlearning.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable {

    @Expose
    @SerializedName("ctf-smart-learning")
    public CtfSmartLearning ctfSmartLearning;

    /**
     * UMP-Academy and ump-academy are separate keys, because Gson matches names case-sensitively.
     * Gson also rejects two fields that share one SerializedName, so each spelling needs its own
     * field.
     */
    @Expose
    @SerializedName("UMP-Academy")
    public CtfSmartLearning ump;

    @Expose
    @SerializedName("ump-academy")
    public CtfSmartLearning umpAcademy;

    @Expose
    @SerializedName("itrain")
    public CtfSmartLearning itrain;

    @Expose
    @SerializedName("bocl-itrain")
    public CtfSmartLearning bocl;


    public CtfSmartLearning getCtfSmartLearning() {
        return ctfSmartLearning;
    }

    public void setCtfSmartLearning(CtfSmartLearning ctfSmartLearning) {
        this.ctfSmartLearning = ctfSmartLearning;
    }

    public CtfSmartLearning getUmp() {
        return ump;
    }

    public void setUmp(CtfSmartLearning ump) {
        this.ump = ump;
    }

    public CtfSmartLearning getUmpAcademy() {
        return umpAcademy;
    }

    public void setUmpAcademy(CtfSmartLearning umpAcademy) {
        this.umpAcademy = umpAcademy;
    }

    public CtfSmartLearning getItrain() {
        return itrain;
    }

    public void setItrain(CtfSmartLearning itrain) {
        this.itrain = itrain;
    }

}
