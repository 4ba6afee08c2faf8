/*
 * Checks a course page opened from the home screen's highlight tiles: its texts and the views
 * gated on enrolment, enrolling with and without a met prerequisite, a course outside the user's
 * department, liking, the study timer against its minimum, and keeping a course's attachments on
 * disk, clearing them and cancelling the transfer. Each test signs in through home(), opens a tile
 * with open(), then acts on the page and checks both the screen and the server's seeded records
 * read by enrolment() and record(). The timer test writes to a seeded enrolment and refreshes the
 * page so the app fetches it again. The cancel test reaches the main screen's private handler and
 * download task by reflection to hold the transfer back while it cancels.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;

/**
 * J17 course info and enrolment (with the prerequisite refusal), J18 like and unlike, J19 time on the course against
 * its minimum, J20 the whole course kept for offline use, cleared, and the download cancelled. Courses are opened from
 * the home screen's highlights.
 */
@RunWith(AppTestRunner.class)
public class CourseInfoTest extends CourseSupportTest {

    /**
     * Views present only for an enrolled user: each must be hidden before enrolling and shown
     * after, checked by the same two loops in enrolInACourse.
     */
    private static final int[] ENROLLED_ONLY = {R.id.course_quiz_btn, R.id.course_quiz_record_button, R.id.course_eval_btn,
            R.id.course_offline_dl_btn};

    @Test
    public void enrolInACourse() {
        BOCMainActivity main = home();
        CourseInfoFrag course = open(main, "Talk to clients", "Customer Conversations");
        View page = course.getView();
        assertEquals("Needs analysis and follow-up.", text(page, R.id.course_des_text));
        // The publish day is filled into the Publish_Day_ format string, so the check follows
        // whatever wording that resource has.
        assertEquals(main.getString(R.string.Publish_Day_, "2024-03-10"), text(page, R.id.course_dueday_text));
        // final quiz, exam record, evaluation and download wait for the enrolment
        for (int id : ENROLLED_ONLY)
            assertFalse(page.findViewById(id).isShown());
        // no minimum study time: no timer
        assertFalse(page.findViewById(R.id.course_timer_text).isShown());

        page.findViewById(R.id.course_info_enroll_btn).performClick();
        waitForToast(main.getString(R.string.CourseEnrolled));
        // The hide box turning visible is taken as the sign that the page has reloaded in its
        // enrolled state.
        waitUntil("the enrolled course", () -> page.findViewById(R.id.course_info_hide_box).isShown());
        for (int id : ENROLLED_ONLY)
            assertTrue(page.findViewById(id).isShown());
        assertFalse(page.findViewById(R.id.course_info_enroll_btn).isShown());
        // The server must now hold an enrolment of this user in course 3, the course behind this
        // tile.
        assertNotNull(enrolment(3));
        RecyclerView lessons = page.findViewById(R.id.course_info_lesson_linear);
        waitUntil("the lessons", () -> String.join(" ", rows(lessons)).contains("Needs analysis"));
    }

    @Test
    public void enrolmentIsRefusedUntilThePrerequisiteIsCompleted() {
        BOCMainActivity main = home();
        CourseInfoFrag course = open(main, "Go further", "Advanced Compliance");
        View page = course.getView();
        // Prerequisites follow the label as numbered lines; this course has one, so the text is
        // the label, a newline and 1. Compliance Essentials.
        assertEquals(main.getString(R.string.prerequisite_course_) + "\n1. Compliance Essentials", text(page, R.id.course_prerequisites_text));

        page.findViewById(R.id.course_info_enroll_btn).performClick();
        waitForToast(main.getString(R.string.Youneedtocompleteprerequisitecoursefirst));
        // Refused: no enrolment in course 4 is recorded, and the page stays in its not-enrolled
        // state.
        assertNull(enrolment(4));
        assertTrue(page.findViewById(R.id.course_info_enroll_btn).isShown());
        assertFalse(page.findViewById(R.id.course_info_hide_box).isShown());
    }

