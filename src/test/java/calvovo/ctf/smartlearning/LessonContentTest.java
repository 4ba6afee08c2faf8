/*
 * Robolectric tests for a lesson's attachments against the stub server: opening each kind in its
 * viewer, liking and unliking, keeping chosen files offline and clearing them, and how the screen
 * reacts when the server no longer has an attachment, a lesson or any items. Several tests change
 * server.state().seed after the lesson is listed, so the app holds details the server no longer
 * serves. They then check both the screen and the files under lessonFolder.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import calvovo.ctf.smartlearning.fragment.WebFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.OfflineDownloadFrag;

/** J21 (a lesson's PDF, image, web link and video), J22 (like / unlike), J23 (keep offline, clear). */
@RunWith(AppTestRunner.class)
public class LessonContentTest extends LessonSupportTest {

    /**
     * The lesson's attachments are written to "1/11" under the app's files directory; the
     * download, offline and clear checks all look here.
     */
    private File lessonFolder() {
        return new File(new File(app.getFilesDir(), "1"), "11");
    }

    @Test
    public void lessonAttachmentsOpenInTheirViewers() throws Exception {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        View root = lesson.getView();
        assertEquals("The product range at a glance.", ((TextView) root.findViewById(R.id.lesson_des_text)).getText().toString());
        // The SCORM launch box shows for this lesson; a lesson without items hides it, as the
        // last-but-one test checks.
        assertTrue(root.findViewById(R.id.lesson_scorm_launch_box).isShown());

        // PDF: downloaded, decrypted into the lesson folder and handed to the PDF view, which asks where reading stopped
        click(itemRow(lesson, "product-guide.pdf"));
        Dialog pdf = waitForDialog("the PDF viewer", R.id.pdfView);
        File plain = new File(lessonFolder(), "product-guide.pdf");
        assertTrue(new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8).startsWith("%PDF-1.4\n"));
        // The encrypted download stays as Attachment5001; only the decrypted copy is removed when
        // the viewer closes.
        assertTrue(new File(lessonFolder(), "Attachment5001").exists());
        waitUntil("the resume point asked", () -> studyRecord(5001) != null);
        pdf.findViewById(R.id.pdf_back_btn).performClick();
        assertFalse(pdf.isShowing());
        assertFalse("the plain copy is removed on leaving", plain.exists());

        // image
        click(itemRow(lesson, "range-chart.png"));
        Dialog image = waitForDialog("the image viewer", R.id.imageviewer_image);
        assertTrue(new File(lessonFolder(), "range-chart.png").exists());
        image.findViewById(R.id.imageviewer_quit).performClick();
        assertFalse(image.isShowing());

        // web link: the ".uris" file holds the address, opened in WebFrag
        click(itemRow(lesson, "product-site"));
        WebView web = waitForFragment(main, WebFrag.class).getView().findViewById(R.id.web_view);
        assertEquals("https://www.example.com/products", shadowOf(web).getLastLoadedUrl());
        // The "open in" control is hidden for this link.
        assertEquals(View.INVISIBLE, fragment(main, WebFrag.class).getView().findViewById(R.id.web_openin).getVisibility());
        fragment(main, WebFrag.class).getView().findViewById(R.id.web_back_btn).performClick();
        waitUntil("back on the lesson", () -> fragment(main, WebFrag.class) == null && fragment(main, LessonInfoFrag.class) != null);

