/*
 * Each test sets course 1's continual_authentication mode in the seed, opens the image viewer and
 * answers the input dialog that appears. A wrong answer leaves the same dialog showing with its
 * input cleared. A right one closes it and sets iTrainApplication.authSec to a fresh interval,
 * which the test checks and then cuts short. Each test ends with assertNoWorkInputHolds(PASSWORD).
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.stubserver.Totp;

/**
 * J67: in a course with continual authentication, the content viewers ask for the password (or an authenticator
 * code) when they open and again 15 to 30 minutes later. The countdown is a java.util.Timer ticking on wall-clock
 * seconds (iTrainApplication.startAuthTimer), which no looper clock moves: the test checks the interval drawn and
 * then shortens what is left of it to a second.
 */
@RunWith(AppTestRunner.class)
public class LessonReauthTest extends LessonSupportTest {

    /**
     * Sets the mode on course 1 in the seed. It must be called before the lesson is opened.
     */
    private void continualAuthentication(String mode) {
        for (JsonElement e : server.state().seed.getAsJsonArray("courses"))
            if (e.getAsJsonObject().get("id").getAsInt() == 1)
                e.getAsJsonObject().addProperty("continual_authentication", mode);
    }

    private MaterialDialog prompt() {
        // Only a shown MaterialDialog with an input field counts, so other dialogs are not taken
        // for the prompt.
        waitUntil("the identity prompt", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(MaterialDialog prompt, String text) {
        prompt.getInputEditText().setText(text);
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void openImage() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        click(itemRow(lesson, "range-chart.png"));
    }

    @Test
    public void passwordIsAskedOnOpeningAndAgainAfterTheRandomInterval() {
        continualAuthentication("password");
        openImage();
        MaterialDialog prompt = prompt();
        answer(prompt, "wrong-password");
        waitUntil("the prompt again after the refused password", () -> prompt.isShowing()
                && prompt.getInputEditText().getText().length() == 0);
        answer(prompt, PASSWORD);
        iTrainApplication app = iTrainApplication.getInstance();
        // 15 × 60 = 900 to 30 × 60 = 1800 seconds.
        waitUntil("the next check scheduled", () -> !prompt.isShowing() && app.authSec > 0);
        assertTrue("next check in 15 to 30 minutes: " + app.authSec, app.authSec >= 15 * 60 && app.authSec <= 30 * 60);

        app.authSec = 1;  // the interval has run out
        waitUntil("the prompt at the random time", prompt::isShowing);
        answer(prompt, PASSWORD);
        // authSec at 900 or more again means a new interval was drawn after the second check
        // passed.
        waitUntil("passed again", () -> !prompt.isShowing() && app.authSec >= 15 * 60);
        assertNoWorkInputHolds(PASSWORD);
    }

    @Test
    public void otherModesAskForAnAuthenticatorCode() {
        continualAuthentication("2fa");
        openImage();
        MaterialDialog prompt = prompt();
        // The code prompt does not use the password input type.
        assertFalse(prompt.getInputEditText().getInputType() == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Whichever code is current, the answer given is a different one, so the first attempt is
        // always refused.
        answer(prompt, "000000".equals(code()) ? "111111" : "000000");
        waitUntil("the prompt again after the wrong code", () -> prompt.isShowing() && prompt.getInputEditText().getText().length() == 0);
        answer(prompt, code());
        waitUntil("the next check scheduled", () -> !prompt.isShowing() && iTrainApplication.getInstance().authSec >= 15 * 60);
        assertNoWorkInputHolds(PASSWORD);
    }

    private String code() {
        // The code is computed from the user's secret at the server's clock, so it is the one the
        // server will accept.
        return Totp.code(server.state().userByExternalId(USER).totpSecret, server.state().now());
    }
}
