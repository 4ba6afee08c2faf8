package calvovo.ctf.smartlearning.util;

// DialogUtil, written from its callers: a loading overlay
// toggle and the small MaterialDialog (0.9.6.0) alerts that the screens show on errors.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;

/**
 * Dialog helpers shared by every screen. Callers reach them from UI and network threads alike, so
 * each one runs its work on the main thread, and a dialog is skipped when its context is gone (a
 * null context or a finishing activity).
 */
public class DialogUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogUtil() {
    }

    /**
     * Shows (VISIBLE) or hides (GONE) a loading view: the screens' loading overlays and the
     * per-row loading texts. A null view is ignored.
     */
    public static void loading(final View view, final boolean show) {
        if (view == null)
            return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A message with a single Close button.
     */
    public static void simpleAlert(FragmentActivity activity, int message) {
        if (activity == null)
            return;
        simpleAlert(activity, activity.getString(message));
    }

    /**
     * A message with a single Close button.
     */
    public static void simpleAlert(Context context, String message) {
        errorDialog(context, message, null);
    }

    /**
     * An error message with a single Close button.
     */
    public static void errorDialog(Context context, String message) {
        errorDialog(context, message, null);
    }

    /**
     * An error message with a single Close button; onClose runs when it is pressed. The dialog
     * cannot be cancelled, so callers that leave the screen in onClose always get the call.
     */
    public static void errorDialog(final Context context, final String message,
                                   final MaterialDialog.SingleButtonCallback onClose) {
        show(context, new Builder() {
            @Override
            public MaterialDialog.Builder build() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .content(message)
                        .positiveText(R.string.Close);
                if (onClose != null) {
                    builder.cancelable(false).onPositive(onClose);
                }
                return builder;
            }
        });
    }

    /**
     * An error message offering Retry (onRetry) or Cancel (onCancel). Callers retry the request
     * or leave the screen, so the dialog cannot be dismissed without a choice.
     */
    public static void errorDialog(final Context context, final String message,
                                   final MaterialDialog.SingleButtonCallback onRetry,
                                   final MaterialDialog.SingleButtonCallback onCancel) {
        show(context, new Builder() {
            @Override
            public MaterialDialog.Builder build() {
                return new MaterialDialog.Builder(context)
                        .content(message)
                        .positiveText(R.string.Retry)
                        .negativeText(R.string.cancel)
                        .cancelable(false)
                        .onPositive(onRetry)
                        .onNegative(onCancel);
            }
        });
    }

    /**
     * The connection problem message with a single Close button.
     */
    public static void connectionFail(Context context) {
        if (context == null)
            return;
        errorDialog(context, context.getString(R.string.Connectionproblempleasetryagain));
    }

    /**
     * The connection problem message offering Retry (onRetry) or Cancel, which only closes it.
     */
    public static void connectionFail(final Context context,
                                      final MaterialDialog.SingleButtonCallback onRetry) {
        show(context, new Builder() {
            @Override
            public MaterialDialog.Builder build() {
                return new MaterialDialog.Builder(context)
                        .content(R.string.Connectionproblempleasetryagain)
                        .positiveText(R.string.Retry)
                        .negativeText(R.string.cancel)
                        .onPositive(onRetry);
            }
        });
    }

    /**
     * The connection problem message offering Retry (onRetry) or Cancel (onCancel).
     */
    public static void connectionFail(Context context,
                                      MaterialDialog.SingleButtonCallback onRetry,
                                      MaterialDialog.SingleButtonCallback onCancel) {
        if (context == null)
            return;
        errorDialog(context, context.getString(R.string.Connectionproblempleasetryagain), onRetry, onCancel);
    }

    /**
     * Reports that a request body could not be built (a JSONException while filling it).
     */
    public static void jsonError(Context context) {
        if (context == null)
            return;
        errorDialog(context, context.getString(R.string.ServerReturnDataError));
    }

    private interface Builder {
        MaterialDialog.Builder build();
    }

    private static void show(final Context context, final Builder builder) {
        if (context == null)
            return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing())
                    return;
                try {
                    builder.build().show();
                } catch (Exception e) {
                    // A window that is already gone (e.g. the activity was destroyed meanwhile).
                    e.printStackTrace();
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mainHandler.post(r);
    }
}
