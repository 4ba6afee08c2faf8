/*
 * Walks demo_user through the offline-course screens: registering from a theme, searching, the
 * registration history by status, the completed list and withdrawing. Each test starts at
 * openOfflineCourses, which signs in and opens the offline section. From there it moves screen by
 * screen with tap, tapText and screen, each of which waits for the next fragment to be resumed and
 * shown. The main field carries the activity between those steps. Results are checked on screen
 * and in the server's seed data through enrolmentStatus and enrolment, keyed by user id 1001 and a
 * course id.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCompleteCourseListFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseEnrollListFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseListingFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegEnrollFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineSearchFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineThemeFrag;

/**
 * J37-J42: offline (classroom) courses of demo_user (seed-offline.json): registered in Sales Workshop (approved),
 * Negotiation Basics (pending), Time Management (cancelled) and First Aid Certificate (approved, completed).
 */
@RunWith(AppTestRunner.class)
public class OfflineCourseTest extends OfflineTestSupport {

    /**
     * Set by openOfflineCourses; every test reaches it first, directly or through openTheme or
     * openHistory, before main is used.
     */
    private BOCMainActivity main;

    private OfflineCourseFrag openOfflineCourses() {
        // login first gives the seeded user an authenticator secret if they lack one, so loginAs
        // can answer the code page.
        main = login("demo_user", "PASSWORD_PLACEHOLDER");
        tap(main.findViewById(R.id.course_offline_btn));
        return screen(main, OfflineCourseFrag.class);
    }

    private OfflineThemeFrag openTheme(String theme) {
        // The registration button leads to the theme listing, where the theme cell is found by its
        // visible label.
        tap(openOfflineCourses().getView().findViewById(R.id.offline_courses_registration_btn));
        OfflineCourseListingFrag listing = screen(main, OfflineCourseListingFrag.class);
        tapText(listing.getView(), theme);
        return screen(main, OfflineThemeFrag.class);
    }

    private OfflineCourseEnrollListFrag openHistory(String segment) {
        tap(openOfflineCourses().getView().findViewById(R.id.offline_courses_enrolment_history_btn));
        OfflineCourseEnrollListFrag history = screen(main, OfflineCourseEnrollListFrag.class);
        // A null segment stays on the first tab, which lists pending registrations; "approved"
        // taps the approved tab and any other value taps the cancelled one.
        if (segment != null)
            tapText(history.getView(), main.getString(segment.equals("approved") ? R.string.label_offline_history_approved
                    : R.string.label_offline_history_cancelled));
        return history;
    }

    @Test
    public void aThemeListsTheCoursesOpenForRegistration() {
        OfflineThemeFrag theme = openTheme("Sales Classroom");
        // The theme list fills after a server answer, so the test waits on a course it must
        // contain before reading the texts.
        waitUntil("the theme's courses", () -> findText(theme.getView(), "Presentation Skills") != null);
        List<String> texts = visibleTexts(theme.getView());
        // The message is the whole text list, so a failure shows what was actually on screen.
        assertTrue(texts.toString(), texts.contains("Advanced Negotiation"));
        // already approved or pending registrations are not offered again
        assertFalse(texts.contains("Sales Workshop"));
        assertFalse(texts.contains("Negotiation Basics"));

        tapText(theme.getView(), "Presentation Skills");
        OfflineCourseRegEnrollFrag reg = screen(main, OfflineCourseRegEnrollFrag.class);
        // contentEquals compares with the CharSequence the TextView holds; the fee reads $150 only
        // once the course details have loaded.
        waitUntil("the course details", () -> "$150".contentEquals(((TextView) reg.getView().findViewById(R.id.offline_course_info_fee)).getText()));
        // Only the quota's total of 12 is checked; the count before the slash is left open.
        assertTrue(((TextView) reg.getView().findViewById(R.id.offline_course_info_quota)).getText().toString().endsWith("/12"));
        assertEquals(main.getString(R.string.enroll), ((TextView) reg.getView().findViewById(R.id.offline_course_info_apply_btn)).getText().toString());
    }

