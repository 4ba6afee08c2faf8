/*
 * Robolectric tests of what follows a sign-in: the forced password change, biometric and
 * authenticator switches in Settings, linking an agent account, logout, token refresh and expiry,
 * the notification badge, the connectivity refresh and the forced update. Each test changes the
 * server's state through server.state() where it needs to, signs in with
 * SessionTestSupport.signIn, and then taps views and waits for fragments, dialogs, toasts or
 * started activities. It then checks both the screen and the records kept on each side: the
 * server's UserRecord and what SharedPreference holds on the device.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.jwt.JWT;
import com.google.android.material.badge.BadgeDrawable;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.stubserver.UserRecord;
import calvovo.ctf.smartlearning.util.SharedPreference;

/** Session and Settings jobs after the login: J54-J58, J66, J69, J70 (main screen), J71. */
@RunWith(AppTestRunner.class)
public class SessionSettingsTest extends SessionTestSupport {

    /**
     * Fills the reset page's old, new and confirm fields and taps confirm; callers read the
     * resulting dialog or toast themselves.
     */
    private void fillPasswords(BOCMainActivity main, String old, String next, String confirm) {
        ((EditText) main.findViewById(R.id.reset_oldpw)).setText(old);
        ((EditText) main.findViewById(R.id.reset_newpw)).setText(next);
        ((EditText) main.findViewById(R.id.reset_confirm_newpw)).setText(confirm);
        tap(main, R.id.reset_confirm_btn);
    }

    @Test
    public void defaultPasswordMustBeChanged() {
        // The record is fetched first so that its password can be checked after each UI step.
        UserRecord fresh = server.state().userByExternalId("fresh01");
        BOCMainActivity main = signIn("fresh01", "Fresh0001");
        waitForFragment(main, "Reset Password");
        waitForToast(R.string.Pleasechangeyourdefaultpassword);
        // The reset page has no back button here, and a back press leaves it in place, so the
        // default password cannot be skipped.
        assertFalse(shown(main, R.id.reset_back_btn));
        main.onBackPressed();
        assertTrue(shown(main, R.id.reset_oldpw));

        // Each row is old, new and confirm password, then the expected message id. The second row
        // differs from a valid pair only by a trailing space, so the match is on exact text; the
        // fourth row has the wrong old password.
        Object[][] refused = {
                {"Fresh0001", "Newpass01", "Newpass02", R.string.TheNewPasswordDoesNotMatchWithTheConfirmNewPasswordPleaseTryAgain},
                {"Fresh0001", "Newpass01 ", "Newpass01", R.string.TheNewPasswordDoesNotMatchWithTheConfirmNewPasswordPleaseTryAgain},
                {"Fresh0001", "short", "short", R.string.the_password_should_have_8_12_digits_at_least_1_upper_case_and_1_lower_case_letter},
                {"Wrong0001", "Newpass01", "Newpass01", R.string.TheOriginalPasswordIsNotCorrectPleaseTryAgain},
        };
        // Starts as null and then holds the previous dialog, which is passed to each later
        // materialDialog call.
        MaterialDialog last = null;
        for (Object[] r : refused) {
            fillPasswords(main, (String) r[0], (String) r[1], (String) r[2]);
            last = materialDialog(last);
            assertEquals(main.getString((Integer) r[3]), content(last));
            // Each refusal is answered before the next row is tried, so only one dialog is up at a
            // time.
            press(last, DialogAction.POSITIVE);
        }
        // After all four refusals the server still holds the default password.
        assertTrue(fresh.checkPassword("Fresh0001"));

        fillPasswords(main, "Fresh0001", "Newpass01", "Newpass01");
        waitForToast(R.string.ThePasswordisResetSuccessfully);
        // Both must hold: the reset page is gone and the stored user record has passwordReset set
        // to 1.
        waitUntil("the reset page closed and the user record updated", () -> !shown(main, R.id.reset_oldpw)
                && SharedPreference.getUser(app).passwordReset == 1);
        assertTrue(fresh.checkPassword("Newpass01"));
    }

