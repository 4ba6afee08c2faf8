package calvovo.ctf.smartlearning;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.BOCCourseFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;

/**
 * Shared steps of the course tests (J10-J13, J15-J20, helper h2): the user course01 (seed-courses.json) is enrolled in
 * courses 1 and 5, not in 3, 4 (which needs course 2 completed), 6 or 7.
 */
public abstract class CourseSupportTest extends AppTestBase {
    protected static final String USER = "course01";
    protected static final String PASSWORD = "Course0001";
    protected static final String USER_ID = "2201";

    /** Signs in and waits for the home screen (the Courses tab) to greet the user. */
    protected BOCMainActivity home() {
        BOCMainActivity main = loginAs(USER, PASSWORD);
        try {
            waitUntil("the welcome text", () -> fragment(main, BOCCourseFrag.class) != null
                    && ((TextView) main.findViewById(R.id.course_welcome_text)).getText().toString().contains("CAROL COURSE"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": '" + ((TextView) main.findViewById(R.id.course_welcome_text)).getText() + "' "
                    + fragment(main, BOCCourseFrag.class) + " user=" + calvovo.ctf.smartlearning.util.SharedPreference.getUser(main));
        }
        return main;
    }

    /** Waits for the course page of the title, loaded from the server, and returns it. */
    protected CourseInfoFrag coursePage(FragmentActivity main, String title) {
        waitUntil("the course page of " + title, () -> {
            CourseInfoFrag f = fragment(main, CourseInfoFrag.class);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.course_info_main).isShown()
                    && title.equals(((TextView) f.getView().findViewById(R.id.course_title_text)).getText().toString())
                    && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.course_info_refresh)).isRefreshing();
        });
        return fragment(main, CourseInfoFrag.class);
    }

    /** The texts of a list's rows, each row's visible texts joined by a space. */
    protected static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(String.join(" ", visibleTexts(list.getChildAt(i))));
        return out;
    }

    /** Taps the row of the list that shows the text. */
    protected static void clickRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
    }

    /** The stand-in's enrolment of the user in the course, or null. */
    protected JsonObject enrolment(int courseId) {
        for (JsonElement e : server.state().seed.getAsJsonArray("enrolments")) {
            JsonObject o = e.getAsJsonObject();
            if (USER_ID.equals(o.get("user_id").getAsString()) && o.get("course_id").getAsInt() == courseId)
                return o;
        }
        return null;
    }
}
