package calvovo.ctf.smartlearning;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.adapter.QuizPagerAdapter;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizBaseFrag;

/**
 * Shared steps of the quiz, evaluation, discussion, QR and mock-exam tests (J27-J35, helper h4). The user quiz01 has
 * course 2 (one lesson, one PDF page) with the final quiz 8002 and the evaluation 8502 (seed-quiz.json).
 */
public abstract class QuizSupportTest extends AppTestBase {
    protected static final String USER = "quiz01";
    protected static final String PASSWORD = "Quiz0001";
    protected static final String USER_ID = "4001";

    // ---- the stand-in's data ----

    /** The user has read the one page of lesson 21's PDF, which completes the only lesson of course 2. */
    protected void studyLesson21() {
        JsonObject status = new JsonObject();
        status.addProperty("duration", 60);
        JsonArray pages = new JsonArray();
        pages.add(1);
        status.add("completed_pages", pages);
        status.addProperty("reports", 1);
        JsonObject byUser = new JsonObject();
        byUser.add(USER_ID, status);
        record("lesson_attachments", 5021).add("_by_user", byUser);
    }

    /** The user's state of a quiz as QuizRoutes keeps it ({"passed", "fails_count", "submitted"}), or null. */
    protected JsonObject quizState(int quizId) {
        JsonObject q = record("quizzes", quizId);
        return q.has("_by_user") && q.getAsJsonObject("_by_user").has(USER_ID)
                ? q.getAsJsonObject("_by_user").getAsJsonObject(USER_ID) : null;
    }

    /** A past graded submission of the user, as QuizRoutes records one. */
    protected void pastAttempt(int attemptId, int quizId, int score, boolean passed, String createdAt, JsonObject answers) {
        if (!server.state().seed.has("quiz_attempts"))
            server.state().seed.add("quiz_attempts", new JsonArray());
        JsonObject a = new JsonObject();
        a.addProperty("id", attemptId);
        a.addProperty("quiz_id", quizId);
        a.addProperty("user_id", USER_ID);
        a.addProperty("score", score);
        a.addProperty("passed", passed);
        a.addProperty("created_at", createdAt);
        a.add("answers", answers);
        server.state().seed.getAsJsonArray("quiz_attempts").add(a);
        JsonObject q = record("quizzes", quizId);
        if (!q.has("_by_user"))
            q.add("_by_user", new JsonObject());
        JsonObject mine = new JsonObject();
        mine.addProperty("passed", passed);
        mine.addProperty("fails_count", passed ? 0 : 1);
        mine.addProperty("submitted", true);
        q.getAsJsonObject("_by_user").add(USER_ID, mine);
    }

    protected static JsonObject json(String text) {
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    // ---- the app ----

    /** Opens the course the way the app's course links do, and waits for its page with its buttons. */
    protected CourseInfoFrag openCourse(BOCMainActivity main, int courseId) {
        main.forceOpenCourse(courseId);
        return waitForCourse(main, courseId);
    }

    protected CourseInfoFrag waitForCourse(BOCMainActivity main, int courseId) {
        waitUntil("course " + courseId, () -> {
            CourseInfoFrag f = fragment(main, CourseInfoFrag.class);
            // the page is built from the server's answer (setupUI lists the lessons), not only from the link's course
            return f != null && f.getView() != null && f.getView().findViewById(R.id.course_info_box).isShown()
                    && f.getView().findViewById(R.id.course_info_hide_box).isShown()
                    && ((RecyclerView) f.getView().findViewById(R.id.course_info_lesson_linear)).getAdapter() != null
                    && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.course_info_refresh)).isRefreshing()
                    && f.getArguments() != null && courseTitle(courseId).equals(
                    ((TextView) f.getView().findViewById(R.id.course_title_text)).getText().toString());
        });
        return fragment(main, CourseInfoFrag.class);
    }

    protected String courseTitle(int courseId) {
        return record("courses", courseId).get("title").getAsString();
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    protected static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row of a list that shows the text, or null. */
    protected static View rowWith(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (textView(list.getChildAt(i), text) != null)
                return list.getChildAt(i);
        return null;
    }

    /** The row of a list at an adapter position, scrolled to on a phone-sized screen. */
    protected static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The view of the quiz pager's page, once it is made (null before). */
    protected static View page(ViewPager pager, int i) {
        QuizBaseFrag f = ((QuizPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    /** Waits for the quiz pager to show page i, made, and returns its view. */
    protected View showPage(ViewPager pager, int i) {
        waitUntil("page " + (i + 1), () -> pager.getCurrentItem() == i && page(pager, i) != null);
        return page(pager, i);
    }

    /** The next (or submit) button, tapped as a user does: after what the screen had queued (ButterKnife debounces). */
    protected static void next(View quiz) {
        idle();
        quiz.findViewById(R.id.quiz_next_btn).performClick();
    }

    protected static void positive(MaterialDialog d) {
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    protected static boolean loadingShown(BOCMainActivity main) {
        View loading = main.getLoading();
        return loading != null && loading.getVisibility() == View.VISIBLE;
    }
}
