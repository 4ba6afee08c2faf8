/*
 * Opens learning maps from the home screen's button, past a terms screen that needs its box
 * checked, then checks each map's completed count and one map's course list. The second test
 * confirms without checking and expects an alert with the data collection statement while the
 * terms screen stays resumed and shown. Both tests sign in as demo_user and wait on visible texts,
 * since the maps and courses arrive from the server after the screens appear.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.course.LearningMapFrag;
import calvovo.ctf.smartlearning.fragment.course.LearningMapTermFrag;
import calvovo.ctf.smartlearning.fragment.course.LearningMapsListFrag;

/** J36: learning maps and their courses. */
@RunWith(AppTestRunner.class)
public class LearningMapTest extends OfflineTestSupport {

    @Test
    public void learningMapsListTheirProgressAndAMapShowsItsCourses() {
        BOCMainActivity main = login("demo_user", "PASSWORD_PLACEHOLDER");
        tap(main.findViewById(R.id.course_learning_map_btn));
        LearningMapTermFrag terms = screen(main, LearningMapTermFrag.class);
        // The click checks the box, which the terms screen requires before confirming.
        terms.getView().findViewById(R.id.offline_course_reg_term_checkbox).performClick();
        tap(terms.getView().findViewById(R.id.offline_course_reg_term_confirm));

        LearningMapsListFrag maps = screen(main, LearningMapsListFrag.class);
        // A listed map title showing means the maps have loaded.
        waitUntil("the maps", () -> findText(maps.getView(), "Compliance Track") != null);
        List<String> texts = visibleTexts(maps.getView());
        // demo_user finished one course of three in the first map (Product Basics)
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.completed_courses) + ": 1/3"));
        // Progress reads completed over total courses: 1/3 for the first map and 0/1 for another.
        assertTrue(texts.contains(main.getString(R.string.completed_courses) + ": 0/1"));

        tapText(maps.getView(), "New Agent Path");
        LearningMapFrag map = screen(main, LearningMapFrag.class);
        // Sales Workshop showing means the map's course list has loaded; the other two courses are
        // then checked among the texts.
        waitUntil("the map's courses", () -> findText(map.getView(), "Sales Workshop") != null);
        List<String> courses = visibleTexts(map.getView());
        assertTrue(courses.toString(), courses.contains("Product Basics"));
        assertTrue(courses.contains("Compliance Essentials"));
    }

    @Test
    public void theTermsMustBeAcceptedBeforeTheMapsOpen() {
        BOCMainActivity main = login("demo_user", "PASSWORD_PLACEHOLDER");
        tap(main.findViewById(R.id.course_learning_map_btn));
        LearningMapTermFrag terms = screen(main, LearningMapTermFrag.class);
        tap(terms.getView().findViewById(R.id.offline_course_reg_term_confirm));

        // Lets the alert be created before the latest dialog is read.
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        waitUntil("the alert", alert::isShowing);
        View message = findText(alert.getWindow().getDecorView(),
                main.getString(R.string.PleasereadandagreethePersonalDataCollectionStatement));
        // The alert must carry the statement message text.
        assertNotNull(message);
        // the terms stay on screen
        assertTrue(terms.isResumed() && terms.getView().isShown());
    }
}
