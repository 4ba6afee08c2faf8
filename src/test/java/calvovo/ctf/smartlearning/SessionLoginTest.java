/*
 * Drives the login activity through its screens against a server whose state the tests read or
 * change directly. The tests cover the demo button, refused sign-ins, the biometric and
 * authenticator second factors, and turning off a lost authenticator. They also check which
 * session token is kept after the code step, and cover the forgotten-password mail, a language
 * change, the admin console's server address, resuming a stored session, a forced update, and the
 * permission and rooted-device checks at launch. SessionTestSupport supplies the helpers for
 * opening, typing, tapping, waiting for toasts and dialogs, and catching started activities.
 * SharedPreference is read to see what the app kept.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.LoginBase;
import calvovo.ctf.smartlearning.stubserver.Session;
import calvovo.ctf.smartlearning.stubserver.UserRecord;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.SharedPreference;

/** Login screen jobs: J02, J04-J09, J70, J73, and the refusals and demo login of J01 (LoginTest covers J01+J03). */
@RunWith(AppTestRunner.class)
public class SessionLoginTest extends SessionTestSupport {

    @Test
    public void demoLoginSignsInTheDemoUser() {
        BOCLogin login = openLogin();
        // The autoLogin button signs in with nothing typed; reaching the second-factor choice is
        // the whole check.
        login.findViewById(R.id.autoLogin).performClick();
        waitUntil("the second-factor choice", () -> shown(login, R.id.login_select_auth_page));
    }

    @Test
    public void refusedSignInsShowTheirReason() {
        BOCLogin login = openLogin();
        // Each row holds the username, the password and the string resource the refusal dialog
        // must show.
        Object[][] cases = {
                {"nobody", "Nobody01", R.string.Theuserdoesnotexist},
                {"totp01", "Wrong0001", R.string.Thepasswordiswrong},
                {"expired01", "Expired01", R.string.Theuserisexpired},
        };
        MaterialDialog last = null;
        for (Object[] c : cases) {
            typeCredentials(login, (String) c[0], (String) c[1]);
            // The previous case's dialog is passed in, so each case reads a dialog of its own.
            last = materialDialog(last);
            assertEquals(app.getString((Integer) c[2]), content(last));
            // Dismissing it returns to the login box for the next case.
            press(last, DialogAction.POSITIVE);
        }
        // a disabled account is a 403: a toast, and the login box stays
        typeCredentials(login, "disabled01", "Disabled01");
        waitForToast(R.string.Useraccountdisable);
        // The login box stays, and the second-factor page does not appear.
        assertTrue(shown(login, R.id.simple_login_box));
        assertFalse(shown(login, R.id.login_select_auth_page));
    }

    @Test
    public void biometricConfirmationEntersTheMainScreen() throws Exception {
        // J55 turned quick login on for this username on this device
        deviceHasBiometrics();
        // Quick login is turned on and this username is remembered on the device before the screen
        // opens.
        SharedPreference.setBiometricToggle(app, true);
        SharedPreference.addUsername(app, "totp01");
        BOCLogin login = openLogin();
        passwordStep(login, "totp01", "Totp0001");
        // With those settings the fingerprint button is offered after the password.
        assertTrue(shown(login, R.id.fid_btn));
        tap(login, R.id.fid_btn);
        // The prompt's callback is taken from the activity, so the test can play the device's
        // answers to it.
        BiometricPrompt.AuthenticationCallback device = biometricCallback(login);

        // A failed match only shows a toast, and the second-factor page stays for another try.
        device.onAuthenticationFailed();
        waitForToast(R.string.BiometricAuthenticationFailed);
        assertTrue(shown(login, R.id.login_select_auth_page));

        // A success starts the main activity with the user's name stored.
        device.onAuthenticationSucceeded(fingerprintResult());
        BOCMainActivity main = mainStartedBy(login);
        assertTrue(shown(main, R.id.main_bottom_bar));
        assertEquals("Tina Twofactor", SharedPreference.getUser(app).name);
    }

