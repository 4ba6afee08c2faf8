/*
 * Robolectric tests that reach a discussion topic through the app's own screens and check both
 * what the views show and what the server's discussion record 11 then holds. Topics are reached
 * from the notifications tab (openFromNotification) or from lesson 11's page (openLessonPage), and
 * topic(id) reads one topic back from that record. Each test logs in first, then clicks and polls
 * with waitUntil until the expected screen or data appears. The like test clicks the like button
 * twice, and its second check expects the like from the first click to be gone.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;

/**
 * J30 a discussion topic, its replies and its like; J31 a reply with a photo, both from a notification; J32 a
 * lesson's topics and a new question, from the lesson page.
 */
@RunWith(AppTestRunner.class)
public class QuizDiscussionTest extends QuizSupportTest {

    /** Opens the notifications tab and taps the row (0: the new topic 22, 1: the reply in topic 21). */
    protected View openFromNotification(BOCMainActivity main, int row) {
        // Switching to the notifications tab is what makes notification_list exist in the
        // activity's view tree.
        openTab(main, R.id.notification_item);
        ListView list = main.findViewById(R.id.notification_list);
        // The wait lasts until the adapter holds exactly two rows, so both indexes a caller may
        // pass (0 and 1) are valid before the tap.
        waitUntil("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row view is built straight from the adapter and clicked, so the row does not have to
        // be laid out or scrolled into view first.
        list.getAdapter().getView(row, null, list).performClick();
        View d = waitForFragment(main, "Discussion").getView();
        // A topic counts as loaded once a reply is in the comment box or its body has text, so
        // topic 22, which starts with no replies, still passes through the content check.
        waitUntil("the topic", () -> ((LinearLayout) d.findViewById(R.id.discuss_cmt_box)).getChildCount() > 0
                || text(d, R.id.discuss_topic_content).length() > 0);
        return d;
    }

    /** Opens lesson 11 (discussion 11) from its course page and waits for its discussion controls. */
    protected View openLessonPage(BOCMainActivity main) {
        // openCourse(main, 1) returns the course fragment, and its "Product overview" row is the
        // link to lesson 11.
        click(textView(openCourse(main, 1).getView(), "Product overview"));
        // The ask button being shown is the sign that the lesson has loaded far enough for its
        // discussion controls to work.
        waitUntil("the lesson page", () -> fragment(main, LessonInfoFrag.class) != null
                && fragment(main, LessonInfoFrag.class).getView() != null
                && fragment(main, LessonInfoFrag.class).getView().findViewById(R.id.lesson_ask_btn).isShown());
        return fragment(main, LessonInfoFrag.class).getView();
    }

    /**
     * The topic is looked up by its id field, not by its place in the array, so appended topics or
     * reordering do not change which one is found.
     */
    protected JsonObject topic(int id) {
        for (com.google.gson.JsonElement t : record("discussions", 11).getAsJsonArray("topics"))
            if (t.getAsJsonObject().get("id").getAsInt() == id)
                return t.getAsJsonObject();
        // A missing topic fails the test here instead of returning null, which would surface later
        // as a NullPointerException.
        throw new AssertionError("no topic " + id);
    }

    @Test
    public void readATopicAndItsRepliesAndLikeIt() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        View d = openFromNotification(main, 1);
        assertEquals("Which product suits a family?", text(d, R.id.discuss_topic_title));
        assertEquals("Quinn Quizzer", text(d, R.id.discuss_topic_name));
        // The topic starts with two likes, and the user is not yet among them.
        assertEquals("2", text(d, R.id.discuss_topic_likes));
        // five of the seven replies, and a button for the rest
        assertEquals(5, ((LinearLayout) d.findViewById(R.id.discuss_cmt_box)).getChildCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.discuss_showmore_btn).getVisibility());

        // The first click adds USER_ID to liked_by and raises the count from 2 to 3; the second
        // click below takes it back out and returns the count to 2.
        d.findViewById(R.id.discussion_topic_like_btn).performClick();
        waitUntil("the like", () -> "3".equals(text(d, R.id.discuss_topic_likes)));
        assertTrue(topic(21).getAsJsonArray("liked_by").contains(new JsonPrimitive(USER_ID)));
        d.findViewById(R.id.discussion_topic_like_btn).performClick();
        waitUntil("the unlike", () -> "2".equals(text(d, R.id.discuss_topic_likes)));
        assertEquals(0, topic(21).getAsJsonArray("liked_by").size());