    @Test
    public void aCourseForOtherDepartmentsIsRefusedAndLeft() {
        BOCMainActivity main = home();
        click(textView(main.findViewById(R.id.course_segmented_control), main.getString(R.string.label_course_segment_highlights)));
        RecyclerView sections = main.findViewById(R.id.highlight_linear);
        waitUntil("the tile", () -> {
            // Rows exist only after a layout pass, so each check lays the list out before looking
            // for the tile.
            layout(sections);
            return textView(sections, "Lead a team") != null;
        });
        click(textView(sections, "Lead a team"));
        waitForToast(main.getString(R.string.DonothavepermissiontojointhisCourse));
        // After the refusal the app leaves the course page: no course info fragment remains and
        // the highlights list is visible again.
        waitUntil("the home screen again", () -> fragment(main, CourseInfoFrag.class) == null && sections.isShown());
    }

    @Test
    public void likeAndUnlikeACourse() {
        BOCMainActivity main = home();
        View page = open(main, "Start with the products", "Product Basics").getView();
        assertEquals("3", text(page, R.id.course_like_text));
        // An alpha of 0.3 marks a course this user has not liked and 1.0 one they have; the count
        // goes from 3 to 4 on liking and back to 3 on unliking.
        assertEquals(0.3f, page.findViewById(R.id.course_like_btn).getAlpha(), 0f);

        page.findViewById(R.id.course_like_btn).performClick();
        waitUntil("the like", () -> "4".equals(text(page, R.id.course_like_text)));
        assertEquals(1.0f, page.findViewById(R.id.course_like_btn).getAlpha(), 0f);
        // The server's course record keeps likers by id in _liked_by, so the like must add the
        // user's id and the unlike remove it.
        assertTrue(record("courses", 1).getAsJsonArray("_liked_by").contains(new JsonPrimitive(USER_ID)));

        page.findViewById(R.id.course_like_btn).performClick();
        waitUntil("the unlike", () -> "3".equals(text(page, R.id.course_like_text)));
        assertEquals(0.3f, page.findViewById(R.id.course_like_btn).getAlpha(), 0f);
        assertFalse(record("courses", 1).getAsJsonArray("_liked_by").contains(new JsonPrimitive(USER_ID)));
    }

    @Test
    public void timeOnTheCourseTurnsGreenAtItsMinimum() {
        BOCMainActivity main = home();
        CourseInfoFrag course = open(main, "Stay in touch", "Effective Follow-up");
        View page = course.getView();
        TextView timer = page.findViewById(R.id.course_timer_text);
        // 540 of the 600 seconds studied
        waitUntil("the timer", () -> timer.isShown() && "09:00".equals(timer.getText().toString()));
        // Before the minimum the timer has either no background or one not made from
        // green_round_btn; 540 seconds reads as 09:00 in minutes and seconds.
        assertTrue(timer.getBackground() == null || shadowOf(timer.getBackground()).getCreatedFromResId() != R.drawable.green_round_btn);

        // another minute studied elsewhere; the page is pulled to refresh
        enrolment(5).addProperty("on_screen_seconds", 600);
        ((SwipeRefreshLayout) page.findViewById(R.id.course_info_refresh)).setRefreshing(true);
        // onRefresh is called directly rather than through a swipe, after turning the spinner on
        // as a pull would, so the page fetches the enrolment again with its 600 seconds.
        course.onRefresh();
        // 600 seconds reads 10:00 and equals the minimum, so the timer must now also take the
        // green background.
        waitUntil("the minimum reached", () -> "10:00".equals(timer.getText().toString()) && timer.getBackground() != null
                && shadowOf(timer.getBackground()).getCreatedFromResId() == R.drawable.green_round_btn);
    }

