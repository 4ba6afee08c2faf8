package calvovo.ctf.smartlearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.stubserver.Totp;

/**
 * Helpers of the login / second factor / session / settings tests (helper h1): the login screen step by step, the
 * app's dialogs and toasts, the device's biometric prompt answered through the callback the app gave it, and the
 * Settings page reached through the Profile tab.
 */
public abstract class SessionTestSupport extends AppTestBase {

    /** The login screen of the test, driven through its lifecycle as the system does. */
    protected ActivityController<BOCLogin> loginScreen;

    /** A tap as the user makes it: whatever the screen had queued runs first (and the debounce of the last tap ends). */
    protected static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The app launched: BOCLogin once its login box is up. */
    protected BOCLogin openLogin() {
        loginScreen = Robolectric.buildActivity(BOCLogin.class).setup();
        BOCLogin login = loginScreen.get();
        waitUntil("the login box", () -> shown(login, R.id.simple_login_box) && !shown(login, R.id.login_loadingbox));
        return login;
    }

    /** Types the username and password and taps the login button. */
    protected void typeCredentials(BOCLogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        tap(login, R.id.login_btn);
    }

    /** Username and password accepted: the second-factor choice. */
    protected void passwordStep(BOCLogin login, String user, String password) {
        typeCredentials(login, user, password);
        waitUntil("the second-factor choice", () -> shown(login, R.id.login_select_auth_page));
    }

    protected String codeOf(String secret) {
        return Totp.code(secret, server.state().now());
    }

    /** The main screen the login screen started, brought up as the system would. */
    protected BOCMainActivity mainStartedBy(FragmentActivity from) {
        BOCMainActivity main = Robolectric.buildActivity(BOCMainActivity.class, started(BOCMainActivity.class)).setup().get();
        if (loginScreen != null && loginScreen.get() == from && from.isFinishing())
            loginScreen.pause().stop().destroy();
        return main;
    }

    /**
     * Signs in as AppTestBase.loginAs does (password, then the authenticator code), and then lets the finished login
     * screen stop as on a device, so that it no longer takes the app's events.
     */
    protected BOCMainActivity signIn(String user, String password) {
        BOCLogin login = openLogin();
        passwordStep(login, user, password);
        tap(login, R.id.gauth_btn);
        waitUntil("the code page", () -> shown(login, R.id.login_enter_fa_page));
        ((EditText) login.findViewById(R.id.fa_code_verif_textbox)).setText(codeOf(server.state().userByExternalId(user).totpSecret));
        tap(login, R.id.fa_code_verif_btn);
        return mainStartedBy(login);
    }

    /** Waits for an activity of that class to be started (by any screen; earlier other starts are passed over). */
    protected Intent started(Class<?> type) {
        return started(type.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    protected Intent started(String what, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitUntil(what + " started", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null)
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    protected static void press(MaterialDialog d, DialogAction which) {
        tap(d.getActionButton(which));
    }

    /**
     * The callback the screen gave its BiometricPrompt (kept in the activity's BiometricViewModel), which the device
     * calls when the user has put a finger on the sensor.
     */
    protected static BiometricPrompt.AuthenticationCallback biometricCallback(FragmentActivity a) throws Exception {
        BiometricViewModel vm = new ViewModelProvider(a).get(BiometricViewModel.class);
        Method m = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        m.setAccessible(true);
        return (BiometricPrompt.AuthenticationCallback) m.invoke(vm);
    }

    /** What the device hands the callback on a recognised fingerprint. */
    protected static BiometricPrompt.AuthenticationResult fingerprintResult() throws Exception {
        Constructor<BiometricPrompt.AuthenticationResult> c = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        c.setAccessible(true);
        return c.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
    }

    /** The device has an enrolled fingerprint (read by the app when its screens start). */
    protected void deviceHasBiometrics() {
        ShadowBiometricManager device = Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class));
        device.setCanAuthenticate(true);
    }

    /** Profile tab, then its settings button: the Settings page. */
    protected Fragment openSettings(BOCMainActivity main) {
        tap(main, R.id.profile_item);
        waitUntil("the profile page", () -> shown(main, R.id.setting_btn));
        tap(main, R.id.setting_btn);
        return waitForFragment(main, "Profile Setting");
    }
}