    @Test
    public void authenticatorIsSetUpAtTheFirstLogin() {
        // The server's record for trainee01 exposes the secret it generated but has not yet
        // confirmed, as pendingTotpSecret.
        UserRecord trainee = server.state().userByExternalId("trainee01");
        BOCLogin login = openLogin();
        passwordStep(login, "trainee01", "Trainee01");
        assertFalse(shown(login, R.id.fid_btn));
        tap(login, R.id.gauth_btn);
        TextView secretText = login.findViewById(R.id.qr_text);
        // Waits until the activate page is shown and its text contains that pending secret.
        waitUntil("the activate page with the secret", () -> shown(login, R.id.login_fa_activate_page)
                && trainee.pendingTotpSecret != null && secretText.getText().toString().contains(trainee.pendingTotpSecret));
        String secret = trainee.pendingTotpSecret;

        ((EditText) login.findViewById(R.id.fa_code_enter_box)).setText("000000".equals(codeOf(secret)) ? "111111" : "000000");
        tap(login, R.id.fa_activate_submit_btn);
        waitForToast(R.string.Yourinputteddataisincorrect);
        // A wrong code confirms nothing, so totpSecret stays null.
        assertNull(trainee.totpSecret);

        ((EditText) login.findViewById(R.id.fa_code_enter_box)).setText(codeOf(secret));
        tap(login, R.id.fa_activate_submit_btn);
        BOCMainActivity main = mainStartedBy(login);
        assertTrue(shown(main, R.id.main_bottom_bar));
        // After the right code, the pending secret becomes the confirmed one.
        assertEquals(secret, trainee.totpSecret);
        assertNoWorkInputHolds("Trainee01");
    }

    @Test
    public void lostAuthenticatorIsTurnedOffFromTheCodePage() {
        UserRecord user = server.state().userByExternalId("totp01");
        // Kept to show that the new pending secret differs from it.
        String oldSecret = user.totpSecret;
        BOCLogin login = openLogin();
        passwordStep(login, "totp01", "Totp0001");
        tap(login, R.id.gauth_btn);
        waitUntil("the code page", () -> shown(login, R.id.login_enter_fa_page));

        // The forget button asks for confirmation, and the positive answer turns the authenticator
        // off on the server.
        tap(login, R.id.fa_code_verif_forget_btn);
        press(materialDialog(null), DialogAction.POSITIVE);
        waitForToast(R.string.FADeactivated);
        assertNull(user.totpSecret);
        // the user record is fetched again (use2FA now false), which leads on to setting up a new authenticator
        waitUntil("the activate page for a new secret", () -> shown(login, R.id.login_fa_activate_page)
                && user.pendingTotpSecret != null);
        // A new secret is generated and the stored user has use2FA false.
        assertNotEquals(oldSecret, user.pendingTotpSecret);
        assertFalse(SharedPreference.getUser(app).use2FA);
    }

