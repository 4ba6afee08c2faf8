/*
 * Covers quiz 8002 on course 2. The tests take it with its countdown and check the graded result
 * and what the server stores. They review a past attempt, which cannot be changed, and check the
 * quiz buttons' refusals before the lessons are done or when a course has no quiz. The last two
 * cover the third-fail message and the refusal of a second submission when redoing is off. Each
 * test seeds the server state through QuizSupportTest, then logs in and walks the pager and
 * dialogs. waitForQuestions is the shared wait before any question is read.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizFrag;

/** J27 the course quiz with its countdown and result, J28 past attempts of it. */
@RunWith(AppTestRunner.class)
public class QuizTest extends QuizSupportTest {

    /** Waits for the quiz screen to show its questions; returns the pager. */
    protected ViewPager waitForQuestions(BOCMainActivity main, int questions) {
        // The fragment tagged Quiz is cast to QuizFrag, and the wait below reads its view on each
        // poll.
        QuizFrag quiz = (QuizFrag) waitForFragment(main, "Quiz");
        waitUntil("the questions", () -> {
            ViewPager pager = quiz.getView().findViewById(R.id.quiz_pager);
            // The count alone is not enough: page() returns null until the pager has made that
            // page's view, so page 0 must exist too.
            return pager.getAdapter() != null && pager.getAdapter().getCount() == questions && page(pager, 0) != null;
        });
        // The pager is looked up again here, because the lambda cannot hand it out.
        return quiz.getView().findViewById(R.id.quiz_pager);
    }

    @Test
    public void takeTheCourseQuizWithItsCountdownAndSeeTheResult() {
        // Lesson 21 is studied so the quiz unlocks, and no attempt exists yet.
        studyLesson21();
        BOCMainActivity main = loginAs(USER, PASSWORD);
        CourseInfoFrag course = openCourse(main, 2);
        // An alpha of 1.0 marks an unlocked course button, and 0.5 a locked one.
        assertEquals(1.0f, course.getView().findViewById(R.id.course_quiz_btn).getAlpha(), 0f);
        // not passed yet: the evaluation waits
        assertEquals(0.5f, course.getView().findViewById(R.id.course_eval_btn).getAlpha(), 0f);

        course.getView().findViewById(R.id.course_quiz_btn).performClick();
        ViewPager pager = waitForQuestions(main, 3);
        View quiz = main.getSupportFragmentManager().findFragmentByTag("Quiz").getView();
        assertEquals("Compliance final quiz", text(quiz, R.id.quiz_title_text));
        // The counter reads current question over total, starting at 1/3.
        assertEquals("1/3", text(quiz, R.id.quiz_question_no));
        // ten minutes to go
        waitUntil("the countdown", () -> text(quiz, R.id.remaining_time_text).matches("9:5\\d"));

        // page() is enough here, since waitForQuestions has already made page 0 and the pager
        // starts on it.
        View q1 = page(pager, 0);
        assertEquals("Who must an agent tell about a conflict of interest?", text(q1, R.id.quiz_mc_question_text));
        click(textView(q1, "The customer"));
        next(quiz);
        View q2 = showPage(pager, 1);
        ((EditText) q2.findViewById(R.id.quiz_fill_blank_answer_text)).setText(" Seven ");
        next(quiz);
        View q3 = showPage(pager, 2);
        // On the last page the next button reads Submit.
        assertEquals("Submit", text(quiz, R.id.quiz_next_btn));
        click(textView(q3, "Cash"));
        next(quiz);

        // Confirms the submit dialog; the result page then shows its own dialog, which is fetched
        // next.
        positive(materialDialog(null));
        waitForFragment(main, "Quiz Result");
        MaterialDialog result = materialDialog(null);
        assertEquals("You have passed the examination", content(result));
        View resultView = main.getSupportFragmentManager().findFragmentByTag("Quiz Result").getView();
        assertEquals("2/3", text(resultView, R.id.quiz_result_correct_ans));
        // 67% matches 2 of 3 (66.7) rounded.
        assertEquals("67%", text(resultView, R.id.quiz_result_passing_score));

        // graded by the server: two of three right passes the course quiz
        waitUntil("the submission", () -> quizState(8002) != null && quizState(8002).get("passed").getAsBoolean());
        // No past attempt was seeded, so the array holds only this submission, scored 2 by the
        // server.
        JsonArray attempts = server.state().seed.getAsJsonArray("quiz_attempts");
        assertEquals(1, attempts.size());
        assertEquals(2, attempts.get(0).getAsJsonObject().get("score").getAsInt());

        // the course page hears of it and reloads: the evaluation opens now
        positive(result);
        // Closing the dialog and tapping keep_score leaves the quiz screens. The wait looks up the
        // course fragment afresh because the page reloads.
        resultView.findViewById(R.id.keep_score_btn).performClick();
        waitUntil("the evaluation button", () -> fragment(main, CourseInfoFrag.class) != null
                && fragment(main, CourseInfoFrag.class).getView() != null
                && fragment(main, CourseInfoFrag.class).getView().findViewById(R.id.course_eval_btn).getAlpha() == 1.0f);
        // By then the Quiz fragment has been removed, not merely covered.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Quiz"));
    }

