/*
 * Exercises the mock-exam screens. These are the list reached from the home page, an exam's detail
 * box with its attempt count, and a timed two-question attempt graded into quiz_attempts. They
 * also include the progress list, which leads to a past attempt shown without a countdown.
 * openMockExams is the shared entry: it waits until the list's adapter holds both exams. The
 * second test seeds two past attempts of exam 8101 before logging in, so the progress and attempts
 * lists have rows.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizFrag;

/** J34 a mock exam, J35 mock-exam progress and past attempts. */
@RunWith(AppTestRunner.class)
public class QuizMockExamTest extends QuizSupportTest {

    /** From the home page's mock-exam button to the list of mock exams. */
    protected RecyclerView openMockExams(BOCMainActivity main) {
        // Runs queued work so the home page is settled before its button is tapped.
        idle();
        main.findViewById(R.id.course_mockexam_btn).performClick();
        // Checks both that the list view exists and that its adapter reports exactly two exams.
        waitUntil("the mock exams", () -> main.findViewById(R.id.mock_list) != null
                && count(main.findViewById(R.id.mock_list)) == 2);
        return main.findViewById(R.id.mock_list);
    }

    @Test
    public void takeAMockExam() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        RecyclerView list = openMockExams(main);
        // Row 0 is exam 8101, the quiz_id the stored attempt carries below.
        assertEquals("Licence mock exam A", text(rowAt(list, 0), R.id.mock_exam_title));
        click(rowAt(list, 0));
        waitUntil("the details", () -> main.findViewById(R.id.mock_detail_box) != null && main.findViewById(R.id.mock_detail_box).isShown());
        // The record line starts at zero attempts; the same line is polled at the end for one.
        waitUntil("the record", () -> text(main.getWindow().getDecorView(), R.id.past_record_text).startsWith("Number of attempts: 0"));

        idle();
        main.findViewById(R.id.mock_begin_btn).performClick();
        QuizFrag quiz = (QuizFrag) waitForFragment(main, "Quiz");
        waitUntil("the questions", () -> quiz.getView().findViewById(R.id.quiz_pager) != null
                && ((ViewPager) quiz.getView().findViewById(R.id.quiz_pager)).getAdapter() != null);
        ViewPager pager = quiz.getView().findViewById(R.id.quiz_pager);
        // thirty minutes to go
        waitUntil("the countdown", () -> text(quiz.getView(), R.id.remaining_time_text).matches("29:5\\d"));
        // These two picks give one right answer of two, as the 1/2 result and the stored score of
        // 1 show.
        click(textView(showPage(pager, 0), "The insurance authority"));
        next(quiz.getView());
        click(textView(showPage(pager, 1), "2 days"));
        next(quiz.getView());
        // After the last question, next opens a confirmation dialog whose positive button submits
        // the attempt.
        positive(materialDialog(null));

        waitForFragment(main, "Quiz Result");
        assertEquals("1/2", text(main.getSupportFragmentManager().findFragmentByTag("Quiz Result").getView(), R.id.quiz_result_correct_ans));
        // The wait checks that quiz_attempts exists before reading its size, and it holds exactly
        // the one new entry.
        waitUntil("the submission", () -> server.state().seed.has("quiz_attempts")
                && server.state().seed.getAsJsonArray("quiz_attempts").size() == 1);
        JsonArray attempts = server.state().seed.getAsJsonArray("quiz_attempts");
        assertEquals(8101, attempts.get(0).getAsJsonObject().get("quiz_id").getAsInt());
        assertEquals(1, attempts.get(0).getAsJsonObject().get("score").getAsInt());
        // the detail page hears of it and reloads
        waitUntil("the new record", () -> text(main.getWindow().getDecorView(), R.id.past_record_text).startsWith("Number of attempts: 1"));
    }

    @Test
    public void reviewProgressAndAPastAttempt() {
        // Two attempts of exam 8101: a passing one with score 2, and a later failing one with
        // score 1 whose second answer picks choice 14 instead of 13.
        pastAttempt(9001, 8101, 2, true, "2024-05-10 10:00:00", json("{\"81011\": {\"11\": true, \"12\": false}, \"81012\": {\"13\": true, \"14\": false}}"));
        pastAttempt(9002, 8101, 1, false, "2024-05-11 10:00:00", json("{\"81011\": {\"11\": true, \"12\": false}, \"81012\": {\"13\": false, \"14\": true}}"));
        BOCMainActivity main = loginAs(USER, PASSWORD);
        openMockExams(main);
        idle();
        main.findViewById(R.id.mock_progress_btn).performClick();
        waitUntil("the progress", () -> main.findViewById(R.id.mock_progress) != null && count(main.findViewById(R.id.mock_progress)) == 2);
        View a = rowAt(main.findViewById(R.id.mock_progress), 0);
        assertEquals("Licence mock exam A", text(a, R.id.mock_exam_title));
        // Both seeded attempts are counted, and the date shown is the day part of the later
        // attempt's created_at.
        assertEquals("Attempts: 2", text(a, R.id.mock_exam_attempt));
        assertEquals("2024-05-11", text(a, R.id.mock_exam_date));
        // an exam not yet tried
        assertEquals("N/A", text(rowAt(main.findViewById(R.id.mock_progress), 1), R.id.mock_average_score));

        click(rowAt(main.findViewById(R.id.mock_progress), 0));
        waitUntil("the attempts", () -> main.findViewById(R.id.attempts_main_list) != null && count(main.findViewById(R.id.attempts_main_list)) == 2);
        // Opens one of the two seeded attempts from the attempts list.
        click(rowAt(main.findViewById(R.id.attempts_main_list), 1));
        QuizFrag quiz = (QuizFrag) waitForFragment(main, "Quiz");
        waitUntil("the attempt", () -> quiz.getView().findViewById(R.id.quiz_pager) != null
                && ((ViewPager) quiz.getView().findViewById(R.id.quiz_pager)).getAdapter() != null);
        ViewPager pager = quiz.getView().findViewById(R.id.quiz_pager);
        // A past attempt is shown without the countdown.
        assertEquals(View.GONE, quiz.getView().findViewById(R.id.remaining_time_text).getVisibility());
        next(quiz.getView());
        View q2 = showPage(pager, 1);
        // The kick mark is found through the choice text's parent; here it is shown beside one
        // choice and hidden, not gone, beside the other.
        assertEquals(View.VISIBLE, ((View) textView(q2, "2 days").getParent()).findViewById(R.id.mc_choice_kick).getVisibility());
        assertEquals(View.INVISIBLE, ((View) textView(q2, "21 days").getParent()).findViewById(R.id.mc_choice_kick).getVisibility());
    }
}
