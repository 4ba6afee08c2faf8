/*
 * Checks demo_user out of offline lessons of the Sales Workshop course, once by scanning a
 * classroom QR code and once by a long press. openLesson signs in, goes through the approved
 * registration history into the course and then into the named lesson, and waits until the lesson
 * page shows that title. Outcomes are read from the toasts and from the attendance records in the
 * server's seed.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseEnrollListFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineLessonInfoFrag;

/**
 * J43: checking out of an offline lesson (demo_user checked in to Sales Workshop's morning lesson). A tap scans the
 * classroom's code (the camera is a device: the scanner's decode path gets a picture), a long press checks out
 * directly; the answer reaches the lesson page (LessonInfoFrag.onCheckOut).
 */
@RunWith(AppTestRunner.class)
public class OfflineLessonTest extends OfflineTestSupport {

    /**
     * Set by openLesson; both tests use it only after that call.
     */
    private BOCMainActivity main;

    private OfflineLessonInfoFrag openLesson(String lesson) {
        main = login("demo_user", "PASSWORD_PLACEHOLDER");
        tap(main.findViewById(R.id.course_offline_btn));
        tap(screen(main, OfflineCourseFrag.class).getView().findViewById(R.id.offline_courses_enrolment_history_btn));
        OfflineCourseEnrollListFrag history = screen(main, OfflineCourseEnrollListFrag.class);
        tapText(history.getView(), main.getString(R.string.label_offline_history_approved));
        tapText(history.getView(), "Sales Workshop");
        tapText(screen(main, OfflineCourseInfoFrag.class).getView(), lesson);
        OfflineLessonInfoFrag page = screen(main, OfflineLessonInfoFrag.class);
        // The lesson page fills after a server answer, so its title is awaited before the page is
        // returned.
        waitUntil("the lesson", () -> findText(page.getView(), lesson) != null);
        return page;
    }

    @Test
    public void scanningTheClassroomCodeChecksOut() {
        OfflineLessonInfoFrag page = openLesson("Workshop morning");
        tap(page.getView().findViewById(R.id.lesson_info_checkout_btn));
        QRCaptureFrag scanner = screen(main, QRCaptureFrag.class);
        // decodeBitmap gets a generated picture of the QR code instead of a camera frame, and
        // returns true once it has read the code.
        assertTrue(scanner.decodeBitmap(qrPicture("bocl://lesson/1011/checkout")));

        waitForToast(main.getString(R.string.CheckedoutLesson));
        // Lesson 1011 is the id inside the scanned code; a check_out_date in user 1001's
        // attendance record shows the check-out was stored.
        assertNotNull(attendance("1001", 1011).get("check_out_date"));
        // After checking out, the app is back on the lesson page.
        screen(main, OfflineLessonInfoFrag.class);
    }

    @Test
    public void checkingOutWithoutCheckingInFails() {
        OfflineLessonInfoFrag page = openLesson("Workshop afternoon");
        // A long press skips the scanner and checks out directly.
        page.getView().findViewById(R.id.lesson_info_checkout_btn).performLongClick();

        waitForToast(main.getString(R.string.Lessoncheckoutfail));
        // The afternoon lesson 1012 has no check-in, so there is no attendance record, and the
        // failed check-out adds none.
        assertNull(attendance("1001", 1012));
    }
}
