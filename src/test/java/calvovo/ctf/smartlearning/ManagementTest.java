/*
 * Drives the Management tab end to end under Robolectric: each test signs in, taps through screens
 * and then checks both what the screens show and what the test server's shared JSON state holds.
 * Screens are found by fragment tag, lists are read by binding every adapter position into a new
 * view holder so rows off screen count too, and MaterialDialogs are matched by the start of their
 * content text. Several tests change the server state between steps so that the server refuses or
 * reloads, and every read or write of that state here holds a lock on the state object. Most tests
 * start with managementAsManager, since the later screens are reached from the hub it opens.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;

/**
 * The Management tab (J59-J65), signed in as the seeded manager h7_manager (seed-management.json), whose
 * downline is Alan Agent (2001), Bella Agent (2002) and Carl Newcomer (2003, profile incomplete). Offline
 * enrolments at the start: Sales Workshop (101) pending for Alan and Bella; Presentation Skills (102) pending
 * for Carl, approved for Alan, cancelled for Bella; online course 911 completed by Alan.
 */
@RunWith(AppTestRunner.class)
public class ManagementTest extends AppTestBase {

    // ---- J59: reminder, counter badge, "Go to" ----

    @Test
    public void pendingApprovalsShowADialogWhoseGoToOpensTheManagementTabWithItsCounter() {
        // Signing in alone raises the reminder; its count of 3 is the pending enrolments, two for
        // course 101 and one for course 102.
        BOCMainActivity main = loginAs("h7_manager", "Manager2000");
        MaterialDialog dialog = waitForDialog("You have 3 candidate(s) waiting");
        TextView counter = main.findViewById(R.id.confirm_offline_course_enrol_counter);
        waitUntil("the counter badge", () -> counter.getVisibility() == View.VISIBLE);
        assertEquals("3", counter.getText().toString());
        // The pager is checked to be on page 0 first, so the later wait shows that the dialog's
        // positive action, not sign-in, moved it to the Management page.
        assertEquals(0, main.getMainPager().getCurrentItem());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("the Management tab", () -> main.getMainPager().getCurrentItem() == main.getManagement());
        assertTrue(main.findViewById(R.id.confirm_offline_course_enrol_btn).isShown());
    }

