package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;

@RunWith(AppTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void passwordAndAuthenticatorCodeReachTheMainScreen() {
        BOCMainActivity main = loginAs("totp01", "Totp0001");
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_bar);
        assertTrue(tabs.isShown());
        // courses, notifications and profile: the management and check-in tabs are for managers and attendance takers
        assertEquals(3, tabs.getMenu().size());
    }
}