        idle();
        d.findViewById(R.id.discuss_showmore_btn).performClick();
        // reply_list is looked up again on each poll because it exists only once the full reply
        // screen has been created; until then the lookup gives null.
        waitUntil("all the replies", () -> {
            RecyclerView list = main.findViewById(R.id.reply_list);
            return list != null && count(list) == 7;
        });
        RecyclerView list = main.findViewById(R.id.reply_list);
        // Index 6 is the seventh and last reply, the one beyond the five shown on the topic page.
        assertEquals("Write it down", text(rowAt(list, 6), R.id.reply_title_text));
        // its author's account is gone
        assertEquals("This account has expired", text(rowAt(list, 6), R.id.reply_name_text));
    }

    @Test
    public void replyWithAPhoto() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        View d = openFromNotification(main, 0);
        assertEquals("Annuity or savings?", text(d, R.id.discuss_topic_title));
        idle();
        d.findViewById(R.id.discuss_reply_btn).performClick();
        View form = waitForFragment(main, "Reply").getView();

        // no text: nothing is sent
        idle();
        form.findViewById(R.id.reply_submit_btn).performClick();
        waitForToast("No content");

        // the camera is a device: the photo it takes comes back as the activity result
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // This registers a camera activity, so a package-manager query for an image-capture intent
        // finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        idle();
        form.findViewById(R.id.add_atachment_btn).performClick();
        DialogFragment picker = (DialogFragment) waitForFragment(main, "Add Attachment");
        picker.getDialog().findViewById(R.id.add_attachment_cam_btn).performClick();
        // The activity the app started for a result is taken back, and RESULT_OK is delivered with
        // a 64×48 bitmap under the "data" extra, the way a camera returns a thumbnail.
        Intent taken = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taken.getAction());
        shadowOf(main).receiveResult(taken, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // The attachment box turning visible shows the returned bitmap was accepted; the app lists
        // it under the name attachment.jpg.
        waitUntil("the photo", () -> form.findViewById(R.id.reply_attach_box).getVisibility() == View.VISIBLE);
        assertEquals("attachment.jpg", text(form, R.id.reply_attach_name_text));

        ((EditText) form.findViewById(R.id.reply_title_text)).setText("Depends");
        ((EditText) form.findViewById(R.id.reply_content_text)).setText("The annuity suits a retiree.");
        idle();
        form.findViewById(R.id.reply_submit_btn).performClick();

        // Polling continues until topic 22 holds exactly one reply and that reply carries an
        // attachments field, so the assertions below read a complete reply.
        waitUntil("the reply with its photo", () -> topic(22).getAsJsonArray("replies").size() == 1
                && topic(22).getAsJsonArray("replies").get(0).getAsJsonObject().has("attachments"));
        JsonObject reply = topic(22).getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("The annuity suits a retiree.", reply.get("content").getAsString());
        assertEquals(USER_ID, reply.get("user_id").getAsString());
        JsonArray attachments = reply.getAsJsonArray("attachments");
        assertEquals("attachment.jpg", attachments.get(0).getAsJsonObject().get("name").getAsString());

        // back on the topic, the reply names its author, not its file
        View topicPage = waitForFragment(main, "Discussion").getView();
        // The topic page's comment box is checked after the reply form closes, and it should hold
        // exactly the one new reply.
        LinearLayout replies = topicPage.findViewById(R.id.discuss_cmt_box);
        waitUntil("the reply on the topic", () -> replies.getChildCount() == 1);
        assertEquals("Quinn Quizzer", text(replies.getChildAt(0), R.id.reply_name_text));
    }

    @Test
    public void aLessonsTopicsNewestFirstOpenATopic() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openLessonPage(main).findViewById(R.id.lesson_discussion_btn).performClick();
        // Rows are newest first: topic 22 at index 0 and topic 21 at index 1.
        RecyclerView list = waitForFragment(main, "Topics").getView().findViewById(R.id.topic_list);
        waitUntil("the topics", () -> count(list) == 2);
        assertEquals("Annuity or savings?", text(rowAt(list, 0), R.id.discuss_topic_title));
        assertEquals("Which product suits a family?", text(rowAt(list, 1), R.id.discuss_topic_title));
        rowAt(list, 1).performClick();
        View d = waitForFragment(main, "Discussion").getView();
        waitUntil("the topic", () -> ((LinearLayout) d.findViewById(R.id.discuss_cmt_box)).getChildCount() > 0);
        assertEquals("Which product suits a family?", text(d, R.id.discuss_topic_title));

        // the reply screen replaces the topics' view; back, it is made again
        idle();
        d.findViewById(R.id.discuss_reply_btn).performClick();
        View form = waitForFragment(main, "Reply").getView();
        idle();
        // The topics view is looked up again after going back, because the reply screen replaced
        // the old one and a new list is built.
        form.findViewById(R.id.reply_back_btn).performClick();
        RecyclerView again = waitForFragment(main, "Topics").getView().findViewById(R.id.topic_list);
        waitUntil("the topics again", () -> count(again) == 2);
        assertEquals("Annuity or savings?", text(rowAt(again, 0), R.id.discuss_topic_title));
        assertEquals("Which product suits a family?", text(rowAt(again, 1), R.id.discuss_topic_title));
    }

    @Test
    public void askAQuestionFromTheLessonPage() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openLessonPage(main).findViewById(R.id.lesson_ask_btn).performClick();
        View form = waitForFragment(main, "Reply").getView();
        assertEquals("Ask a Question", text(form, R.id.discuss_reply_title_text));
        ((EditText) form.findViewById(R.id.reply_title_text)).setText("Family budget");
        ((EditText) form.findViewById(R.id.reply_content_text)).setText("How much should a family save each month?");
        idle();
        form.findViewById(R.id.reply_submit_btn).performClick();

        // The new topic is expected at index 2, after topics 21 and 22, so the wait ends when the
        // array reaches three entries.
        JsonArray topics = record("discussions", 11).getAsJsonArray("topics");
        waitUntil("the new topic", () -> topics.size() == 3);
        JsonObject asked = topics.get(2).getAsJsonObject();
        assertEquals("Family budget", asked.get("title").getAsString());
        assertEquals("How much should a family save each month?", asked.get("content").getAsString());
        assertEquals(USER_ID, asked.get("user_id").getAsString());
        // Both conditions are needed: the Reply fragment has to be removed, and the lesson page
        // underneath has to be shown again.
        waitUntil("the lesson page again", () -> main.getSupportFragmentManager().findFragmentByTag("Reply") == null
                && fragment(main, LessonInfoFrag.class).getView().findViewById(R.id.lesson_main_box).isShown());
    }
}