    @Test
    public void downloadTheWholeCourseForOfflineUseAndClearIt() throws Exception {
        BOCMainActivity main = home();
        View page = open(main, "Start with the products", "Product Basics").getView();
        // Nothing is stored yet, so the clear button is hidden.
        assertFalse(page.findViewById(R.id.course_offline_clear_btn).isShown());

        page.findViewById(R.id.course_offline_dl_btn).performClick();
        waitForToast(main.getString(R.string.Done));
        // each attachment of both lessons, decrypted: the bytes the stand-in encrypted (zero-padded to the block)
        for (String[] f : new String[][]{{"11", "5001", "product-guide.pdf"}, {"11", "5003", "range-chart.png"}, {"12", "5011", "feature-sheet.pdf"}}) {
            // Files land under the app's files folder as course id / lesson id / file name; course
            // 1 has lessons 11 and 12, with attachments 5001 and 5003 in the first and 5011 in the
            // second.
            File plain = new File(main.getFilesDir(), "1/" + f[0] + "/" + f[2]);
            assertTrue(plain + " downloaded", plain.exists());
            // The file on disk must equal the attachment's seeded content after the padding that
            // padded() applies.
            assertArrayEquals(f[2], padded(record("lesson_attachments", Integer.parseInt(f[1]))), Files.readAllBytes(plain.toPath()));
            // Beside each named file a second entry, Attachment followed by the attachment id,
            // must also exist.
            assertTrue(new File(main.getFilesDir(), "1/" + f[0] + "/Attachment" + f[1]).exists());
        }
        assertTrue(page.findViewById(R.id.course_offline_clear_btn).isShown());

        page.findViewById(R.id.course_offline_clear_btn).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast(main.getString(R.string.CacheCleared));
        // The course folder must still exist and be empty: if it were removed, list() would return
        // null and Arrays.asList would throw.
        assertEquals(Arrays.asList(), Arrays.asList(new File(main.getFilesDir(), "1").list()));
        assertFalse(page.findViewById(R.id.course_offline_clear_btn).isShown());
    }

    @Test
    public void cancelledDownloadKeepsNoFiles() throws Exception {
        BOCMainActivity main = home();
        View page = open(main, "Start with the products", "Product Basics").getView();
        // The attachments are fetched one after another on the main screen's network thread: hold that thread so
        // that the cancel comes before the transfer.
        Field f = MainBase.class.getDeclaredField("handler");
        // handler is a private field of MainBase read from the activity; the task posted to it
        // blocks that thread until the latch opens.
        f.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        ((Handler) f.get(main)).post(() -> {
            try {
                // The wait is bounded at 20 seconds so a failing test cannot leave the thread
                // blocked for good.
                hold.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        Field task = MainBase.class.getDeclaredField("downloadTask");
        task.setAccessible(true);

        page.findViewById(R.id.course_offline_dl_btn).performClick();
        waitUntil("the download under way", () -> {
            try {
                // The download is under way once downloadTask is set and the cancelable loading
                // overlay shows; the lambda cannot throw the checked exception, so it becomes an
                // AssertionError.
                return task.get(main) != null && main.getCancelableLoading().isShown();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        main.findViewById(R.id.loading_cancel_btn).performClick();
        // Cancelling hides the overlay at once, while the held thread has not yet run the
        // transfer.
        assertFalse(main.getCancelableLoading().isShown());
        // Releasing the latch lets the network thread go on after the cancel.
        hold.countDown();

        // The Done toast is still expected after a cancel.
        waitForToast(main.getString(R.string.Done));
        File course = new File(main.getFilesDir(), "1");
        for (String lesson : new String[]{"11", "12"}) {
            String[] files = new File(course, lesson).list();
            // A lesson folder that was never created lists as null, which counts as empty here,
            // unlike the clear test.
            assertTrue(lesson + ": " + Arrays.toString(files), files == null || files.length == 0);
        }
        assertFalse(page.findViewById(R.id.course_offline_clear_btn).isShown());
    }

    /** Opens the course behind a highlight tile and waits for its page. */
    private CourseInfoFrag open(BOCMainActivity main, String tile, String title) {
        click(textView(main.findViewById(R.id.course_segmented_control), main.getString(R.string.label_course_segment_highlights)));
        RecyclerView sections = main.findViewById(R.id.highlight_linear);
        waitUntil("the tile " + tile, () -> {
            // Laying out first lets the list create its tile views before the search for the text.
            layout(sections);
            return textView(sections, tile) != null;
        });
        click(textView(sections, tile));
        return coursePage(main, title);
    }

    /**
     * Rebuilds the bytes expected on disk: the content from base64 if present, else the UTF-8
     * text, extended with zero bytes to a multiple of 16. For example 20 bytes become (20 + 15) /
     * 16 * 16 = 32, while 16 stay 16 and 0 stay 0.
     */
    private static byte[] padded(JsonObject attachment) {
        byte[] plain = attachment.has("content_base64")
                ? java.util.Base64.getDecoder().decode(attachment.get("content_base64").getAsString())
                : attachment.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
    }
}