    @Test
    public void aManagerWithNothingPendingGetsNoReminderAndAnEmptyApprovalListClosesItself() {
        // This manager has no pending enrolments, so no reminder should be shown and the approval
        // list should have no rows.
        BOCMainActivity main = loginAs("h7_newmanager", "Manager2010");
        openManagementTab(main);
        main.findViewById(R.id.confirm_offline_course_enrol_btn).performClick();
        // An empty list closes itself, so the wait needs both the list's fragment gone by tag and
        // the hub's button shown again.
        waitUntil("the empty approval list to close", () -> fragment(main, "Confirm Offline Course Enrollment List") == null
                && main.findViewById(R.id.confirm_offline_course_enrol_btn).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.confirm_offline_course_enrol_counter).getVisibility());
        // A null latest dialog means no dialog was shown at all during the test, not just that
        // none is open now.
        assertNull("no reminder", ShadowDialog.getLatestDialog());
    }

    // ---- J60: approve pending offline enrolments ----

    @Test
    public void approvingOneMemberThenAllOfACoursesPendingEnrolments() {
        BOCMainActivity main = managementAsManager();
        main.findViewById(R.id.confirm_offline_course_enrol_btn).performClick();
        RecyclerView courses = list(main, "Confirm Offline Course Enrollment List", R.id.course_list);
        // The order is compared as well as the contents, so the courses must come back in this
        // order.
        waitUntil("the courses with pending enrolments", () -> rows(courses).equals(Arrays.asList("Sales Workshop", "Presentation Skills")));

        clickRow(courses, "Sales Workshop");
        RecyclerView users = list(main, "Confirm Offline Course Enrollment User List", R.id.confirm_exam_list);
        waitUntil("the pending members", () -> rows(users).equals(Arrays.asList("Alan Agent", "Bella Agent")));
        // Tapping a member's row asks for confirmation before anything is sent.
        clickRow(users, "Alan Agent");
        waitForDialog("Accept this enrolment?").getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("Alan to leave the list", () -> rows(users).equals(Collections.singletonList("Bella Agent")));
        // The result is read straight from the server's JSON: only member 2001 flips to approved,
        // and 2002 stays pending for the approve-all step.
        assertEquals("approved", offlineStatus("2001", 101));
        assertEquals("pending", offlineStatus("2002", 101));

        View userList = fragment(main, "Confirm Offline Course Enrollment User List").getView();
        // Approve all is tapped only after the reload that follows the single approval has
        // finished, with both the swipe spinner and the main loading overlay stopped, so the tap
        // acts on the reloaded list.
        waitUntil("the reload to end", () -> !((SwipeRefreshLayout) userList.findViewById(R.id.confirm_exam_refresh)).isRefreshing()
                && main.findViewById(R.id.main_loading).getVisibility() != View.VISIBLE);
        userList.findViewById(R.id.approve_all_btn).performClick();
        waitForDialog("Are you sure").getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil("an empty list", () -> rows(users).isEmpty());
        assertEquals("approved", offlineStatus("2002", 101));
        TextView counter = main.findViewById(R.id.confirm_offline_course_enrol_counter);
        // The badge goes from 3 to 1: both enrolments for course 101 are now approved, and only
        // course 102's remains.
        waitUntil("the counter to drop to 1", () -> "1".equals(counter.getText().toString()));
    }

    @Test
    public void anApprovalTheServerRefusesLeavesTheMemberPending() {
        BOCMainActivity main = managementAsManager();
        RecyclerView users = pendingMembers(main, "Presentation Skills");
        // The list is waited for before the server state is changed, so the row is already on
        // screen when the downline changes.
        waitUntil("Carl", () -> rows(users).equals(Collections.singletonList("Carl Newcomer")));
        // Carl leaves the downline while the list is on screen: the approval is refused (403).
        synchronized (server.state()) {
            // JsonArray.remove matches by equals, so the id must be a JSON string to match the
            // downline's entries; manager 2000 then no longer has 2003 below it.
            server.state().seed.getAsJsonObject("management").getAsJsonObject("downlines").getAsJsonArray("2000")
                    .remove(new com.google.gson.JsonPrimitive("2003"));
        }
        clickRow(users, "Carl Newcomer");
        waitForDialog("Accept this enrolment?").getActionButton(DialogAction.POSITIVE).performClick();
        View loading = main.findViewById(R.id.main_loading);
        // A refusal brings no row change and no dialog to wait for, so the end of the request is
        // judged by the loading overlay hiding.
        waitUntil("the request to end", () -> loading.getVisibility() != View.VISIBLE);
        assertEquals("pending", offlineStatus("2003", 102));
        // The row is still there and the status still pending, which shows the refusal changed
        // nothing on either side.
        assertEquals(Collections.singletonList("Carl Newcomer"), rows(users));
    }

    @Test
    public void pullingThePendingMembersDownReloadsThem() {
        BOCMainActivity main = managementAsManager();
        RecyclerView users = pendingMembers(main, "Sales Workshop");
        SwipeRefreshLayout refresh = fragment(main, "Confirm Offline Course Enrollment User List").getView().findViewById(R.id.confirm_exam_refresh);
        // Waiting until the spinner stops means the first load has finished, so the change below
        // can only show up through the pull.
        waitUntil("the pending members", () -> !refresh.isRefreshing() && rows(users).equals(Arrays.asList("Alan Agent", "Bella Agent")));
        // Alan's enrolment is approved elsewhere while the list is on screen
        synchronized (server.state()) {
            // offlineEnrolment is called inside the lock, as its comment requires.
            offlineEnrolment("2001", 101).addProperty("status", "approved");
        }
        pullToRefresh(refresh);
        // waitForRows adds the current rows and the adapter's item count to the failure message.
        waitForRows("Alan to leave the list", users, r -> r.equals(Collections.singletonList("Bella Agent")));
    }

    // ---- J61: pre-recruit account ----

    @Test
    public void creatingAPreRecruitAccountUnderTheManager() {
        BOCMainActivity main = managementAsManager();
        View form = openPreRecruitForm(main);
        // The email is the only field later read back from the done dialog.
        fill(form, "Chan", "Tai Man", "tai.man.chan@example.com");
        form.findViewById(R.id.create_pre_recruit_btn).performClick();
        MaterialDialog done = waitForDialog("The pre-recruit account has been created: tai.man.chan@example.com");
        // preRecruits returns a copy, and index 0 is this recruit because the tests expect the
        // list to be empty until a form is sent.
        JsonObject recruit = preRecruits().get(0).getAsJsonObject();
        // The stored name is the last name then the first name in upper case: "Chan" and "Tai Man"
        // give "CHAN TAI MAN".
        assertEquals("CHAN TAI MAN", recruit.get("name").getAsString());
        // The upline code is the manager's login name, not the numeric id 2000.
        assertEquals("h7_manager", recruit.get("upline_code").getAsString());

        done.getActionButton(DialogAction.POSITIVE).performClick();
        // Closing the done dialog returns the pager to the course list page, not to the Management
        // hub.
        waitUntil("the main page", () -> main.getMainPager().getCurrentItem() == main.getCourseList());
    }

    @Test
    public void aPreRecruitFormWithABlankFieldIsNotSent() {
        BOCMainActivity main = managementAsManager();
        View form = openPreRecruitForm(main);
        // An email of a single space counts as blank.
        fill(form, "Chan", "Tai Man", " ");
        form.findViewById(R.id.create_pre_recruit_btn).performClick();
        // The toast is read right after the tap, so the check happens in the click handler before
        // any request.
        assertEquals("Please fill in all the information", ShadowToast.getTextOfLatestToast());
        // A wait that is true at once lets queued work run one turn, so a request, had the tap
        // sent one, would reach the server before the count is read.
        waitUntil("a moment", () -> true);
        assertEquals(0, preRecruits().size());
    }

    @Test
    public void namesTheServerRefusesShowTheirRule() {
        BOCMainActivity main = managementAsManager();
        View form = openPreRecruitForm(main);
        // A digit in the last name breaks the letters-and-spaces rule.
        fill(form, "Chan2", "Tai Man", "tai.man.chan@example.com");
        form.findViewById(R.id.create_pre_recruit_btn).performClick();
        // The first dialog is dismissed so that the second refusal's dialog becomes the latest
        // one.
        waitForDialog("The recruit's name must only contain English letters and spaces").dismiss();
        // "Manager" with "Mona" matches the name of an existing manager in the server's data.
        fill(form, "Manager", "Mona", "tai.man.chan@example.com");
        form.findViewById(R.id.create_pre_recruit_btn).performClick();
        waitForDialog("The recruit's name cannot be the same as an existing manager's name");
        assertEquals(0, preRecruits().size());
    }

    // ---- J62: assign downline agents to an offline course ----

    @Test
    public void assigningTwoAgentsToAnOpenOfflineCourse() {
        BOCMainActivity main = managementAsManager();
        View agents = openAssignAgents(main, "Negotiation Basics");
        RecyclerView list = agents.findViewById(R.id.assign_list);
        // The picker opens on its first tab, whose list is empty because nobody is enrolled in
        // this course yet.
        waitUntil("nobody enrolled yet", () -> !((SwipeRefreshLayout) agents.findViewById(R.id.assign_refresh)).isRefreshing()
                && rows(list).isEmpty());
        ((ViewGroup) agents.findViewById(R.id.agent_group)).getChildAt(1).performClick();
        // The picker's second tab lists the manager's three downline members who are not enrolled.
        waitUntil("the members not yet enrolled", () -> rows(list).size() == 3);
        clickRow(list, "Alan Agent");
        clickRow(list, "Bella Agent");
        agents.findViewById(R.id.assign_trainee_confirm_btn).performClick();
        // Confirming the choice opens a separate confirmation screen, which is where the request
        // is sent from.
        Fragment confirm = waitForFragment(main, "Confirm Refer and Assign Trainees");
        confirm.getView().findViewById(R.id.confirm_refer_confirm_btn).performClick();

        MaterialDialog notice = waitForDialog("Assigned agents:");
        // The notice has a header followed by one chosen name per line, and its exact text is
        // compared.
        assertEquals("Assigned agents: \nAlan Agent\nBella Agent", notice.getContentView().getText().toString());
        // Members assigned by their manager are approved at once, with no pending step, for course
        // 103.
        assertEquals("approved", offlineStatus("2001", 103));
        assertEquals("approved", offlineStatus("2002", 103));
        // The notice's negative action leads back to the Management hub.
        notice.getActionButton(DialogAction.NEGATIVE).performClick();
        waitUntil("the Management hub", () -> main.findViewById(R.id.confirm_offline_course_enrol_btn).isShown());
    }

    @Test
    public void anAssignmentWithNobodyChosenOrAnIncompleteProfileIsRefused() {
        BOCMainActivity main = managementAsManager();
        View agents = openAssignAgents(main, "Negotiation Basics");
        RecyclerView list = agents.findViewById(R.id.assign_list);
        ((ViewGroup) agents.findViewById(R.id.agent_group)).getChildAt(1).performClick();
        waitUntil("the members not yet enrolled", () -> rows(list).size() == 3);
        agents.findViewById(R.id.assign_trainee_confirm_btn).performClick();
        // Confirming with no row selected is refused in the app with this dialog; it is dismissed
        // before a member is picked.
        waitForDialog("Please select at least one").dismiss();
        // Carl's profile is incomplete: 409 code 6, nobody is enrolled.
        clickRow(list, "Carl Newcomer");
        agents.findViewById(R.id.assign_trainee_confirm_btn).performClick();
        waitForFragment(main, "Confirm Refer and Assign Trainees").getView().findViewById(R.id.confirm_refer_confirm_btn).performClick();
        waitForDialog("Personal information is not complete");
        // No enrolment record exists at all for 2003 in course 103, not even a pending one.
        assertNull(offlineStatus("2003", 103));
    }

    @Test
    public void anAgentMissingThePrerequisiteIsListedAndNotEnrolled() {
        BOCMainActivity main = managementAsManager();
        // Advanced Negotiation is course 107, which has a prerequisite that member 2001 has not
        // completed.
        View agents = openAssignAgents(main, "Advanced Negotiation");
        RecyclerView list = agents.findViewById(R.id.assign_list);
        ((ViewGroup) agents.findViewById(R.id.agent_group)).getChildAt(1).performClick();
        waitUntil("the members not yet enrolled", () -> rows(list).size() == 3);
        clickRow(list, "Alan Agent");
        agents.findViewById(R.id.assign_trainee_confirm_btn).performClick();
        waitForFragment(main, "Confirm Refer and Assign Trainees").getView().findViewById(R.id.confirm_refer_confirm_btn).performClick();
        MaterialDialog notice = waitForDialog("No user enrolled");
        // The notice has a header, a blank line, then the rule and one name per line of those
        // refused.
        assertEquals("No user enrolled\n\nThe following trainees have not completed the prerequisite course: \nAlan Agent",
                notice.getContentView().getText().toString());
        // The refused member gets no enrolment record for course 107.
        assertNull(offlineStatus("2001", 107));
    }

    // ---- J63: offline enrolment history by status ----

    @Test
    public void offlineEnrolmentHistoryByApprovedAndCancelledTabs() {
        BOCMainActivity main = managementAsManager();
        main.findViewById(R.id.offline_courses_enrolment_history_btn).performClick();
        // The history screen's fragment tag is "Exam Record", although it lists offline
        // enrolments.
        Fragment history = waitForFragment(main, "Exam Record");
        RecyclerView members = history.getView().findViewById(R.id.confirm_exam_list);
        // The first tab lists approved enrolments, so only 2001, approved for course 102, shows.
        waitUntil("the approved members", () -> rows(members).equals(Collections.singletonList("Alan Agent")));

        ((ViewGroup) history.getView().findViewById(R.id.record_group)).getChildAt(1).performClick();
        // The second tab lists cancelled ones, so only 2002, cancelled for course 102, shows.
        waitUntil("the cancelled members", () -> rows(members).equals(Collections.singletonList("Bella Agent")));
        clickRow(members, "Bella Agent");
        RecyclerView courses = list(main, "User pending confirm", R.id.user_pending_course_list);
        waitUntil("Bella's cancelled course", () -> rows(courses).size() == 1);
        // A row joins all its visible texts, so the course name is checked with contains.
        assertTrue(rows(courses).get(0).contains("Presentation Skills"));
    }

    // ---- J64: a member's enrolments and report ----

    @Test
    public void aMembersOnlineAndOfflineEnrolmentsAndTheirReport() throws Exception {
        BOCMainActivity main = managementAsManager();
        main.findViewById(R.id.courses_enrolment_history_btn).performClick();
        Fragment history = waitForFragment(main, "DownlineCourseEnrollHistory");
        RecyclerView members = history.getView().findViewById(R.id.confirm_exam_list);
        // Only 2001 has an online course, the one completed for course 911.
        waitUntil("members with online courses", () -> rows(members).equals(Collections.singletonList("Alan Agent")));

        // a tab switch reloads the list by itself
        ((ViewGroup) history.getView().findViewById(R.id.record_group)).getChildAt(1).performClick();
        // All three members have at least one offline enrolment, pending or otherwise.
        waitForRows("members with offline courses", members, r -> r.equals(Arrays.asList("Alan Agent", "Bella Agent", "Carl Newcomer")));
        // rows binds its own holders and never looks at the screen, so this separate check on the
        // RecyclerView's children shows that it really lays out more than one row.
        waitUntil("more than one member on screen at once", () -> members.getChildCount() > 1);
        ((ViewGroup) history.getView().findViewById(R.id.record_group)).getChildAt(0).performClick();
        // Switching back to the online tab reloads the list down to one member.
        waitUntil("members with online courses", () -> rows(members).size() == 1);

        clickRow(members, "Alan Agent");
        RecyclerView courses = list(main, "Downline Enrollment", R.id.theme_course_list);
        waitUntil("Alan's online course", () -> rows(courses).size() == 1);
        // The row's texts are joined with single spaces in view order, so the start date, title
        // and completion date come out as one line.
        assertEquals("Start date: 2026-09-01 Online Ethics Essentials Completed on: 2026-09-20", rows(courses).get(0));

        fragment(main, "Downline Enrollment").getView().findViewById(R.id.download_user_report_btn).performClick();
        Intent view = waitForViewIntent(main);
        // This is the MIME type of an .xlsx workbook.
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", view.getType());
        // The test reads the file the app writes into its external Downloads folder under this
        // name.
        File report = new File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "userReport.xlsx");
        // An .xlsx file is a zip archive, so the first worksheet's XML is read as an entry and
        // searched for text cells.
        try (java.util.zip.ZipFile workbook = new java.util.zip.ZipFile(report)) {
            String sheet = new String(workbook.getInputStream(workbook.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(sheet.contains("<t>Alan Agent</t>") && sheet.contains("<t>Online Ethics Essentials</t>"));
        }
    }

    @Test
    public void aReportTheServerRefusesShowsANotice() {
        BOCMainActivity main = managementAsManager();
        main.findViewById(R.id.courses_enrolment_history_btn).performClick();
        RecyclerView members = list(main, "DownlineCourseEnrollHistory", R.id.confirm_exam_list);
        waitUntil("Alan", () -> rows(members).contains("Alan Agent"));
        clickRow(members, "Alan Agent");
        Fragment enrolments = waitForFragment(main, "Downline Enrollment");
        synchronized (server.state()) {
            // Removing 2001 from the downline after the enrolment screen is open makes the server
            // refuse that member's report.
            server.state().seed.getAsJsonObject("management").getAsJsonObject("downlines").getAsJsonArray("2000")
                    .remove(new com.google.gson.JsonPrimitive("2001"));
        }
        enrolments.getView().findViewById(R.id.download_user_report_btn).performClick();
        // The toast is shown even though the report is then refused.
        waitForToast("Your certificate is being prepared");
        // Every activity start recorded by Robolectric is drained, and none may be a view intent,
        // so no file was opened.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity())
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }

    // ---- J65: a member's learning maps ----

    @Test
    public void aMembersLearningMapsOpenTheMap() {
        BOCMainActivity main = managementAsManager();
        main.findViewById(R.id.courses_enrolment_history_btn).performClick();
        Fragment history = waitForFragment(main, "DownlineCourseEnrollHistory");
        RecyclerView members = history.getView().findViewById(R.id.confirm_exam_list);
        waitUntil("the members", () -> rows(members).contains("Alan Agent"));
        ((ViewGroup) history.getView().findViewById(R.id.record_group)).getChildAt(2).performClick();
        clickRow(members, "Alan Agent");

        RecyclerView maps = list(main, "DownlineLearningMapsList", R.id.learning_map_list_course_list);
        // The member has two learning maps; the second row shows that member's own progress, not
        // the manager's.
        waitForRows("the member's learning maps", maps, r -> r.size() == 2);
        assertTrue(rows(maps).get(0).contains("New Agent Path"));
        assertEquals("Alan's progress", "Completed Courses: 1/1 Compliance Track", rows(maps).get(1));
        // Tapping the map opens the map screen, whose course rows are checked through their view
        // holders.
        clickRow(maps, "Compliance Track");
        RecyclerView courses = list(main, "Learning Map Frag", R.id.learning_map_course_list);
        // the opened map shows Alan's progress too (its one course done; h7_manager has not done it)
        waitUntil("Alan's finished course", () -> holders(courses).size() == 1 && ((RadioButton) holders(courses).get(0)
                .itemView.findViewById(R.id.course_item_finished)).isChecked());
    }

    // ---- helpers ----

    /** Signs in as h7_manager, closes the reminder and opens the Management tab. */
    private BOCMainActivity managementAsManager() {
        // The reminder is dismissed first because it would stay the latest dialog and could be
        // matched by the tests' own dialog waits.
        BOCMainActivity main = loginAs("h7_manager", "Manager2000");
        waitForDialog("You have").dismiss();
        openManagementTab(main);
        return main;
    }

    private void openManagementTab(BOCMainActivity main) {
        // The tab is opened through its bottom bar item, and the tab counts as open once the hub's
        // approval button is shown.
        main.findViewById(R.id.management_item).performClick();
        waitUntil("the Management tab", () -> main.findViewById(R.id.confirm_offline_course_enrol_btn).isShown());
    }

    private View openPreRecruitForm(BOCMainActivity main) {
        main.findViewById(R.id.create_prerecruit_acc_btn).performClick();
        // A confirmation screen comes before the form, and its button must be tapped to reach the
        // form.
        waitForFragment(main, "Create Pre-Recruit Account Confirm").getView()
                .findViewById(R.id.create_pre_recruit_confirm_btn).performClick();
        return waitForFragment(main, "Create Pre-Recruit Account").getView();
    }

    /**
     * All three fields are overwritten, so a test can fill the same form again after a refusal.
     */
    private static void fill(View form, String last, String first, String email) {
        ((EditText) form.findViewById(R.id.pre_recruit_last_name)).setText(last);
        ((EditText) form.findViewById(R.id.pre_recruit_first_name)).setText(first);
        ((EditText) form.findViewById(R.id.pre_recruit_email)).setText(email);
    }

    /** Management -> assign -> subject list -> "Sales Classroom" -> the course -> "Assign": the agent picker's view. */
    private View openAssignAgents(BOCMainActivity main, String course) {
        main.findViewById(R.id.manage_assign_offline_course_btn).performClick();
        Fragment listing = waitForFragment(main, "Manger Assign Offline Course Listing");
        // The theme list loads after the fragment appears, so the wait is on the text itself.
        waitUntil("the theme", () -> findText(listing.getView(), "Sales Classroom") != null);
        click(findText(listing.getView(), "Sales Classroom"));
        RecyclerView courses = list(main, "Manger Assign Offline Theme", R.id.theme_course_list);
        // Rows are joined into one string because the course name may appear in any row.
        waitUntil("the course", () -> String.join(" ", rows(courses)).contains(course));
        clickRow(courses, course);
        Fragment info = waitForFragment(main, "Manager Assign Offline Course Info");
        View assign = info.getView().findViewById(R.id.offline_course_info_apply_btn);
        // The shared info button is tapped only once it reads "Assign"; contentEquals compares it
        // with the CharSequence that getText returns.
        waitUntil("the Assign button", () -> assign.isShown() && "Assign".contentEquals(((TextView) assign).getText()));
        assign.performClick();
        return waitForFragment(main, "Manager Assign Agent").getView();
    }

    private MaterialDialog waitForDialog(String contentStart) {
        try {
            // The dialog must be a MaterialDialog, still showing, with content text that starts
            // with the given words; the full text is checked by the caller where needed.
            waitUntil("a dialog: " + contentStart, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                    && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().startsWith(contentStart));
        } catch (AssertionError e) {
            // When the wait fails, the latest dialog's text and whether it was closed are added to
            // the message to show which dialog was found instead.
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            throw new AssertionError(e.getMessage() + "; latest dialog: "
                    + (d == null || d.getContentView() == null ? null : d.getContentView().getText() + (d.isShowing() ? "" : " (closed)")));
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static Fragment fragment(BOCMainActivity main, String tag) {
        // Gives null when no fragment has the tag, which the empty-list test uses to see that a
        // screen has gone.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView list(BOCMainActivity main, String tag, int id) {
        // Waits for the screen by tag first, so its view exists before the list is looked up.
        return waitForFragment(main, tag).getView().findViewById(id);
    }

    /** From the Management hub, J60's list of courses with pending enrolments, then the course's members. */
    private RecyclerView pendingMembers(BOCMainActivity main, String course) {
        main.findViewById(R.id.confirm_offline_course_enrol_btn).performClick();
        RecyclerView courses = list(main, "Confirm Offline Course Enrollment List", R.id.course_list);
        // Waits until the course appears among the rows, then opens its pending members.
        waitUntil("the courses", () -> rows(courses).contains(course));
        clickRow(courses, course);
        return list(main, "Confirm Offline Course Enrollment User List", R.id.confirm_exam_list);
    }

    private void waitForRows(String what, RecyclerView list, java.util.function.Predicate<List<String>> ok) {
        try {
            // Runs the given test on a freshly read row list at each try.
            waitUntil(what, () -> ok.test(rows(list)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; rows: " + rows(list) + ", adapter items: "
                    + (list.getAdapter() == null ? "none" : list.getAdapter().getItemCount()));
        }
    }

    /**
     * The texts of each row of the list, joined with spaces: every adapter position bound into a fresh view holder,
     * whatever part of the list the screen shows.
     */
    private static List<String> rows(RecyclerView list) {
        // Each adapter position gives one entry, even for rows that are not laid out on screen.
        List<String> out = new ArrayList<>();
        for (RecyclerView.ViewHolder h : holders(list))
            out.add(String.join(" ", visibleTexts(h.itemView)));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<RecyclerView.ViewHolder> holders(RecyclerView list) {
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list; otherwise there is one holder for each item the
        // adapter reports.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each holder is created and bound by the adapter itself, so click listeners set
            // during binding are in place even though the holder is never attached to the list.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            out.add(h);
        }
        return out;
    }

    /** Taps the row holding this text, as bound by the list's adapter. */
    private void clickRow(RecyclerView list, String text) {
        // The first row whose joined text contains the given text is used, so a text that is part
        // of an earlier row's text picks that row.
        for (RecyclerView.ViewHolder h : holders(list))
            if (String.join(" ", visibleTexts(h.itemView)).contains(text)) {
                h.itemView.performClick();
                // The always-true wait lets the tap's queued work run once before the caller goes
                // on.
                waitUntil("the tap to be handled", () -> true);
                return;
            }
        // The error lists every row read, to show what was on offer.
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    private String offlineStatus(String userId, int courseId) {
        synchronized (server.state()) {
            // Gives null when the user has no enrolment in the course, and otherwise its status
            // string such as "pending", "approved" or "cancelled".
            JsonObject o = offlineEnrolment(userId, courseId);
            return o == null ? null : o.get("status").getAsString();
        }
    }

    /** The stand-in's offline enrolment of the user in the course, or null (call it holding the state's lock). */
    private JsonObject offlineEnrolment(String userId, int courseId) {
        // The first enrolment matching both user id and course id is returned; the user id is
        // compared as a string, the course id as an int.
        for (JsonElement e : server.state().seed.getAsJsonArray("offline_enrolments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(userId) && o.get("course_id").getAsInt() == courseId)
                return o;
        }
        return null;
    }

    /** A pull on the list as SwipeRefreshLayout ends it: the spinner is set going, then the screen's listener is told. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // setRefreshing only starts the spinner and does not call the listener, so the listener is
        // called by hand.
        layout.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private field by reflection, because the
        // layout has no public getter for it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private JsonArray preRecruits() {
        synchronized (server.state()) {
            // A deep copy is returned so the caller can read it after the lock is released.
            return server.state().seed.getAsJsonObject("management").getAsJsonArray("pre_recruits").deepCopy();
        }
    }
}