    @Test
    public void authenticatorCodeKeepsTheSessionTokenTheCodeStepAnswers() {
        BOCLogin login = openLogin();
        passwordStep(login, "totp01", "Totp0001");
        tap(login, R.id.gauth_btn);
        waitUntil("the code page", () -> shown(login, R.id.login_enter_fa_page));
        // the code is typed a minute after the password
        server.state().advanceClock(60);
        // now() is in milliseconds and a JWT iat is in seconds, hence the division.
        long codeStep = server.state().now() / 1000L;
        ((EditText) login.findViewById(R.id.fa_code_verif_textbox)).setText(codeOf(server.state().userByExternalId("totp01").totpSecret));
        tap(login, R.id.fa_code_verif_btn);
        // Waits for the main activity to be started.
        started(BOCMainActivity.class);
        // the main screen starts on the token the code step answered, not on the one the password step gave
        JsonObject kept = server.state().jwt.verify(SharedPreference.getToken(app));
        assertEquals("1004", kept.get("sub").getAsString());
        // The clock moved 60 seconds after the password step, so an iat at or after the code
        // step's time rules out the password step's token.
        assertTrue("issued at " + kept.get("iat") + ", the code step at " + codeStep, kept.get("iat").getAsLong() >= codeStep);
        assertNoWorkInputHolds("Totp0001");
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() {
        BOCLogin login = openLogin();
        tap(login, R.id.login_forget_btn);
        // The forget_id field being shown marks the forgotten-password page.
        waitUntil("the forgotten password page", () -> shown(login, R.id.forget_id));

        ((EditText) login.findViewById(R.id.forget_id)).setText("nobody@example.com");
        tap(login, R.id.forget_confirm_btn);
        // An unknown address gets a toast, and the page stays open.
        waitForToast(R.string.Thisuserdonotexist);
        assertTrue(shown(login, R.id.forget_id));

        ((EditText) login.findViewById(R.id.forget_id)).setText("totp01@example.com");
        tap(login, R.id.forget_confirm_btn);
        waitForToast(R.string.PleaseCheckYourEmail);
        waitUntil("back at the login box", () -> !shown(login, R.id.forget_id) && shown(login, R.id.simple_login_box));
        // resetRequests records each mail the server was asked to send; here there is one, for
        // user 1004.
        assertEquals(1, server.state().resetRequests.size());
        assertEquals("1004", server.state().resetRequests.get(0).get("user_id").getAsString());

        // with the server out of reach the page says so, instead of telling the user to check the mail
        server.stop();
        tap(login, R.id.login_forget_btn);
        waitUntil("the forgotten password page", () -> shown(login, R.id.forget_id));
        ((EditText) login.findViewById(R.id.forget_id)).setText("totp01@example.com");
        tap(login, R.id.forget_confirm_btn);
        // Offline, a dialog with the connection message appears, and the page stays open.
        assertEquals(login.getString(R.string.PleaseCheckYourInternetConnectionStatus), content(materialDialog(null)));
        assertTrue(shown(login, R.id.forget_id));
    }

    @Test
    public void languageChoiceRestartsTheLoginScreenInThatLanguage() {
        // Simplified Chinese: the Traditional strings (values-zh) do not match the zh-HK locale LocaleHelper sets

        try {
            BOCLogin login = openLogin();
            tap(login, R.id.login_lang_btn);
            waitUntil("the language page", () -> shown(login, R.id.setting_cn_btn));
            // The language page also shows the app version, checked only by its prefix.
            String version = ((TextView) login.findViewById(R.id.setting_version_text)).getText().toString();
            assertTrue(version, version.startsWith("3.4"));
            tap(login, R.id.setting_cn_btn);
            press(materialDialog(null), DialogAction.POSITIVE);

            // Choosing a language starts a fresh login activity and finishes this one. The started
            // intent is built into an activity to read its strings.
            Intent restart = started(BOCLogin.class);
            assertTrue(login.isFinishing());
            // cn is what LocaleHelper stores for the Simplified Chinese choice.
            assertEquals("cn", LocaleHelper.getLanguage(app));
            BOCLogin again = Robolectric.buildActivity(BOCLogin.class, restart).setup().get();
            // The rebuilt screen's language button carries the Simplified Chinese label.
            assertEquals("更改语言", ((TextView) again.findViewById(R.id.login_lang_btn)).getText().toString());
        } finally {
            // The default locale is put back for the tests that follow, whatever happened above.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void adminConsoleSwitchesTheServer() {
        BOCLogin login = openLogin();
        // The username adminconsole with an empty password opens the admin box instead of signing
        // in.
        typeCredentials(login, "adminconsole", "");
        assertTrue(shown(login, R.id.login_admin_box));
        EditText address = login.findViewById(R.id.login_admin_addr_text);
        // The address field starts at the server these tests run against.
        assertEquals(server.baseUrl(), address.getText().toString());

        // The preset button fills in a fixed address and stores it at once.
        tap(login, R.id.login_addr_ctf_btn);
        assertEquals("https://dev.learning.example", address.getText().toString());
        assertEquals("https://dev.learning.example", SharedPreference.getServerAddr(app));

        // a free address, then leaving the console: signed out, the address kept
        SharedPreference.setToken(app, "stale-token");
        address.setText(server.baseUrl());
        tap(login, R.id.login_admin_back_btn);
        assertTrue(shown(login, R.id.simple_login_box));
        assertEquals(server.baseUrl(), SharedPreference.getServerAddr(app));
        assertNull(SharedPreference.getToken(app));
    }

    @Test
    public void storedSessionResumesAtLaunch() {
        UserRecord user = server.state().userByExternalId("totp01");
        // A server session for totp01 is bound to this device's public key, and its token is
        // stored as if from an earlier login.
        Session session = server.state().newSession(user);
        session.deviceKey = KeyTools.getInstance(app).getPublicKey();
        String stored = server.state().issueToken(session);
        SharedPreference.setToken(app, stored);

        // A fresh login activity finds the token and goes straight to the main screen.
        loginScreen = Robolectric.buildActivity(BOCLogin.class).setup();
        BOCMainActivity main = mainStartedBy(loginScreen.get());
        assertTrue(shown(main, R.id.main_bottom_bar));
        // Resuming gives the session a new token in place of the stored one.
        assertNotEquals(stored, SharedPreference.getToken(app));
        assertEquals("1004", SharedPreference.getUser(app).getId());

        // offline, the stored session opens the main screen and is kept for when the network is back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the stored token still opens the main screen and is not cleared.
        shadowOf(cm).setActiveNetworkInfo(null);
        loginScreen = Robolectric.buildActivity(BOCLogin.class).setup();
        assertTrue(shown(mainStartedBy(loginScreen.get()), R.id.main_bottom_bar));
        assertNotNull(SharedPreference.getToken(app));
        // The network is restored for the revoked-session case.
        shadowOf(cm).setActiveNetworkInfo(online);

        // an ended session: told so, and the token is dropped
        session.revoked = true;
        BOCLogin next = Robolectric.buildActivity(BOCLogin.class).setup().get();
        waitForToast(R.string.SessionExpired);
        assertNull(SharedPreference.getToken(app));
        assertTrue(shown(next, R.id.simple_login_box));
        assertFalse(next.isFinishing());
    }

    @Test
    public void tooOldAppMustUpdate() {
        // The version entry the app checks at launch; min_version is set high enough that this
        // build must update.
        JsonObject android = server.state().seed.getAsJsonObject("versions").getAsJsonObject("bocl-itrain").getAsJsonObject("android");
        android.addProperty("min_version", 35);
        android.addProperty("url", "https://store.example/smartlearning");

        BOCLogin login = Robolectric.buildActivity(BOCLogin.class).setup().get();
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.UpdateRequired), shadowOf(update).getTitle().toString());
        // The dialog cannot be cancelled, so the user has to answer it.
        assertFalse(shadowOf(update).isCancelable());
        tap(update.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button opens the store url with a VIEW intent.
        started("the store", i -> Intent.ACTION_VIEW.equals(i.getAction()) && "https://store.example/smartlearning".equals(i.getDataString()));
        // dismissed, it asks again
        waitUntil("the update dialog again", () -> ShadowAlertDialog.getLatestAlertDialog() != update
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rootedDeviceIsClosedAndMissingPermissionsAreAskedFor() {
        // With camera denied, the launch requests permissions with camera first in the list.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        BOCLogin login = Robolectric.buildActivity(BOCLogin.class).setup().get();
        assertFalse(login.isFinishing());
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // refused: the app sends the user to its settings page
        login.onRequestPermissionsResult(LoginBase.REQUEST_PERMISSIONS, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A denied first permission, even with the others granted, gives a toast and opens the
        // app's settings page.
        assertEquals(app.getString(R.string.Pleaseenablealltherequiredpermissionbeforereopentheapp), ShadowToast.getTextOfLatestToast());
        started("the app's settings page", i -> android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));

        // The test-keys build tag makes a new login activity finish itself with a toast.
        ShadowBuild.setTags("test-keys");
        BOCLogin rooted = Robolectric.buildActivity(BOCLogin.class).setup().get();
        assertTrue(rooted.isFinishing());
        assertEquals("Rooted Device", ShadowToast.getTextOfLatestToast());
    }
}