    @Test
    public void biometricQuickLoginIsTurnedOnAndOff() throws Exception {
        // Set before sign-in, because the app reads the device's biometric support when its
        // screens start.
        deviceHasBiometrics();
        BOCMainActivity main = signIn("totp01", "Totp0001");
        openSettings(main);
        Switch toggle = main.findViewById(R.id.biometric_toggle);
        assertTrue(toggle.isShown());
        assertFalse(toggle.isChecked());

        // Marks the switch pressed, as a finger on it would, before each tap.
        toggle.setPressed(true);
        tap(toggle);
        // Answers the prompt the way the device would, through the callback the app gave it, with
        // a fingerprint result.
        biometricCallback(main).onAuthenticationSucceeded(fingerprintResult());
        waitForToast(R.string.AuthenticationSucceededYoucannowusebiometricLogin);
        assertTrue(SharedPreference.biometricToggleForUsername(app, "totp01"));
        waitUntil("the switch on", toggle::isChecked);

        // Turning it off needs no prompt: the stored flag is checked right after the tap, without
        // waiting.
        toggle.setPressed(true);
        tap(toggle);
        assertFalse(SharedPreference.biometricToggleForUsername(app, "totp01"));
    }

    @Test
    public void authenticatorIsTurnedOnInSettings() {
        UserRecord user = server.state().userByExternalId("totp01");
        BOCMainActivity main = signIn("totp01", "Totp0001");
        // authenticator turned off meanwhile (J05): the server and the stored user record say so
        user.totpSecret = null;
        // getUser returns null until the app has stored the record, so it must exist before it can
        // be edited.
        waitUntil("the user record stored", () -> SharedPreference.getUser(app) != null);
        User stored = SharedPreference.getUser(app);
        stored.use2FA = false;
        SharedPreference.setUser(stored, app);

        openSettings(main);
        Switch toggle = main.findViewById(R.id.oauth_toggle);
        assertFalse(toggle.isChecked());
        toggle.setPressed(true);
        tap(toggle);
        // Turning the switch on first asks again for the username and password.
        View check = waitForFragment(main, "2FA Check Dialog").getView();
        ((EditText) check.findViewById(R.id.twofa_username_text)).setText("totp01");
        ((EditText) check.findViewById(R.id.twofa_password_text)).setText("Totp0001");
        tap(check.findViewById(R.id.twofa_confirm_btn));

        View activate = waitForFragment(main, "2FA Dialog").getView();
        // The secret is read only after the credentials check, because pendingTotpSecret holds the
        // new secret until a valid code activates it; codeOf computes that code at the server's
        // clock.
        String secret = user.pendingTotpSecret;
        ((EditText) activate.findViewById(R.id.twofa_onetime_text)).setText(codeOf(secret));
        tap(activate.findViewById(R.id.twofa_confirm_btn));
        waitForToast(R.string.FAisactivated);
        // The activated secret is the pending one read above.
        assertEquals(secret, user.totpSecret);
        waitUntil("the user record with the authenticator", () -> SharedPreference.getUser(app).use2FA);
        assertNoWorkInputHolds("Totp0001");
    }

    @Test
    public void authenticatorTurnedOffInSettingsSignsOut() {
        UserRecord user = server.state().userByExternalId("totp01");
        BOCMainActivity main = signIn("totp01", "Totp0001");
        openSettings(main);
        Switch toggle = main.findViewById(R.id.oauth_toggle);
        assertTrue(toggle.isChecked());
        toggle.setPressed(true);
        tap(toggle);
        MaterialDialog confirm = materialDialog(null);
        // dismissed: nothing changes
        press(confirm, DialogAction.NEGATIVE);
        assertTrue(toggle.isChecked());

        toggle.setPressed(true);
        tap(toggle);
        press(materialDialog(confirm), DialogAction.POSITIVE);
        Intent login = started(BOCLogin.class);
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(login.getBooleanExtra("Refresh", true));
        assertNull(user.totpSecret);
        assertNull(SharedPreference.getToken(app));
    }

