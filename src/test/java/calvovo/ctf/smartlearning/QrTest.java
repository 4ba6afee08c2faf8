package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.EvalFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;

/**
 * J33: a scanned QR code opens a course, a lesson or an evaluation, or shows what it holds. The camera is a device:
 * the picture it would take is a QR code drawn here with zxing and handed to the scanner's decode path.
 */
@RunWith(AppTestRunner.class)
public class QrTest extends QuizSupportTest {

    /** A picture of the QR code of the text, as the camera would see it. */
    protected static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Opens the scanner from the toolbar's QR button. */
    protected QRCaptureFrag openScanner(BOCMainActivity main) {
        idle();
        main.findViewById(R.id.main_btn_qr).performClick();
        return (QRCaptureFrag) waitForFragment(main, "QR Camera");
    }

    @Test
    public void aLessonLinkScannedFromAnotherTabOpensTheLessonOnceOverAnOpenCoursePage() throws Exception {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openCourse(main, 1);
        openTab(main, R.id.profile_item);
        // the user scans once the profile has loaded: a second without the loading overlay
        long[] quiet = {System.currentTimeMillis()};
        waitUntil("the profile to load", () -> {
            if (loadingShown(main) || text(fragment(main, ProfileFrag.class).getView(), R.id.profile_staffName).isEmpty())
                quiet[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - quiet[0] > 1000;
        });
        assertTrue(openScanner(main).decodeBitmap(qr(server.baseUrl() + "/api/lessons/21")));
        waitUntil("the lesson", () -> fragment(main, LessonInfoFrag.class) != null
                && fragment(main, LessonInfoFrag.class).getView() != null
                && fragment(main, LessonInfoFrag.class).getView().findViewById(R.id.lesson_main_box).isShown()
                && "Rules and duties".equals(text(fragment(main, LessonInfoFrag.class).getView(), R.id.lesson_title_text)));
        assertEquals("Compliance Essentials", text(fragment(main, CourseInfoFrag.class).getView(), R.id.course_title_text));

        // Back stays on the course page: the lesson does not open again
        main.onBackPressed();
        long end = System.currentTimeMillis() + 3000;
        waitUntil("the lesson to open again or three seconds", () -> fragment(main, LessonInfoFrag.class) != null
                || System.currentTimeMillis() > end);
        assertNull(fragment(main, LessonInfoFrag.class));
        assertTrue(fragment(main, CourseInfoFrag.class).getView().isShown());
    }

    @Test
    public void anEvaluationLinkOpensTheEvaluationOfItsCourse() throws Exception {
        studyLesson21();
        pastAttempt(9001, 8002, 3, true, "2024-05-10 10:00:00", new JsonObject());
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openScanner(main).decodeBitmap(qr(server.baseUrl() + "/api/evaluations/8502"));
        waitUntil("the evaluation", () -> fragment(main, EvalFrag.class) != null && fragment(main, EvalFrag.class).isResumed());
        waitUntil("the loading overlay to go", () -> !loadingShown(main));
        assertEquals(8502, fragment(main, EvalFrag.class).getArguments().getInt("ID"));
        assertEquals("Compliance Essentials", text(fragment(main, CourseInfoFrag.class).getView(), R.id.course_title_text));
    }

    @Test
    public void otherTextIsShownAndARefusedEvaluationSaysWhy() throws Exception {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        QRCaptureFrag scanner = openScanner(main);
        // a picture without a code keeps the scanner open
        assertFalse(scanner.decodeBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        scanner.decodeBitmap(qr("Meet at the training centre, room 4"));
        assertEquals("Meet at the training centre, room 4",
                waitForFragment(main, "Scan Result").getArguments().getString("Result"));

        // the course quiz is not passed: the stand-in refuses the evaluation
        main.onBackPressed();
        openScanner(main).decodeBitmap(qr(server.baseUrl() + "/api/evaluations/8502"));
        waitForToast("You can't access the evaluation before passing the course");
        waitUntil("the loading overlay to go", () -> !loadingShown(main));
        assertEquals(null, fragment(main, EvalFrag.class));
    }
}
