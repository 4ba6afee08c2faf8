/*
 * Drives attendance taking through the app's screens as a user would: each test logs in, walks the
 * Check-in/out tab from classroom to theme, course and lesson, taps check in or check out, then
 * hands the scanner a picture of a code and reads the dialog that answers. Outcomes are checked
 * twice, by the dialog text and by the server's attendance record for the user and lesson 1012,
 * read through attendance(). The last test instead reads back the code the profile screen draws.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutCourseFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutCourseListingFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutLessonFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutQRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutThemeFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.UserQRFrag;

/**
 * J44: an attendance taker (manager01) checks trainees in and out of an offline lesson by scanning their code; J45:
 * the code a user shows. The camera is a device: the scanner's decode path gets a picture of the code instead.
 */
@RunWith(AppTestRunner.class)
public class AttendanceTest extends OfflineTestSupport {

    /**
     * The main screen of the current test; openLesson or login sets it, and scan needs it set to
     * find the scanner.
     */
    private BOCMainActivity main;

    /** The Check-in/out tab, down to the lesson page of Sales Workshop's first lesson. */
    private CheckInOutLessonFrag openLesson() {
        main = login("manager01", "Manager01");
        // manager01 is a manager: demo_user's pending offline enrolment brings the reminder first
        assertTrue(dialogText().contains(main.getString(R.string.PleasevisitManagementtoreview)));
        // The reminder is closed before the tab is tapped, so that the dialog read after a scan is
        // the scan's own.
        ShadowDialog.getLatestDialog().dismiss();
        tap(main.findViewById(R.id.checkinout_item));
        CheckInOutCourseListingFrag listing = screen(main, CheckInOutCourseListingFrag.class);
        tapText(listing.getView(), "Sales Classroom");
        CheckInOutThemeFrag theme = screen(main, CheckInOutThemeFrag.class);
        tapText(theme.getView(), "Sales Workshop");
        CheckInOutCourseFrag course = screen(main, CheckInOutCourseFrag.class);
        tapText(course.getView(), "Workshop afternoon");
        return screen(main, CheckInOutLessonFrag.class);
    }

    /**
     * Expects the scanner screen that a check-in or check-out tap opens; decodeBitmap must report
     * a decoded picture, and the text of the dialog the app then shows is returned.
     */
    private String scan(String code) {
        CheckInOutQRCaptureFrag scanner = screen(main, CheckInOutQRCaptureFrag.class);
        assertTrue(scanner.decodeBitmap(qrPicture(code)));
        return dialogText();
    }

    @Test
    public void scanningATraineesCodeChecksThemInAndOut() {
        CheckInOutLessonFrag lesson = openLesson();
        tap(lesson.getView().findViewById(R.id.check_in_btn));
        assertTrue(scan("bocl://user/1002").contains(main.getString(R.string.CheckedinLesson)));
        // The server now holds a check-in time for user 1002 in lesson 1012.
        assertNotNull(attendance("1002", 1012).get("check_in_date"));

        // The scanner reopens for check-out from the same lesson page once the first answer is
        // closed.
        ShadowDialog.getLatestDialog().dismiss();
        tap(lesson.getView().findViewById(R.id.check_out_btn));
        assertTrue(scan("bocl://user/1002").contains(main.getString(R.string.CheckedoutLesson)));
        assertNotNull(attendance("1002", 1012).get("check_out_date"));
    }

    @Test
    public void refusedScansSayWhy() {
        CheckInOutLessonFrag lesson = openLesson();
        // demo_user is a trainee of the course but has not checked in; totp01 is not a trainee; 9999 is nobody
        tap(lesson.getView().findViewById(R.id.check_out_btn));
        assertTrue(scan("bocl://user/1001").contains(main.getString(R.string.Thisuserhavenotcheckedin)));
        ShadowDialog.getLatestDialog().dismiss();

        tap(lesson.getView().findViewById(R.id.check_in_btn));
        assertTrue(scan("bocl://user/1004").contains(main.getString(R.string.Thistraineedidnotenrollthislesson)));
        ShadowDialog.getLatestDialog().dismiss();

        tap(lesson.getView().findViewById(R.id.check_in_btn));
        assertTrue(scan("bocl://user/9999").contains(main.getString(R.string.Cannotfindthisuser)));
        // The refused check-out left no record for demo_user.
        assertNull(attendance("1001", 1012));
    }

    @Test
    public void aCodeThatIsNotAUsersIsIgnoredAndScanningGoesOn() {
        CheckInOutLessonFrag lesson = openLesson();
        tap(lesson.getView().findViewById(R.id.check_in_btn));
        CheckInOutQRCaptureFrag scanner = screen(main, CheckInOutQRCaptureFrag.class);
        // The picture still decodes; only the code's content is rejected.
        assertTrue(scanner.decodeBitmap(qrPicture("https://example.com/not-a-user")));
        // The result image shows once the decoded code has been handled, so the checks below run
        // after it.
        waitUntil("the code handled", () -> scanner.getView().findViewById(R.id.qr_capture_result_image).isShown());
        // no request: the scanner stays open and nobody is checked in
        assertTrue(scanner.isResumed());
        assertNull(attendance("1002", 1012));
        // The scanner, left open, still accepts a user's code afterwards.
        assertTrue(scan("bocl://user/1002").contains(main.getString(R.string.CheckedinLesson)));
    }

    @Test
    public void myQrCodeHoldsMyUserLink() {
        main = login("demo_user", "PASSWORD_PLACEHOLDER");
        tap(main.findViewById(R.id.profile_item));
        ProfileFrag profile = screen(main, ProfileFrag.class);
        tap(profile.getView().findViewById(R.id.user_qr_btn));
        UserQRFrag qr = screen(main, UserQRFrag.class);
        ImageView image = qr.getView().findViewById(R.id.qrcode_img);
        // The code image is filled in later, so the test waits until the view holds a bitmap.
        waitUntil("the code", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("bocl://user/1001", readQr(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }
}
