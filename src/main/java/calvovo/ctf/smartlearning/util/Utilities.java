package calvovo.ctf.smartlearning.util;

// Utilities, written from its callers: layout arithmetic,
// small array and text helpers, form checks and the labels of the exam and offline-course screens.

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Locale;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.networking.APIService;

public class Utilities {

    private Utilities() {
    }

    // ---- layout ----

    /**
     * How many columns of colWidthDp fit across the screen; at least 1, because callers divide by
     * it.
     */
    public static int calculateNoOfColumns(Context context, int colWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (screenWidthDp / colWidthDp);
        return Math.max(columns, 1);
    }

    /**
     * dp in pixels on this screen.
     */
    public static float dpToPixel(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(FragmentActivity activity) {
        if (activity == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- time ----

    /**
     * Now in seconds (the unit of SharedPreference.setUpdateTime; lists are refreshed when their
     * cache is over 900 seconds old).
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds as minutes and seconds, e.g. 65 gives "01:05" and 3725 gives "62:05".
     */
    public static String getMMSSfromSS(int seconds) {
        if (seconds < 0)
            seconds = 0;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- arrays ----

    /**
     * The index of the first element equal to value, or -1.
     */
    public static int searchStringArray(String[] array, String value) {
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * A copy of array with value added at the end (a null array counts as empty).
     */
    public static int[] appendIntArray(int[] array, int value) {
        if (array == null)
            return new int[]{value};
        int[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /**
     * The largest element, or 0 for an empty or null array.
     */
    public static int maxValue(int[] array) {
        if (array == null || array.length == 0)
            return 0;
        int max = array[0];
        for (int v : array) {
            if (v > max)
                max = v;
        }
        return max;
    }

    /**
     * The JSON array's elements as ints. A null array gives an empty one.
     */
    public static int[] jsonArrayToIntArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null)
            return new int[0];
        int[] result = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++)
            result[i] = jsonArray.getInt(i);
        return result;
    }

    // ---- checks ----

    /**
     * True when text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String text) {
        if (text == null)
            return false;
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rule of R.string.the_password_should_have_8_12_digits_at_least_1_upper_case_and_1_lower_case_letter:
     * 8 to 12 characters with at least one upper case and one lower case letter.
     */
    public static boolean passwordStrength(String password) {
        return password != null && password.matches("^(?=.*[a-z])(?=.*[A-Z]).{8,12}$");
    }

    /**
     * Checks a Hong Kong identity card number written as "A123456(7)" or "AB123456(7)" (ExamRegFrag
     * joins the number and the check digit that way), with the standard check digit: the weighted
     * sum (weights 9 to 2; letters A to Z count 10 to 35, a missing first letter 36) plus the check
     * digit (A counts 10) must be a multiple of 11.
     */
    public static boolean checkHKID(String id) {
        if (id == null)
            return false;
        String s = id.replaceAll("\\s", "").toUpperCase(Locale.US);
        if (!s.matches("^[A-Z]{1,2}[0-9]{6}\\([0-9A]\\)$"))
            return false;
        s = s.replace("(", "").replace(")", "");
        if (s.length() == 8)
            s = " " + s;
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            char c = s.charAt(i);
            int value;
            if (c == ' ')
                value = 36;
            else if (Character.isLetter(c))
                value = c - 'A' + 10;
            else
                value = c - '0';
            sum += value * (9 - i);
        }
        char check = s.charAt(8);
        sum += (check == 'A') ? 10 : check - '0';
        return sum % 11 == 0;
    }

    // ---- labels ----

    /**
     * The name shown for a trainee: the user's name, or the trainee's own name (set for referrals).
     */
    public static String getTraineeName(Trainee trainee) {
        if (trainee == null)
            return "";
        if (trainee.user != null && trainee.user.name != null && !trainee.user.name.isEmpty())
            return trainee.user.name;
        return trainee.name != null ? trainee.name : "";
    }

    /**
     * The server the app talks to, for the version line of the language settings.
     */
    public static String getServerText(FragmentActivity activity) {
        return APIService.getHost();
    }

    /**
     * The label of an exam mode value (e.g. "computer", "paper"): the value made readable.
     */
    public static String getExamMode(String mode, FragmentActivity activity) {
        return readable(mode);
    }

    /**
     * The label of who started or cancelled an exam registration ("admin", "trainee", "manager").
     */
    public static String getTitle(String who, FragmentActivity activity) {
        if (who == null)
            return "";
        if (activity != null) {
            if (who.equalsIgnoreCase("admin"))
                return activity.getString(R.string.Admin);
            if (who.equalsIgnoreCase("trainee"))
                return activity.getString(R.string.Candidate);
        }
        return readable(who);
    }

    /**
     * The label of an exam registration's status, with the texts the exam record screens use for
     * the same statuses.
     */
    public static String getStatusText(ExamRegistration registration, Context context) {
        if (registration == null || registration.status == null)
            return "";
        String status = registration.status;
        if (context != null) {
            if (status.equals("confirmed"))
                return context.getString(R.string.confirmed_registration);
            if (status.equals("cancelled"))
                return context.getString(R.string.cancelled_registration);
            if (status.equals("pending"))
                return context.getString(R.string.Pendingconfirmationfromcandidate2);
            if (status.equals("pending_cancel"))
                return context.getString(R.string.CancellationRequest);
        }
        return readable(status);
    }

    /**
     * The status line of OfflineCourseRegFrag by its mode: "0" can enrol (no status), "1" pending
     * the manager's approval, "2" expired or cancelled.
     */
    public static String getStatusText(String mode, FragmentActivity activity) {
        if (activity == null || mode == null)
            return "";
        switch (mode) {
            case "1":
                return activity.getString(R.string.YouenrolmentrequesthavebeenSubmittedtoyourmanager);
            case "2":
                return activity.getString(R.string.ExpiredOrCancelled);
            default:
                return "";
        }
    }

    /**
     * The label of an exam registration's result (registration.result.result, e.g. "pass").
     */
    public static String getResultText(ExamRegistration registration, Context context) {
        if (registration == null || registration.result == null || registration.result.result == null)
            return "";
        String result = registration.result.result;
        if (context != null) {
            if (result.equalsIgnoreCase("pass") || result.equalsIgnoreCase("passed"))
                return context.getString(R.string.pass);
            if (result.equalsIgnoreCase("fail") || result.equalsIgnoreCase("failed"))
                return context.getString(R.string.Fail);
        }
        return readable(result);
    }

    /**
     * A server value made readable: underscores become spaces and the first letter is upper case,
     * e.g. "pending_cancel" gives "Pending cancel".
     */
    private static String readable(String value) {
        if (value == null || value.isEmpty())
            return "";
        String s = value.replace('_', ' ');
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }
}