    @Test
    public void searchFindsOfflineCoursesByTitleOrDescription() {
        tap(openOfflineCourses().getView().findViewById(R.id.offline_courses_registration_btn));
        tap(screen(main, OfflineCourseListingFrag.class).getView().findViewById(R.id.courselist_search_btn));
        OfflineSearchFrag search = screen(main, OfflineSearchFrag.class);
        EditText box = search.getView().findViewById(R.id.search_box);
        box.setText("negotiation");
        // The search starts on the Enter key event sent to the box; no button is tapped.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the results", () -> findText(search.getView(), "Advanced Negotiation") != null);
        // Negotiation Basics matches too, but demo_user's registration is pending
        assertNull(findText(search.getView(), "Negotiation Basics"));
    }

    @Test
    public void searchWithoutResultsGoesBackToTheListing() {
        tap(openOfflineCourses().getView().findViewById(R.id.offline_courses_registration_btn));
        tap(screen(main, OfflineCourseListingFrag.class).getView().findViewById(R.id.courselist_search_btn));
        OfflineSearchFrag search = screen(main, OfflineSearchFrag.class);
        EditText box = search.getView().findViewById(R.id.search_box);
        box.setText("underwater basket weaving");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Reaching the listing again is the whole check: screen waits until
        // OfflineCourseListingFrag is resumed and shown.
        screen(main, OfflineCourseListingFrag.class);
    }

    @Test
    public void registeringSendsTheRequestToTheManager() {
        OfflineThemeFrag theme = openTheme("Sales Classroom");
        tapText(theme.getView(), "Presentation Skills");
        OfflineCourseRegEnrollFrag reg = screen(main, OfflineCourseRegEnrollFrag.class);
        waitUntil("the course details", () -> "$150".contentEquals(((TextView) reg.getView().findViewById(R.id.offline_course_info_fee)).getText()));
        tap(reg.getView().findViewById(R.id.offline_course_info_apply_btn));

        // dialogText joins all visible texts of the latest dialog, so contains still matches with
        // the title and buttons around the message.
        assertTrue(dialogText().contains(main.getString(R.string.YouenrolmentrequesthavebeenSubmittedtoyourmanager)));
        // Course 102 is Presentation Skills, the course just applied for; user 1001's new
        // enrolment is stored as pending.
        assertEquals("pending", enrolmentStatus("1001", 102));
    }

    @Test
    public void aCourseWithUnfinishedPrerequisitesIsRefused() {
        OfflineThemeFrag theme = openTheme("Sales Classroom");
        tapText(theme.getView(), "Advanced Negotiation");
        OfflineCourseRegEnrollFrag reg = screen(main, OfflineCourseRegEnrollFrag.class);
        waitUntil("the course details", () -> "$250".contentEquals(((TextView) reg.getView().findViewById(R.id.offline_course_info_fee)).getText()));
        tap(reg.getView().findViewById(R.id.offline_course_info_apply_btn));

        // The refusal comes as a toast, not a dialog.
        waitForToast(main.getString(R.string.Youneedtocompleteprerequisitecoursefirst));
        // No enrolment record exists for course 107, the Advanced Negotiation course that was
        // refused.
        assertNull(enrolment("1001", 107));
    }

    @Test
    public void aPendingRegistrationCanBeCancelled() {
        OfflineCourseEnrollListFrag history = openHistory(null);
        tapText(history.getView(), "Negotiation Basics");
        OfflineCourseRegFrag reg = screen(main, OfflineCourseRegFrag.class);
        TextView apply = reg.getView().findViewById(R.id.offline_course_info_apply_btn);
        // For a pending registration the apply button carries the cancel label; waiting on that
        // label also ensures the details have loaded before the tap.
        waitUntil("the cancel button", () -> main.getString(R.string.cancel).contentEquals(apply.getText()));
        tap(apply);

        assertTrue(dialogText().contains(main.getString(R.string.Yourofflinecourseenrolmenthavebeencancel)));
        // Course 103 is the Negotiation Basics registration, which was pending and is now
        // cancelled.
        assertEquals("cancelled", enrolmentStatus("1001", 103));
    }