    /** Answers to quiz 8002: the first and the blank right, the third wrong. */
    protected static JsonObject twoOfThree() {
        // Keys are question ids. Choice questions map choice ids to ticked flags, and the blank
        // question carries its text under response.
        return json("{\"80021\": {\"1\": false, \"2\": true, \"3\": false}, \"80022\": {\"response\": \"seven\"},"
                + " \"80023\": {\"4\": true, \"5\": false}}");
    }

    @Test
    public void reviewAPastAttempt() {
        studyLesson21();
        // A passing attempt with score 2 gives the record list its one row.
        pastAttempt(9001, 8002, 2, true, "2024-05-10 10:00:00", twoOfThree());
        BOCMainActivity main = loginAs(USER, PASSWORD);
        CourseInfoFrag course = openCourse(main, 2);

        course.getView().findViewById(R.id.course_quiz_record_button).performClick();
        View records = waitForFragment(main, "Quiz Record").getView();
        RecyclerView list = records.findViewById(R.id.quiz_record_list);
        // rowWith lays the list out and searches the rows for the text, so the wait also proves
        // the row has been bound.
        waitUntil("the attempt row", () -> count(list) == 1 && rowWith(list, "Score: 2") != null);
        // The date column shows only the day part of created_at.
        assertEquals("2024-05-10", text(rowWith(list, "Score: 2"), R.id.quiz_record_date));
        assertEquals(View.GONE, records.findViewById(R.id.quiz_record_empty_text).getVisibility());

        click(rowWith(list, "Score: 2"));
        ViewPager pager = waitForQuestions(main, 3);
        View quiz = main.getSupportFragmentManager().findFragmentByTag("Quiz").getView();
        // a past attempt has no countdown, and its answers are shown as they were given, marked right or wrong
        assertEquals(View.GONE, quiz.findViewById(R.id.remaining_time_text).getVisibility());
        View q1 = page(pager, 0);
        TextView customer = textView(q1, "The customer");
        // A right answer gets the kick mark and green text. It has no click listener, so the past
        // attempt cannot be edited.
        assertEquals(View.VISIBLE, ((View) customer.getParent()).findViewById(R.id.mc_choice_kick).getVisibility());
        assertEquals(main.getColor(R.color.ctf_green), customer.getCurrentTextColor());
        assertFalse(((View) customer.getParent()).hasOnClickListeners());

        next(quiz);
        EditText blank = showPage(pager, 1).findViewById(R.id.quiz_fill_blank_answer_text);
        assertEquals("seven", blank.getText().toString());
        // The blank shows the stored text and cannot be edited.
        assertFalse(blank.isEnabled());
        next(quiz);
        TextView cash = textView(showPage(pager, 2), "Cash");
        // A wrong pick is coloured with the red background colour.
        assertEquals(main.getColor(R.color.ctf_background_red), cash.getCurrentTextColor());
        // nothing to submit at the end of a past attempt
        assertEquals(View.GONE, quiz.findViewById(R.id.quiz_next_btn).getVisibility());
    }

