/*
 * Builds the header maps sent with API calls. BaseHeader creates a new map holding app, device,
 * platform and language values. The other methods start from it or from LoginHeader and add,
 * override or remove keys. They differ in content type, the encryption flag and a Bearer token
 * read from SharedPreference.
 */
package calvovo.ctf.smartlearning.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import calvovo.ctf.smartlearning.util.DeviceID;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to build the HTTP headers for the API requests.
 */
public class HeaderBuilder {
    public static Map<String, String> BaseHeader(Context c) {
        PackageInfo pInfo;
        String appVersion = "";
        // If the package lookup throws, the version header carries "no version" instead of the
        // failure reaching the caller.
        try {
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            appVersion = pInfo.versionName;  //get version
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "no version";
        }
        // A fresh map per call lets the variants below change it without affecting any other
        // request's headers.
        Map<String, String> header = new HashMap<String, String>();
        header.put("ACCEPT", "application/x.example-api.v1+json");
        header.put("x-ctf-app-id", "YOUR_APP_ID");
        header.put("x-ctf-encrypted", "1");
        header.put("x-client-os-platform", "android");
        header.put("x-client-os-version", String.valueOf(Build.VERSION.SDK_INT));
        header.put("x-app-language", LocaleHelper.lang);
        header.put("x-ctf-app-version", appVersion);
        header.put("x-client-id", DeviceID.get(c));
        header.put("Connection", "close");
        return header;
    }

    public static Map<String, String> ForgetHeader(Context c) {
        Map<String, String> header = BaseHeader(c);
        // Same headers as BaseHeader minus the encryption flag, with no content type or token.
        header.remove("x-ctf-encrypted");
        return header;
    }

    public static Map<String, String> LoginHeader(Context c) {
        Map<String, String> header = BaseHeader(c);
        header.put("Content-Type", "application/json");
        header.put("x-ctf-content-type","application/json");
        return header;
    }

    public static Map<String, String> SecureHeader(Context c) {
        // Built on LoginHeader, so authorized calls keep the JSON content-type pair and the
        // encryption flag.
        Map<String, String> header = LoginHeader(c);
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        return header;
    }

    public static Map<String, String> ScormSecureHeader(Context c) {
        Map<String, String> header = LoginHeader(c);
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        // The only difference from SecureHeader is that the encryption flag is dropped.
        header.remove("x-ctf-encrypted");
        return  header;
    }

    public static Map<String, String> SecureImageHeader(Context c) {
        // Starts from BaseHeader, not LoginHeader, so the JSON types are not added and the jpeg
        // types stand alone.
        Map<String, String> header = BaseHeader(c);
        header.put("Content-Type", "image/jpeg");
        header.put("x-ctf-content-type","image/jpeg");
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        return header;
    }

    public static Map<String, String> SecureVideoHeader(Context c) {
        Map<String, String> header = BaseHeader(c);
        header.put("Content-Type", "video/mp4");
        header.put("x-ctf-content-type","video/mp4");
        header.put("Content-Disposition", "attachment; filename=video.mp4");
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        return header;
    }

    public static Map<String, String> SecureBannerHeader(Context c) {
        Map<String, String> header = BaseHeader(c);
        // Uses the same key as BaseHeader, so put replaces the API accept value with image/png.
        header.put("ACCEPT", "image/png");
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        return header;
    }

    public static Map<String, String> SecureImageUploadHeader(Context c, String filename) {
        Map<String, String> header = BaseHeader(c);
        // The body type is JSON while x-ctf-content-type says image/jpeg. The filename is inserted
        // as given, so "a.jpg" yields "attachment; filename=a.jpg".
        header.put("Content-Type", "application/json");
        header.put("x-ctf-content-type", "image/jpeg");
        header.put("Content-Disposition", "attachment; filename=" + filename);
        header.put("Authorization", "Bearer " + SharedPreference.getToken(c));
        return header;
    }
}
