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
