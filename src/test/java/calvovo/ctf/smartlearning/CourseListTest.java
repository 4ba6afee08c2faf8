/*
 * Walks the four course lists reachable from the home screen's buttons and opens a course from
 * each: all courses after agreeing to a statement, the latest courses, a keyword search over a
 * subject tree, and the material library. Every test signs in with home(), taps a button, waits
 * for the list's fragment through list() or a condition, and checks the row texts that rows()
 * builds by joining each row's visible texts. Two tests change the server's seed before signing
 * in, marking course 5 compulsory and finished or emptying the library, so the app loads the
 * changed data. The failure cases check the refusal dialog, an empty search tree and the no-course
 * notice.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag;
import calvovo.ctf.smartlearning.fragment.course.ELearningTermFrag;
import calvovo.ctf.smartlearning.fragment.course.MaterialLibraryFrag;
import calvovo.ctf.smartlearning.fragment.course.ThemeFrag;

/**
 * J12 all courses by subject and theme, J13 the latest courses, J15 the keyword search, J16 the material library:
 * each list opens a course through util.Opener.
 */
@RunWith(AppTestRunner.class)
public class CourseListTest extends CourseSupportTest {

    @Test
    public void allCoursesBySubjectAndThemeOpenACourse() {
        BOCMainActivity main = home();
        main.findViewById(R.id.course_all_btn).performClick();
        waitUntil("the statement", () -> fragment(main, ELearningTermFrag.class) != null
                && main.findViewById(R.id.offline_course_reg_term_confirm) != null && main.findViewById(R.id.offline_course_reg_term_confirm).isShown());
        ((CheckBox) main.findViewById(R.id.offline_course_reg_term_checkbox)).setChecked(true);
        main.findViewById(R.id.offline_course_reg_term_confirm).performClick();

        RecyclerView subjects = list(main, CourseListFrag.class, R.id.course_subject_view);
        waitUntil("the subjects", () -> rows(subjects).size() == 2);
        // Each subject row joins the subject name with its theme names, so Professional Practice
        // carries Regulation and Selling Skills.
        assertEquals(Arrays.asList("Products Product Knowledge", "Professional Practice Regulation Selling Skills"), rows(subjects));

        click(textView(subjects, "Selling Skills"));
        RecyclerView courses = list(main, ThemeFrag.class, R.id.theme_course_list);
        waitUntil("the theme's courses", () -> rows(courses).size() == 2);
        List<String> rows = rows(courses);
        // Selling Skills holds two courses, listed in this order.
        assertTrue(rows.toString(), rows.get(0).contains("Customer Conversations") && rows.get(1).contains("Effective Follow-up"));

        clickRow(courses, "Effective Follow-up");
        coursePage(main, "Effective Follow-up");
    }

    @Test
    public void theStatementMustBeAgreedToFirst() {
        BOCMainActivity main = home();
        main.findViewById(R.id.course_all_btn).performClick();
        waitUntil("the statement", () -> main.findViewById(R.id.offline_course_reg_term_confirm) != null
                && main.findViewById(R.id.offline_course_reg_term_confirm).isShown());
        // Confirming with the box unchecked shows a dialog and opens no list, while the statement
        // stays added.
        main.findViewById(R.id.offline_course_reg_term_confirm).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(fragment(main, CourseListFrag.class));
        assertTrue(fragment(main, ELearningTermFrag.class).isAdded());
    }

    @Test
    public void latestCoursesNewestFirstOpenACourse() {
        // Set before home() so the app loads course 5 as compulsory and finished by this user.
        record("courses", 5).addProperty("compulsory", true);
        enrolment(5).addProperty("completed_at", "2024-06-10");
        BOCMainActivity main = home();
        main.findViewById(R.id.course_lastest_btn).performClick();
        RecyclerView courses = list(main, CourseListFrag.class, R.id.course_subject_view);
        waitUntil("the latest courses", () -> rows(courses).size() == 5);
        List<String> rows = rows(courses);
        String[] titles = {"Digital Tools", "Effective Follow-up", "Advanced Compliance", "Customer Conversations", "Brand Guidelines"};
        // Newest first, matched by title; row index 1 is Effective Follow-up, course 5, which
        // carries the marks set above.
        for (int i = 0; i < titles.length; i++)
            assertTrue(rows.toString(), rows.get(i).contains(titles[i]));
        // publish days older than a day show month and day
        assertTrue(rows.get(1), rows.get(1).startsWith(main.getString(R.string.Publish_Day_, "05-20")));
        // a compulsory course the user has finished carries both marks
        for (int id : new int[]{R.id.course_item_comp, R.id.course_item_finished})
            assertTrue(((CompoundButton) courses.getChildAt(1).findViewById(id)).isChecked());

        clickRow(courses, "Digital Tools");
        coursePage(main, "Digital Tools");
    }

