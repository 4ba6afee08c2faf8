package calvovo.ctf.smartlearning;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.lang.reflect.Field;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.util.KeyTools;

/** Helpers of the notification and profile tests (helper h6). */
public abstract class ProfileTestSupport extends AppTestBase {

    /**
     * androidx.startup, KeyTools and EventBus keep what they made in statics that outlive the test's Application: drop
     * them, so that the next test's application initializes WorkManager again through the manifest's provider, reads
     * its own device key pair, and its events reach only its own screens (not those of earlier tests).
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
