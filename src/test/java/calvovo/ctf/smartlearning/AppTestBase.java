package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import butterknife.internal.DebouncingOnClickListener;
import sun.misc.Unsafe;

import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.stubserver.StubServer;
import calvovo.ctf.smartlearning.stubserver.Totp;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.SharedPreference;

/**
 * Starts the backend stand-in on a free port and points the app at it through its own server-address setting
 * (the one the login screen's admin console writes). The emulated device is a release build that granted the
 * app's permissions.
 */
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ButterKnife's click debounce is a static flag that a posted runnable sets back: a test that ends right after
        // a tap would leave the next test's first tap ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // The app's key pair holder, made over this test's application.
        setStatic(KeyTools.class, "instance", null);
        KeyTools.getInstance(app);
        // On a device Retrofit hands its answers to the main thread (its Android platform); on the JVM it keeps them
        // on OkHttp's threads, where the app's callbacks that touch views cannot run.
        Class<?> platform = Class.forName("retrofit2.Platform");
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        Field f = platform.getDeclaredField("PLATFORM");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), android.newInstance());
        server = new StubServer().start(0);
        SharedPreference.setServerAddr(app, server.baseUrl());
        ShadowBuild.setTags("release-keys");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        // WorkManager keeps its instance in static fields, which outlive the test's Application: drop it so that
        // the next test's application starts its own.
        WorkManagerImpl wm = WorkManagerImpl.getInstance();
        if (wm != null) wm.getWorkDatabase().close();
        setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        // The same for the other statics a new process would not have: androidx.startup's record of the initializers
        // it ran (WorkManager's among them), the app's key pair holder, the default EventBus (which still holds this
        // test's screens as subscribers) and FileProvider's roots (this application's folders).
        setStatic(AppInitializer.class, "sInstance", null);
        setStatic(KeyTools.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Signs in through BOCLogin as a user does: username and password, then the authenticator code (the seeded
     * user's secret) on the second-factor page. Returns the main screen the login screen starts.
     */
    protected BOCMainActivity loginAs(String username, String password) {
        BOCLogin login = Robolectric.buildActivity(BOCLogin.class).setup().get();
        waitUntil("the login box", () -> shown(login, R.id.simple_login_box) && !shown(login, R.id.login_loadingbox));
        ((EditText) login.findViewById(R.id.login_username_text)).setText(username);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil("the second-factor choice", () -> shown(login, R.id.login_select_auth_page));
        login.findViewById(R.id.gauth_btn).performClick();
        waitUntil("the code page", () -> shown(login, R.id.login_enter_fa_page));
        String secret = server.state().userByExternalId(username).totpSecret;
        ((EditText) login.findViewById(R.id.fa_code_verif_textbox)).setText(Totp.code(secret, server.state().now()));
        login.findViewById(R.id.fa_code_verif_btn).performClick();
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(BOCMainActivity.class, next).setup().get();
    }

    /**
     * Runs the main looper until the condition holds: works run on WorkManager's threads and their events come back
     * through the main looper. The looper's clock moves on with the wait, so that delayed posts run too.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews (buttons included) of a window, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A click the way a tap delivers it: on the view, or on the nearest clickable ancestor. */
    protected static void click(View v) {
        View target = v;
        while (target != null && !target.hasOnClickListeners())
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        if (target == null)
            throw new AssertionError("nothing clickable around " + v);
        target.performClick();
    }

    /** A visible TextView with exactly this text, or null. */
    protected static TextView textView(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) root).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The first added fragment of the type, searched through the activity's and every child fragment manager. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded())
                return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    /** Waits for the fragment the app adds under this tag to be resumed with its view, and returns it. */
    protected Fragment waitForFragment(FragmentActivity a, String tag) {
        Fragment[] f = new Fragment[1];
        waitUntil("the fragment " + tag, () -> (f[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].isResumed() && f[0].getView() != null);
        return f[0];
    }

    /** Waits for a fragment of the type (as fragment() finds it) to have its view, and returns it. */
    protected <T extends Fragment> T waitForFragment(FragmentActivity a, Class<T> type) {
        waitUntil("the screen " + type.getSimpleName(), () -> fragment(a, type) != null && fragment(a, type).getView() != null);
        return fragment(a, type);
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under v with exactly this text (only shown subtrees are searched), or null. */
    protected static View findText(View v, String text) {
        return v.isShown() ? textView(v, text) : null;
    }

    /** Taps a bottom-bar tab. */
    protected static void openTab(Activity a, int itemId) {
        ((BottomNavigationView) a.findViewById(R.id.main_bottom_bar)).setSelectedItemId(itemId);
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown MaterialDialog other than the one given (null: any) and returns it. */
    protected MaterialDialog materialDialog(Dialog before) {
        Dialog[] d = new Dialog[1];
        waitUntil("a dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) instanceof MaterialDialog && d[0] != before && d[0].isShowing());
        return (MaterialDialog) d[0];
    }

    protected static String content(MaterialDialog d) {
        return d.getContentView() == null ? "" : d.getContentView().getText().toString();
    }

    protected void waitForToast(String text) {
        waitUntil("the toast '" + text + "'", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void waitForToast(int text) {
        waitForToast(app.getString(text));
    }

    /** The next ACTION_VIEW intent the screen starts (other starts are passed over). */
    protected Intent waitForViewIntent(Activity a) {
        Intent[] found = new Intent[1];
        waitUntil("a viewer to be started", () -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(i.getAction()))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** WorkManager keeps each work's input in its database on disk: none of it may hold the password as typed. */
    protected static void assertNoWorkInputHolds(String password) {
        WorkSpecDao works = WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao();
        // Room refuses queries on the main thread
        List<WorkSpec> specs = CompletableFuture.supplyAsync(() -> works.getAllWorkSpecIds().stream()
                .map(works::getWorkSpec).collect(Collectors.toList())).join();
        for (WorkSpec spec : specs)
            assertFalse(spec.workerClassName, spec.input.getKeyValueMap().containsValue(password));
    }

    /** The stand-in's seed record of a list by id. */
    protected JsonObject record(String list, int id) {
        for (JsonElement e : server.state().seed.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        throw new AssertionError("no " + list + " record " + id);
    }
}
