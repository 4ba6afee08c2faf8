/*
 * Starts the login activity on its own under Robolectric, waits for the login box to show with its
 * loading box gone, prints the visible texts and checks the user name and password fields. It then
 * draws the window into a bitmap and writes it as a PNG to the folder named by the screenshot.dir
 * system property, or target/screenshots. Native graphics mode makes the drawing produce real
 * pixels, and 360×640 dp at xhdpi's density of 2 gives a 720×1280 pixel screen.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCLogin;

/**
 * The app as a user starts it (README's start command): BOCLogin against the backend stand-in. Prints the texts the
 * screen shows and saves a screenshot in target/screenshots.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest extends AppTestBase {

    @Test
    public void loginScreenShowsTheLoginBox() throws Exception {
        BOCLogin login = Robolectric.buildActivity(BOCLogin.class).setup().get();
        waitUntil("the login box", () -> shown(login, R.id.simple_login_box) && !shown(login, R.id.login_loadingbox));

        View root = login.getWindow().getDecorView();
        List<String> texts = visibleTexts(root);
        System.out.println("BOCLogin shows: " + texts);
        assertTrue(shown(login, R.id.login_username_text) && shown(login, R.id.login_password_text));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "boclogin.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
