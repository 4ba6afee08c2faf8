package calvovo.ctf.smartlearning;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.lang.reflect.Field;
import java.util.Map;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.util.KeyTools;

/** Helpers of the notification and profile tests (helper h6). */
public abstract class ProfileTestSupport extends AppTestBase {

    /**
     * androidx.startup, KeyTools and EventBus keep what they made in statics that outlive the test's Application: drop
     * them, so that the next test's application initializes WorkManager again through the manifest's provider, reads
     * its own device key pair, and its events reach only its own screens (not those of earlier tests); FileProvider
     * keeps the folders of the first application it served, which later tests' applications do not have. ButterKnife
     * ignores taps until the post it queued after the last one runs: a test that ends before that would leave every
     * later ButterKnife tap ignored.
     */
    @After
    public void forgetProcessStatics() throws Exception {
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Field keys = KeyTools.class.getDeclaredField("instance");
        keys.setAccessible(true);
        keys.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field taps = DebouncingOnClickListener.class.getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.set(null, true);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Taps a bottom-bar tab. */
    protected static void openTab(BOCMainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_bar)).setSelectedItemId(itemId);
    }

    /** Waits for the screen the app adds under this tag to the activity's fragments. */
    protected Fragment waitForFragment(BOCMainActivity main, String tag) {
        waitUntil("the " + tag + " screen", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed();
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
