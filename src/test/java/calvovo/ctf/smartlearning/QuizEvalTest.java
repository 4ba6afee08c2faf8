/*
 * Drives the course evaluation screen through the app under Robolectric. Each test seeds the
 * server's data, logs in, opens course 2 and taps the evaluation button. The first two tests
 * answer and submit the evaluation list, then read the stored answers back through submitted().
 * The third checks the refusals when the course quiz is not yet passed and when a course has no
 * evaluation. The row lookups, waits and seeding come from QuizSupportTest.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;

/** J29: the course evaluation, once the course quiz is passed. */
@RunWith(AppTestRunner.class)
public class QuizEvalTest extends QuizSupportTest {

    /**
     * Reads the user's answers out of evaluation 8502's record, where the server keeps them under
     * _by_user keyed by USER_ID. It returns null until something has been submitted, so the tests
     * poll it for a non-null value.
     */
    protected JsonObject submitted() {
        JsonObject e = record("evaluations", 8502);
        return e.has("_by_user") && e.getAsJsonObject("_by_user").has(USER_ID) ? e.getAsJsonObject("_by_user").getAsJsonObject(USER_ID) : null;
    }

    @Test
    public void fillInTheEvaluationAndCompleteTheCourse() {
        studyLesson21();
        // A passed attempt of the course quiz 8002 is what unlocks the evaluation; the last test
        // leaves it out and gets a refusal.
        pastAttempt(9001, 8002, 3, true, "2024-05-10 10:00:00", new JsonObject());
        BOCMainActivity main = loginAs(USER, PASSWORD);
        CourseInfoFrag course = openCourse(main, 2);
        // Full opacity marks the button as usable; after the submission it drops to 0.5, which is
        // what the end of this test waits for.
        assertEquals(1.0f, course.getView().findViewById(R.id.course_eval_btn).getAlpha(), 0f);

        course.getView().findViewById(R.id.course_eval_btn).performClick();
        View eval = waitForFragment(main, "Eval").getView();
        RecyclerView rows = eval.findViewById(R.id.eval_recycler);
        // two section titles, three questions and the footer
        waitUntil("the questions", () -> count(rows) == 6 && rowAt(rows, 4) != null);
        // Rows 1, 2 and 4 are the three questions and row 5 is the footer, so rows 0 and 3 are the
        // section titles; row 4 is the free-text question.
        assertEquals("What should we add?", text(rowAt(rows, 4), R.id.text_question_content));
        // the first screen shows the questions too, not only a section title and Submit
        rowAt(rows, 0);
        // rowAt lays the list out at 1080x1920, so more than two attached children means the first
        // screen holds rows past the title and the first question.
        assertTrue(rows.getChildCount() > 2);
        // Ticks the only choice picked in this test; it shows up in the submission as choice 22
        // true and 21 false under question 85021.
        click(textView(rowAt(rows, 1), "The cases"));
        ((EditText) rowAt(rows, 4).findViewById(R.id.text_question_ans)).setText("More cases");
        // Only the slider's top label is read; the slider itself stays where it started.
        assertEquals("Very useful", text(rowAt(rows, 2), R.id.slider_question_max));
        rowAt(rows, 5).findViewById(R.id.eval_footer_submit_btn).performClick();

        // the slider left in the middle of five steps answers 2
        waitUntil("the submission", () -> submitted() != null);
        // Question ids map to their answers: ticked flags by choice id for 85021, the slider's
        // step index counted from 0 for 85022, and the typed text for 85023.
        assertEquals(json("{\"85021\": {\"21\": false, \"22\": true}, \"85022\": 2, \"85023\": \"More cases\"}"), submitted());
        // back on the course page, reloaded: the course is completed and the evaluation is done
        waitUntil("the course page", () -> main.getSupportFragmentManager().findFragmentByTag("Eval") == null
                && fragment(main, CourseInfoFrag.class).getView().findViewById(R.id.course_eval_btn).getAlpha() == 0.5f);
        // Runs queued work so the reloaded page has finished before its button is tapped.
        idle();
        fragment(main, CourseInfoFrag.class).getView().findViewById(R.id.course_eval_btn).performClick();
        assertEquals("The evaluation for this course has already been submitted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The slider is moved, the screen is left with the back button and opened again; the moved
     * step must still be there and must be what gets submitted.
     */
    @Test
    public void aScaleAnswerIsKeptWhenTheEvaluationIsOpenedAgain() {
        studyLesson21();
        pastAttempt(9001, 8002, 3, true, "2024-05-10 10:00:00", new JsonObject());
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openCourse(main, 2).getView().findViewById(R.id.course_eval_btn).performClick();
        View eval = waitForFragment(main, "Eval").getView();
        RecyclerView rows = eval.findViewById(R.id.eval_recycler);
        waitUntil("the questions", () -> count(rows) == 6 && rowAt(rows, 2) != null);
        // the slider moved to the top step of five
        ((SeekBar) rowAt(rows, 2).findViewById(R.id.slider_question_seekbar)).setProgress(4);
        // Runs queued work, so the back tap comes after the progress change has been handled.
        idle();
        eval.findViewById(R.id.eval_back_btn).performClick();
        // The Eval fragment is removed once the course page is back.
        waitUntil("the course page", () -> main.getSupportFragmentManager().findFragmentByTag("Eval") == null);

        idle();
        fragment(main, CourseInfoFrag.class).getView().findViewById(R.id.course_eval_btn).performClick();
        RecyclerView again = waitForFragment(main, "Eval").getView().findViewById(R.id.eval_recycler);
        // Also waits for the footer at position 5, because the submit button is tapped from it
        // below.
        waitUntil("the questions again", () -> count(again) == 6 && rowAt(again, 5) != null);
        // Step 4 is shown again, so the answer outlived the fragment that took it.
        assertEquals(4, ((SeekBar) rowAt(again, 2).findViewById(R.id.slider_question_seekbar)).getProgress());
        rowAt(again, 5).findViewById(R.id.eval_footer_submit_btn).performClick();
        waitUntil("the submission", () -> submitted() != null);
        // The slider's answer is the raw step index, 4 for the top of five steps.
        assertEquals(4, submitted().get("85022").getAsInt());
    }

    @Test
    public void theEvaluationWaitsForThePassedQuiz() {
        // Only the lesson is seeded, with no passed quiz attempt, so the evaluation stays locked.
        studyLesson21();
        BOCMainActivity main = loginAs(USER, PASSWORD);
        CourseInfoFrag course = openCourse(main, 2);
        course.getView().findViewById(R.id.course_eval_btn).performClick();
        assertEquals("The evaluation is only available when the course is completed", ShadowToast.getTextOfLatestToast());
        // Lets any fragment transaction queued by the tap run, so the null check would catch an
        // Eval screen opened anyway.
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Eval"));

        // Course 1 has no evaluation at all, and that case gets a toast of its own.
        course = openCourse(main, 1);
        course.getView().findViewById(R.id.course_eval_btn).performClick();
        assertEquals("There is no evaluation in this course", ShadowToast.getTextOfLatestToast());
    }
}