    @Test
    public void theHistoryListsRegistrationsByStatus() {
        OfflineCourseEnrollListFrag history = openHistory(null);
        waitUntil("the pending registrations", () -> findText(history.getView(), "Negotiation Basics") != null);
        // The approved Sales Workshop registration is missing from the default segment, which
        // shows only pending ones.
        assertNull(findText(history.getView(), "Sales Workshop"));

        tapText(history.getView(), main.getString(R.string.label_offline_history_approved));
        waitUntil("the approved registrations", () -> findText(history.getView(), "Sales Workshop") != null
                && findText(history.getView(), "First Aid Certificate") != null);
        // After switching to approved, the pending course is gone, so the list is replaced rather
        // than added to.
        assertNull(findText(history.getView(), "Negotiation Basics"));

        tapText(history.getView(), main.getString(R.string.label_offline_history_cancelled));
        waitUntil("the cancelled registrations", () -> findText(history.getView(), "Time Management") != null);
        // a cancelled registration opens the registration page, without a button
        tapText(history.getView(), "Time Management");
        OfflineCourseRegFrag reg = screen(main, OfflineCourseRegFrag.class);
        // The $0 fee shows that the details have arrived, so the GONE button is the loaded state
        // and not a blank layout.
        waitUntil("the course details", () -> "$0".contentEquals(((TextView) reg.getView().findViewById(R.id.offline_course_info_fee)).getText()));
        assertEquals(View.GONE, reg.getView().findViewById(R.id.offline_course_info_apply_btn).getVisibility());
    }

    @Test
    public void completedCoursesAreListed() {
        tap(openOfflineCourses().getView().findViewById(R.id.completed_courses_btn));
        OfflineCompleteCourseListFrag completed = screen(main, OfflineCompleteCourseListFrag.class);
        waitUntil("the completed courses", () -> findText(completed.getView(), "First Aid Certificate") != null);
        // Sales Workshop is approved but not completed, so it stays out of the completed list.
        assertNull(findText(completed.getView(), "Sales Workshop"));
    }

    @Test
    public void anApprovedCourseCanBeWithdrawnWhileRegistrationIsOpen() {
        OfflineCourseEnrollListFrag history = openHistory("approved");
        tapText(history.getView(), "Sales Workshop");
        OfflineCourseInfoFrag info = screen(main, OfflineCourseInfoFrag.class);
        View withdraw = info.getView().findViewById(R.id.course_info_withdraw_btn);
        // The withdraw button is shown only after the course info loads; waiting on a lesson name
        // as well makes sure the page is complete before tapping.
        waitUntil("the lessons and the withdraw button", () -> withdraw.isShown() && findText(info.getView(), "Workshop morning") != null);
        tap(withdraw);
        // The confirmation is a plain dialog, so it is taken from Robolectric's record of the
        // latest dialog and tapped inside its decor view.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), main.getString(R.string.Confirm));

        // Course 101 is Sales Workshop; its status changes only after the confirm request is
        // answered, hence the wait.
        waitUntil("the withdrawal", () -> "cancelled".equals(enrolmentStatus("1001", 101)));
        // After a withdrawal the app returns to the registration history.
        screen(main, OfflineCourseEnrollListFrag.class);
    }

    @Test
    public void aCourseWhoseRegistrationHasClosedCannotBeWithdrawn() {
        OfflineCourseEnrollListFrag history = openHistory("approved");
        tapText(history.getView(), "First Aid Certificate");
        OfflineCourseInfoFrag info = screen(main, OfflineCourseInfoFrag.class);
        waitUntil("the lessons", () -> findText(info.getView(), "First aid practice") != null);
        // The lessons are awaited first, so the hidden button reflects the loaded page for a
        // course whose registration has closed.
        assertFalse(info.getView().findViewById(R.id.course_info_withdraw_btn).isShown());
    }
}
