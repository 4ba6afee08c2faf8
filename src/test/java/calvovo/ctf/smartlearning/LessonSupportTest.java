package calvovo.ctf.smartlearning;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.stubserver.UserRecord;

/**
 * Shared steps of the lesson tests (J21-J26, J67, J68): sign in, open a course the way the app's course links do
 * (MainBase.forceOpenCourse, as the profile's enrolled courses and the learning log do), tap a lesson row of
 * CourseInfoFrag and wait for LessonInfoFrag to list the lesson's items.
 * <p>
 * PDFViewer's dialog is an anonymous class with an EventBus subscriber method. ART lets reflection call a public
 * method of a non-public class; the JVM does not, so the viewer's package is instrumented, which makes its classes
 * public as they are in effect on a device.
 */
@Config(instrumentedPackages = "calvovo.ctf.smartlearning.customview")
public abstract class LessonSupportTest extends AppTestBase {
    protected static final String USER = "totp01";
    protected static final String PASSWORD = "Totp0001";

    protected BOCMainActivity main;

    /** The lesson screen keeps in a static whether its cover video plays; a new process starts without. */
    @org.junit.After
    public void coverVideoStopped() {
        LessonInfoFrag.playing = false;
    }

    /** Signs in, opens the course and taps the lesson's row; returns the lesson screen with its items listed. */
    protected LessonInfoFrag openLesson(int courseId, String lessonTitle) {
        main = loginAs(USER, PASSWORD);
        main.forceOpenCourse(courseId);
        waitUntil("the lesson row " + lessonTitle, () -> fragment(main, CourseInfoFrag.class) != null
                && textView(main.getWindow().getDecorView(), lessonTitle) != null);
        click(textView(main.getWindow().getDecorView(), lessonTitle));
        waitUntil("the lesson screen", () -> {
            LessonInfoFrag f = fragment(main, LessonInfoFrag.class);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.lesson_main_box).isShown()
                    && ((TextView) f.getView().findViewById(R.id.lesson_title_text)).getText().toString().equals(lessonTitle);
        });
        return fragment(main, LessonInfoFrag.class);
    }

    /** The row of the lesson's item list that shows the text, scrolled into view. */
    protected View itemRow(LessonInfoFrag lesson, String text) {
        RecyclerView grid = lesson.getView().findViewById(R.id.lesson_task_grid);
        View[] row = new View[1];
        waitUntil("the item row " + text, () -> {
            int n = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
            for (int i = 0; i < n && row[0] == null; i++) {
                grid.scrollToPosition(i);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder vh = grid.findViewHolderForAdapterPosition(i);
                if (vh != null && textView(vh.itemView, text) != null)
                    row[0] = vh.itemView;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The stand-in's study record of an attachment for the signed-in user (duration, completed_pages, reports). */
    protected JsonObject studyRecord(int attachmentId) {
        UserRecord u = server.state().userByExternalId(USER);
        for (com.google.gson.JsonElement e : server.state().seed.getAsJsonArray("lesson_attachments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == attachmentId && a.has("_by_user") && a.getAsJsonObject("_by_user").has(u.id))
                return a.getAsJsonObject("_by_user").getAsJsonObject(u.id);
        }
        return null;
    }

    /** Waits for a shown dialog (the latest) that has a view of this id, and returns it. */
    protected Dialog waitForDialog(String what, int viewId) {
        waitUntil(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }
}