    @Test
    public void recruiterLinksAnAgentAccount() {
        UserRecord recruiter = server.state().userByExternalId("recruit01");
        BOCMainActivity main = signIn("recruit01", "Recruit01");
        openSettings(main);
        assertTrue(shown(main, R.id.link_agent_btn));
        tap(main, R.id.link_agent_btn);
        waitForFragment(main, "Linked Agent Account");

        ((EditText) main.findViewById(R.id.pre_recruit_name)).setText("demo_user");
        ((EditText) main.findViewById(R.id.email_text)).setText("someone@example.com");
        // The name is right but the email does not match, so the server refuses the link.
        tap(main, R.id.create_pre_recruit_btn);
        MaterialDialog refused = materialDialog(null);
        assertEquals(main.getString(R.string.Agentdoesnotexistemailisnotmatch), content(refused));
        press(refused, DialogAction.POSITIVE);

        ((EditText) main.findViewById(R.id.email_text)).setText("demo.user@example.com");
        tap(main, R.id.create_pre_recruit_btn);
        MaterialDialog sent = materialDialog(refused);
        assertEquals(main.getString(R.string.Verifyyouraccount), sent.getTitleView().getText().toString());
        // With the right email, the server records agent 1001 on the recruiter.
        assertEquals("1001", recruiter.get("linked_agent_id"));
        press(sent, DialogAction.POSITIVE);
        // Waits until the linking fragment is removed and the Settings button shows again, before
        // a second attempt.
        waitUntil("back on Settings", () -> main.getSupportFragmentManager().findFragmentByTag("Linked Agent Account") == null
                && shown(main, R.id.link_agent_btn));

        // the same agent again
        tap(main, R.id.link_agent_btn);
        waitForFragment(main, "Linked Agent Account");
        ((EditText) main.findViewById(R.id.pre_recruit_name)).setText("demo_user");
        ((EditText) main.findViewById(R.id.email_text)).setText("demo.user@example.com");
        // The same name and email a second time are refused as already linked.
        tap(main, R.id.create_pre_recruit_btn);
        assertEquals(main.getString(R.string.theagentaccountisalreadylinkbefore), content(materialDialog(sent)));
    }

    @Test
    public void logoutFromProfileReturnsToTheLoginScreen() {
        BOCMainActivity main = signIn("totp01", "Totp0001");
        tap(main, R.id.profile_item);
        waitUntil("the profile page", () -> shown(main, R.id.profile_unlink_btn));
        tap(main, R.id.profile_unlink_btn);
        MaterialDialog ask = materialDialog(null);
        assertEquals(main.getString(R.string.Logout), ask.getTitleView().getText().toString());
        press(ask, DialogAction.POSITIVE);

        Intent login = started(BOCLogin.class);
        // As after turning off the authenticator, the login screen starts with Refresh present and
        // false.
        assertFalse(login.getBooleanExtra("Refresh", true));
        assertTrue(main.isFinishing());
        assertNull(SharedPreference.getToken(app));
        assertNull(SharedPreference.getUser(app));
    }