    @Test
    public void searchByKeywordKeepsMatchingCoursesAndOpensOne() {
        BOCMainActivity main = home();
        main.findViewById(R.id.course_search_btn).performClick();
        // The search screen is ready once its box shows and the tree lists Professional Practice.
        waitUntil("the search box", () -> fragment(main, CourseListFrag.class) != null && main.findViewById(R.id.course_search_box).isShown()
                && visibleTexts(main.findViewById(R.id.course_list_view)).contains("Professional Practice"));

        // Filtering keeps only branches with a matching course: Products drops out and Regulation
        // remains under Professional Practice, still collapsed.
        search(main, "compliance");
        View tree = main.findViewById(R.id.course_list_view);
        waitUntil("the matches", () -> !visibleTexts(tree).contains("Products"));
        assertEquals(Arrays.asList("Professional Practice", "Regulation"), visibleTexts(tree));
        click(textView(tree, "Regulation"));
        // Tapping Regulation expands it, so its two matching courses appear below it.
        idle();
        assertEquals(Arrays.asList("Professional Practice", "Regulation", "Compliance Essentials", "Advanced Compliance"), visibleTexts(tree));

        click(textView(tree, "Advanced Compliance"));
        coursePage(main, "Advanced Compliance");
    }

    @Test
    public void searchWithoutMatchShowsNothing() {
        BOCMainActivity main = home();
        main.findViewById(R.id.course_search_btn).performClick();
        waitUntil("the search tree", () -> fragment(main, CourseListFrag.class) != null
                && visibleTexts(main.findViewById(R.id.course_list_view)).contains("Products"));
        // No course matches astronomy, so the tree ends up showing no text at all.
        search(main, "astronomy");
        waitUntil("an empty tree", () -> visibleTexts(main.findViewById(R.id.course_list_view)).isEmpty());
    }

    @Test
    public void materialLibraryListsItsCoursesAndOpensOne() {
        BOCMainActivity main = home();
        main.findViewById(R.id.course_compu_btn).performClick();
        RecyclerView courses = list(main, MaterialLibraryFrag.class, R.id.theme_course_list);
        // The seeded library holds a single course.
        waitUntil("the library", () -> rows(courses).size() == 1);
        assertTrue(rows(courses).get(0).contains("Brand Guidelines"));
        // names only: no compulsory / finished marks
        for (int id : new int[]{R.id.course_item_comp, R.id.course_item_finished})
            assertFalse(courses.getChildAt(0).findViewById(id).isShown());

        clickRow(courses, "Brand Guidelines");
        coursePage(main, "Brand Guidelines");
    }

    @Test
    public void emptyMaterialLibraryShowsTheNoCourseNotice() {
        // Emptying course_ids in the seed before home() leaves the library with no course.
        JsonArray ids = server.state().seed.getAsJsonObject("material_library").getAsJsonArray("course_ids");
        while (ids.size() > 0)
            ids.remove(0);
        BOCMainActivity main = home();
        main.findViewById(R.id.course_compu_btn).performClick();
        waitUntil("the no-course notice", () -> fragment(main, MaterialLibraryFrag.class) != null
                && fragment(main, MaterialLibraryFrag.class).getView() != null
                && fragment(main, MaterialLibraryFrag.class).getView().findViewById(R.id.theme_no_course_box).isShown());
    }

    /**
     * Types the keyword and presses Enter, sending both the down and the up event as a real key
     * press does; the tests rely on Enter to run the search.
     */
    private void search(BOCMainActivity main, String keyword) {
        EditText box = main.findViewById(R.id.course_search_text);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The list of the screen once the screen is shown. */
    private <T extends androidx.fragment.app.Fragment> RecyclerView list(BOCMainActivity main, Class<T> screen, int id) {
        // Waits until the fragment of the given class is shown, then finds the list by id in its
        // view.
        return waitForFragment(main, screen).getView().findViewById(id);
    }
}
