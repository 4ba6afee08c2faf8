/*
 * Drives the notifications tab through the app's UI under Robolectric. Each test signs in a seeded
 * user, switches to the tab, then checks the rows the list adapter builds and the screen that a
 * tap opens. openNotifications and row are the shared steps. Rows are built straight from the
 * adapter, so positions the list has not laid out can still be checked. The last test revokes
 * every server session before opening the tab, so loading the notifications has to send the user
 * back to the login activity.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.stubserver.Session;

/** J46: the notifications tab lists the user's notifications, and a tap opens what one points to. */
@RunWith(AppTestRunner.class)
public class NotificationTest extends AppTestBase {

    private ListView openNotifications(BOCMainActivity main, int rows) {
        openTab(main, R.id.notification_item);
        ListView list = main.findViewById(R.id.notification_list);
        // The adapter is set only after the tab's load answers, so the wait needs both a non-null
        // adapter and the exact count; a different row count keeps the condition false instead of
        // passing early.
        waitUntil(rows + " notification rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The row the app's adapter makes for a position (the list lays out only what fits the screen). */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter inflate a fresh row for the position, independent
        // of which rows the ListView currently shows.
        return adapter.getView(position, null, list);
    }

    @Test
    public void courseNotificationOpensTheCourse() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        ListView list = openNotifications(main, 4);

        // newest first: only the user's own notifications
        View first = row(list, 0);
        assertEquals(List.of("Course: Product Basics", "Admin recommended the course Product Basics to you", "05-02"),
                visibleTexts(first));
        // noti_in is the unread mark; it is visible on the newest row and GONE on the read
        // recommendation at position 3.
        assertEquals(View.VISIBLE, first.findViewById(R.id.noti_in).getVisibility());
        // the recommendation was read: no unread mark
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.noti_in).getVisibility());

        first.performClick();
        // The course page is found by its fragment tag, and the Course it opened for arrives as
        // the serializable "Info" argument.
        Course course = (Course) waitForFragment(main, "Course Info").getArguments().getSerializable("Info");
        assertEquals(Integer.valueOf(1), course.getId());
        assertEquals("Product Basics", course.getTitle());
    }

    @Test
    public void replyAndNoticeRowsOpenTheDiscussionAndTheNotice() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        ListView list = openNotifications(main, 4);

        View reply = row(list, 1);
        assertEquals("Tracy Trainee" + main.getString(R.string._repliedYourTopic_) + "Which product suits a family?",
                ((android.widget.TextView) reply.findViewById(R.id.noti_desc)).getText().toString());
        reply.performClick();
        Topic topic = (Topic) waitForFragment(main, "Discussion").getArguments().getSerializable("Info");
        // The casts pick assertEquals(long, long), whatever boxed number type the getters return.
        assertEquals(21, (long) topic.getId());
        assertEquals(11, (long) topic.getDiscussionId());

        // a notice's description is not a link to the API host: it is shown as it is
        row(list, 2).performClick();
        Fragment notice = waitForFragment(main, "Scan Result");
        assertEquals("The training centre is closed on Friday.", notice.getArguments().getString("Result"));
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        BOCMainActivity main = loginAs("profile02", "Profile02");
        openTab(main, R.id.notification_item);
        waitUntil("the empty text", () -> shown(main, R.id.notification_no));
        // With no notifications the adapter is never set, so it is still null while the empty text
        // is shown.
        assertEquals(null, ((ListView) main.findViewById(R.id.notification_list)).getAdapter());
    }

    @Test
    public void anEndedSessionSignsOut() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        // Revoking every stored session makes the next authenticated request fail, and opening the
        // tab makes that request.
        for (Session s : server.state().sessions.values()) s.revoked = true;
        openTab(main, R.id.notification_item);
        waitUntil("the login screen", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && BOCLogin.class.getName().equals(next.getComponent().getClassName());
        });
        // The main activity also finishes itself, so going back cannot return to the signed-out
        // tabs.
        assertTrue(main.isFinishing());
    }
}
