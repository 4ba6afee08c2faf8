/*
 * The test opens an image, a web link, a PDF and then the lesson video in turn. For each viewer it
 * waits until the app's own item timer reaches a second, leaves, and polls the server's study
 * record for that attachment until the report arrives. The video is reported when the lesson
 * itself is left while the cover player runs.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.fragment.WebFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;

/** J68: leaving a viewer reports the time spent in it (and the video position) to the server. */
@RunWith(AppTestRunner.class)
public class LessonStudyTimeTest extends LessonSupportTest {

    /**
     * Polls the app's own per-item counter, so the reported duration is at least one second and
     * never zero.
     */
    private void studyAtLeastASecond() {
        waitUntil("a second of study", () -> iTrainApplication.getInstance().getItemSec() >= 1);
    }

    @Test
    public void leavingAViewerReportsTheStudyTime() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");

        click(itemRow(lesson, "range-chart.png"));
        waitUntil("the image viewer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog image = ShadowDialog.getLatestDialog();
        studyAtLeastASecond();
        image.findViewById(R.id.imageviewer_quit).performClick();
        // The image viewer sends exactly one report, carrying the time counted.
        waitUntil("the image's study time", () -> studyRecord(5003) != null && studyRecord(5003).get("reports").getAsInt() == 1);
        assertTrue(studyRecord(5003).get("duration").getAsInt() >= 1);

        click(itemRow(lesson, "product-site"));
        waitForFragment(main, WebFrag.class);
        studyAtLeastASecond();
        fragment(main, WebFrag.class).getView().findViewById(R.id.web_back_btn).performClick();
        // The link may be reported more than once, so only a lower bound is checked.
        waitUntil("the link's study time", () -> studyRecord(5004) != null && studyRecord(5004).get("reports").getAsInt() >= 1);
        assertTrue(studyRecord(5004).get("duration").getAsInt() >= 1);

        lesson = fragment(main, LessonInfoFrag.class);
        click(itemRow(lesson, "product-guide.pdf"));
        waitForDialog("the PDF viewer", R.id.pdfView);
        studyAtLeastASecond();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdf_back_btn).performClick();
        // The PDF's record is read without a null check here.
        waitUntil("the PDF's study time", () -> studyRecord(5001).get("reports").getAsInt() == 1);
        assertTrue(studyRecord(5001).get("duration").getAsInt() >= 1);

        // the video's position is reported when the lesson is left while it plays
        click(itemRow(lesson, "product-intro.mp4"));
        waitUntil("the cover player", () -> LessonInfoFrag.playing);
        // Backing out of the lesson while the cover video plays sends its position.
        main.onBackPressed();
        waitUntil("the video's position", () -> studyRecord(5002) != null && studyRecord(5002).get("reports").getAsInt() >= 1);
    }
}