        // video: streamed in the lesson's cover player
        lesson = fragment(main, LessonInfoFrag.class);
        click(itemRow(lesson, "product-intro.mp4"));
        View cover = lesson.getView().findViewById(R.id.lesson_cover_video);
        // LessonInfoFrag.playing is a static flag, so it reads the same for any instance.
        waitUntil("the cover player", () -> cover.getVisibility() == View.VISIBLE && LessonInfoFrag.playing);
        assertEquals(View.GONE, lesson.getView().findViewById(R.id.lesson_cover_image).getVisibility());
    }

    @Test
    public void attachmentTheServerNoLongerHasFailsAndIsNotKept() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        // the file is taken off the server after the lesson was listed: its address answers 404
        server.state().seed.getAsJsonArray("lesson_attachments").remove(record("lesson_attachments", 5003));
        click(itemRow(lesson, "range-chart.png"));
        // The failed download shows FileDownloadFail in a dialog instead of opening the image
        // viewer.
        assertEquals(main.getString(R.string.FileDownloadFail), content(materialDialog(null)));
        // Nothing is saved under the attachment's stored name, so a later open downloads it again.
        assertFalse("the error page is not kept as the file", new File(lessonFolder(), "Attachment5003").exists());
    }

    @Test
    public void attachmentIsLikedAndUnliked() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        View row = itemRow(lesson, "range-chart.png");
        TextView count = row.findViewById(R.id.item_like_count);
        assertEquals("0", count.getText().toString());
        row.findViewById(R.id.item_like_btn).performClick();
        waitUntil("the like counted", () -> count.getText().toString().equals("1"));
        // The like is checked on the server too, not only on the count shown.
        assertTrue(likedOnServer(5003));
        // the row is drawn again from the attachment, as after a scroll
        ((RecyclerView) lesson.getView().findViewById(R.id.lesson_task_grid)).getAdapter().notifyDataSetChanged();
        View again = itemRow(lesson, "range-chart.png");
        TextView shown = again.findViewById(R.id.item_like_count);
        assertEquals("1", shown.getText().toString());
        again.findViewById(R.id.item_like_btn).performClick();
        waitUntil("the like taken back", () -> shown.getText().toString().equals("0"));
        // Unliking takes the user's id out of the server's liked_by list.
        assertFalse(likedOnServer(5003));
    }

    /**
     * Scans the seed for the attachment. It is true only when its "liked_by" array holds the test
     * user's server id, and false when the attachment or the array is absent.
     */
    private boolean likedOnServer(int attachmentId) {
        String uid = server.state().userByExternalId(USER).id;
        for (com.google.gson.JsonElement e : server.state().seed.getAsJsonArray("lesson_attachments"))
            if (e.getAsJsonObject().get("id").getAsInt() == attachmentId)
                return e.getAsJsonObject().has("liked_by") && e.getAsJsonObject().getAsJsonArray("liked_by").contains(new com.google.gson.JsonPrimitive(uid));
        return false;
    }

    @Test
    public void chosenAttachmentsAreKeptOfflineAndCleared() throws Exception {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        View root = lesson.getView();
        assertFalse(root.findViewById(R.id.lesson_offline_clear_btn).isShown());
        root.findViewById(R.id.lesson_offline_dl_btn).performClick();
        ViewGroup list = waitForFragment(main, OfflineDownloadFrag.class).getView().findViewById(R.id.offline_item_list);
        // The offline list shows four attachments, of which the test picks two.
        assertEquals(4, list.getChildCount());
        click(textView(list, "product-guide.pdf"));
        click(textView(list, "product-site.uris"));
        fragment(main, OfflineDownloadFrag.class).getView().findViewById(R.id.offline_dl_btn).performClick();
        // Done only when the offline screen has closed, the link's file exists and the clear
        // button appears.
        waitUntil("the downloads", () -> fragment(main, OfflineDownloadFrag.class) == null
                && new File(lessonFolder(), "Attachment5004").exists() && root.findViewById(R.id.lesson_offline_clear_btn).isShown());
        assertEquals("https://www.example.com/products",
                new String(Files.readAllBytes(new File(lessonFolder(), "product-site.uris").toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(new File(lessonFolder(), "Attachment5001").exists());
        assertFalse("not chosen", new File(lessonFolder(), "Attachment5003").exists());

        root.findViewById(R.id.lesson_offline_clear_btn).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Clearing empties the lesson folder completely, the kept encrypted files included.
        assertEquals(0, lessonFolder().listFiles().length);
        assertFalse(root.findViewById(R.id.lesson_offline_clear_btn).isShown());
    }

    @Test
    public void aLikeTheServerRefusesLeavesTheCountAndShowsTheStatus() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        View row = itemRow(lesson, "range-chart.png");
        // the attachment is withdrawn on the server while the lesson is shown
        server.state().seed.getAsJsonArray("lesson_attachments").remove(2);
        row.findViewById(R.id.item_like_btn).performClick();
        // The dialog shows ServerReturn followed by the HTTP status, 404.
        assertEquals(app.getString(R.string.ServerReturn) + 404, content(materialDialog(null)));
        assertEquals("0", ((TextView) row.findViewById(R.id.item_like_count)).getText().toString());
        // The count stays at 0 and the button is enabled again, so the like can be retried.
        assertTrue(row.findViewById(R.id.item_like_btn).isEnabled());
    }

    @Test
    public void aLessonWithoutItemsHidesItsTaskList() {
        JsonObject enrolment = new JsonObject();
        enrolment.addProperty("user_id", server.state().userByExternalId(USER).id);
        enrolment.addProperty("course_id", 3);
        enrolment.addProperty("start_date", "2024-03-11 09:00:00");
        // An enrolment in course 3 is added to the seed so that its lesson can be opened.
        server.state().seed.getAsJsonArray("enrolments").add(enrolment);
        LessonInfoFrag lesson = openLesson(3, "Needs analysis");
        // The task container, named "lessong_task_container" in the layout, is hidden when the
        // lesson has no items.
        assertEquals(View.GONE, lesson.getView().findViewById(R.id.lessong_task_container).getVisibility());
        assertEquals(View.GONE, lesson.getView().findViewById(R.id.lesson_scorm_launch_box).getVisibility());
    }

    @Test
    public void aLessonTheServerNoLongerHasOffersRetryOrBack() {
        main = loginAs(USER, PASSWORD);
        main.forceOpenCourse(1);
        waitUntil("the lesson row", () -> textView(main.getWindow().getDecorView(), "Product overview") != null);
        // The first seed lesson is removed only after the course list has shown it, so the click
        // asks the server for a lesson it no longer has.
        server.state().seed.getAsJsonArray("lessons").remove(0);
        click(textView(main.getWindow().getDecorView(), "Product overview"));
        // The dialog's negative button leaves the lesson and returns to the course.
        materialDialog(null).getActionButton(DialogAction.NEGATIVE).performClick();
        waitUntil("back on the course", () -> fragment(main, LessonInfoFrag.class) == null);
    }
}