    @Test
    public void tokenIsRefreshedAtHalfLifeAndAnExpiredSessionEnds() {
        BOCMainActivity main = signIn("totp01", "Totp0001");
        waitUntil("the user record stored", () -> SharedPreference.getUser(app) != null);
        // Expiry in milliseconds, the base for the refresh check below.
        long firstExpiry = new JWT(SharedPreference.getToken(app)).getExpiresAt().getTime();

        // half an hour on: the app asks for a new token by itself
        server.state().advanceClock(1800);
        // The server clock moved 1800 s, so a token issued afterwards with the same lifetime ends
        // 1,800,000 ms later. Requiring at least 1,700,000 ms allows 100 s of slack and rejects
        // the first token.
        passTime("a later token", () -> SharedPreference.getToken(app) != null
                && new JWT(SharedPreference.getToken(app)).getExpiresAt().getTime() >= firstExpiry + 1700_000L);
        assertTrue(shown(main, R.id.main_bottom_bar));

        // the device slept past the token's end: the next refresh is refused and the session ends
        server.state().advanceClock(7200);
        // After 7200 s more, the refresh is refused and the app clears the token.
        passTime("the session end", () -> SharedPreference.getToken(app) == null);
        Intent login = started(BOCLogin.class);
        assertFalse(login.getBooleanExtra("Refresh", true));
    }

    /** Lets the device's clock run on (five minutes a step) until the condition holds. */
    private void passTime(String what, java.util.function.BooleanSupplier condition) {
        // waitUntil polls the lambda repeatedly, so each poll moves the main looper on by five
        // minutes. Timers the app scheduled can fire that way before the condition is read.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void unreadCountShowsOnTheNotificationsTab() {
        // Set on the server profile before sign-in, so the count arrives with the user's profile.
        server.state().userByExternalId("totp01").profile.addProperty("unread_notifications_count", 3);
        BOCMainActivity main = signIn("totp01", "Totp0001");
        waitUntil("the badge", () -> {
            BadgeDrawable b = main.getNavBar().getBadge(R.id.notification_item);
            return b != null && b.isVisible() && b.getNumber() == 3;
        });
        // a push about a new notice
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent().putExtra("Push", 900).putExtra("NetworkConnectivity", false));
        // After the push intent the badge reads 1, not the earlier 3.
        assertEquals(1, main.getNavBar().getBadge(R.id.notification_item).getNumber());
    }

    @Test
    public void connectivityChangeRefreshesTheMainScreen() {
        BOCMainActivity main = signIn("totp01", "Totp0001");
        // the connectivity broadcast, as the system delivers it to the receivers the app registered
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // Only a start of the main screen that carries NetworkConnectivity matches; other starts
        // are consumed and passed over.
        Intent refresh = started("the main screen", i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(BOCMainActivity.class.getName()) && i.hasExtra("NetworkConnectivity"));
        assertTrue(refresh.getBooleanExtra("NetworkConnectivity", false));
        // BOCMainActivity is singleTask: the running one gets the intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, refresh);
        // The profile still shows the stored user's name after the refresh, and the activity is
        // not finishing.
        tap(main, R.id.profile_item);
        waitUntil("the profile of the stored user", () -> "TINA TWOFACTOR".equals(
                ((android.widget.TextView) main.findViewById(R.id.profile_staffName)).getText().toString()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainScreenAsksForTheUpdateWhenTheAppIsTooOld() {
        // Raises the minimum Android version in the server's seed data before sign-in, so the
        // check made on the main screen fails.
        JsonObject android = server.state().seed.getAsJsonObject("versions").getAsJsonObject("bocl-itrain").getAsJsonObject("android");
        android.addProperty("min_version", 35);
        android.addProperty("url", "https://store.example/smartlearning");
        BOCMainActivity main = signIn("totp01", "Totp0001");
        MaterialDialog update = null;
        // Other dialogs may come first: each is passed to materialDialog until one carries the
        // UpdateRequired title.
        while (update == null || !main.getString(R.string.UpdateRequired).equals(update.getTitleView().getText().toString()))
            update = materialDialog(update);
        // The update dialog cannot be cancelled, so the user can only go to the store.
        assertFalse(shadowOf(update).isCancelable());
        press(update, DialogAction.POSITIVE);
        // The positive button opens the seeded store URL with a VIEW intent.
        started("the store", i -> Intent.ACTION_VIEW.equals(i.getAction()) && "https://store.example/smartlearning".equals(i.getDataString()));
    }
}
