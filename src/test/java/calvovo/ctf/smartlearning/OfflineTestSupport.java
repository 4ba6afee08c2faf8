package calvovo.ctf.smartlearning;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;

/**
 * A tall screen, so that the lists show all their rows. Helpers of the offline-course, learning-map and attendance tests (helper h5): signing in users of the seed, finding
 * the screen the app shows, tapping a row by its text, and reading the stand-in's offline lists.
 */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class OfflineTestSupport extends AppTestBase {
    static final String AUTH_SECRET = "JBSWY3DPEHPK3PXP";

    /** Signs in a seeded user; one without an authenticator yet gets one first (loginAs answers the code page). */
    protected BOCMainActivity login(String user, String password) {
        calvovo.ctf.smartlearning.stubserver.UserRecord u = server.state().userByExternalId(user);
        if (u.totpSecret == null)
            u.totpSecret = AUTH_SECRET;
        return loginAs(user, password);
    }

    /** Waits until a fragment of exactly this class is resumed and shown, anywhere in the activity. */
    protected <T extends Fragment> T screen(FragmentActivity a, Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> (found[0] = find(a.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == type && f.isResumed() && f.getView() != null && f.getView().isShown())
                return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null)
                return inner;
        }
        return null;
    }

    /**
     * Clicks a view. ButterKnife's click listeners ignore a click until their static "enabled" flag is set again by
     * a runnable on a Handler they make once per class loader (bound to the first test's main looper), which a
     * later test does not run: the flag is set again here, as that runnable would.
     */
    protected static void tap(View v) {
        v.performClick();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the nearest clickable parent of the shown text under root (a list row, a theme cell, a button). */
    protected void tapText(View root, String text) {
        View[] found = new View[1];
        waitUntil("'" + text + "' on screen", () -> (found[0] = findText(root, text)) != null);
        View v = found[0];
        while (v != null && !v.hasOnClickListeners())
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null)
            throw new AssertionError("nothing to tap at '" + text + "'");
        tap(v);
    }

    /** Waits for a shown dialog (the latest) and returns its visible texts, joined by "|". */
    protected String dialogText() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return String.join("|", visibleTexts(d.getWindow().getDecorView()));
    }

    /** A picture of a QR code holding the text, as a camera would see it (black on white, with a quiet zone). */
    protected static Bitmap qrPicture(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the QR code in a picture, read with zxing (null when there is none). */
    protected static String readQr(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The stand-in's enrolment of a user in an offline course (null when there is none). */
    protected JsonObject enrolment(String userId, int courseId) {
        for (JsonElement e : server.state().seed.getAsJsonArray("offline_enrolments"))
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)
                    && e.getAsJsonObject().get("course_id").getAsInt() == courseId)
                return e.getAsJsonObject();
        return null;
    }

    protected String enrolmentStatus(String userId, int courseId) {
        JsonObject e = enrolment(userId, courseId);
        return e == null ? null : e.get("status").getAsString();
    }

    /** The stand-in's attendance record of a user at a lesson (null when there is none). */
    protected JsonObject attendance(String userId, int lessonId) {
        for (JsonElement e : server.state().seed.getAsJsonArray("lesson_attendance"))
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)
                    && e.getAsJsonObject().get("lesson_id").getAsInt() == lessonId)
                return e.getAsJsonObject();
        return null;
    }
}