    @Test
    public void theQuizButtonsWaitForAQuizAndForTheLessons() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        CourseInfoFrag course = openCourse(main, 2);
        // Locked at 0.5 because lesson 21 has not been studied in this test.
        assertEquals(0.5f, course.getView().findViewById(R.id.course_quiz_btn).getAlpha(), 0f);
        course.getView().findViewById(R.id.course_quiz_btn).performClick();
        assertEquals("The quiz will be available when all lessons are completed", ShadowToast.getTextOfLatestToast());
        // The record button gives the same toast, so past records stay locked until the lessons
        // are done too.
        course.getView().findViewById(R.id.course_quiz_record_button).performClick();
        assertEquals("The quiz will be available when all lessons are completed", ShadowToast.getTextOfLatestToast());
        // Runs queued work so that a fragment the taps might have added would be there for the
        // null checks.
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Quiz"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Quiz Record"));

        // course 1 has no final quiz
        course = openCourse(main, 1);
        course.getView().findViewById(R.id.course_quiz_btn).performClick();
        assertEquals("This course does not have a final quiz", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThirdFailTellsToRetakeTheLessons() {
        // A failed attempt is seeded and fails_count raised to 2, so the submission below is the
        // third fail.
        studyLesson21();
        pastAttempt(9001, 8002, 0, false, "2024-05-10 10:00:00", new JsonObject());
        quizState(8002).addProperty("fails_count", 2);
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openCourse(main, 2).getView().findViewById(R.id.course_quiz_btn).performClick();
        ViewPager pager = waitForQuestions(main, 3);
        View quiz = main.getSupportFragmentManager().findFragmentByTag("Quiz").getView();

        // a multiple-choice question needs as many choices ticked as it has right answers
        next(quiz);
        next(quiz);
        showPage(pager, 2);
        // Questions 1 and 3 have nothing ticked, so the submit tap gives only a toast.
        next(quiz);
        assertEquals("You have not finished all questions", ShadowToast.getTextOfLatestToast());
        View q1 = showPage(pager, 0);
        // The blank stays empty; ticking a choice on questions 1 and 3 is all the submit check
        // needs.
        click(textView(q1, "Nobody"));
        next(quiz);
        next(quiz);
        click(textView(showPage(pager, 2), "Cash"));
        next(quiz);
        positive(materialDialog(null));

        waitForFragment(main, "Quiz Result");
        // The fail message and the retake hint are joined with no separator.
        assertEquals("You have failed the examinationYou failed the quiz 3 times, please retake the course lessons",
                content(materialDialog(null)));
        // The server raises fails_count from 2 to 3 for this submission, and passed stays false.
        waitUntil("the submission", () -> quizState(8002).get("fails_count").getAsInt() == 3);
        assertFalse(quizState(8002).get("passed").getAsBoolean());
        // The seeded attempt plus this one.
        assertEquals(2, server.state().seed.getAsJsonArray("quiz_attempts").size());
    }

    @Test
    public void aQuizThatCannotBeRedoneRefusesASecondSubmission() {
        studyLesson21();
        pastAttempt(9001, 8002, 0, false, "2024-05-10 10:00:00", new JsonObject());
        // Set after pastAttempt has marked the quiz submitted, so the submission below is a second
        // one.
        record("quizzes", 8002).addProperty("can_redo", false);
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openCourse(main, 2).getView().findViewById(R.id.course_quiz_btn).performClick();
        ViewPager pager = waitForQuestions(main, 3);
        View quiz = main.getSupportFragmentManager().findFragmentByTag("Quiz").getView();
        click(textView(page(pager, 0), "The customer"));
        next(quiz);
        next(quiz);
        click(textView(showPage(pager, 2), "Cash"));
        next(quiz);
        positive(materialDialog(null));

        // the refusal comes with the result page's own dialog, in either order
        waitUntil("the refusal", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(
                x -> x instanceof MaterialDialog && x.isShowing() && "You already submitted this quiz".equals(content((MaterialDialog) x))));
        // Refused: no attempt is stored and fails_count stays at the 1 that pastAttempt set.
        assertEquals(1, server.state().seed.getAsJsonArray("quiz_attempts").size());
        assertEquals(1, quizState(8002).get("fails_count").getAsInt());
    }
}
