package calvovo.ctf.smartlearning.util;

// ResponseHandler. Behaviour worked out
// from its callers (LoginBase/BOCLogin event handlers and the fragments that read its result).

import android.content.Context;

import calvovo.ctf.smartlearning.data.BaseResponse;

/**
 * Turns a successful BaseResponse into its payload text.
 */
public class ResponseHandler {

    /**
     * The decrypted payload (KeyTools.decrypt of iv and data). A body without data gives "";
     * a missing body or a payload that cannot be opened gives null.
     */
    public static String Checker(Context context, BaseResponse response) {
        if (response == null)
            return null;
        if (response.getData() == null || response.getData().isEmpty())
            return "";
        try {
            return KeyTools.getInstance(context).decrypt(response.getIv(), response.getData(), context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
