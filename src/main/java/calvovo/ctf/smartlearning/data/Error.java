package calvovo.ctf.smartlearning.data;

// Data model Error. Its members and JSON
// keys were worked out from the callers in this tree (LoginBase.loginError, ExamRegFrag,
// ConfirmReferAssignFrag, ConfirmManagerAssignFrag, CreatePreRecruitAccountFrag).

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error object of BaseResponse ({"error":{"code":n}}). Inside package data this name shadows
 * java.lang.Error.
 */
public class Error implements Serializable {

    /**
     * Numeric error code; its meaning depends on the endpoint (e.g. login: 1 no such user,
     * 2 expired, 3 wrong password, 4 verification failed).
     */
    @Expose
    @SerializedName("code")
    public int code;

    public int getCode() {
        return code;
    }
}
