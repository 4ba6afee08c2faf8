/*
 * Drives the signed-in home screen through three scenarios: the greeting, banner slider and
 * highlight rows; a section's full course grid reached by its more button; and the
 * empty-highlights notice with a banner that has no link. Each test starts from home() and waits
 * on conditions rather than fixed delays, because the screen fills in from the server after it
 * appears. The third test empties the server's seeded highlight sections before signing in, so the
 * removal must come before home() for the screen to load the empty list.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.fragment.WebFrag;
import calvovo.ctf.smartlearning.fragment.course.BOCCourseFrag;
import calvovo.ctf.smartlearning.fragment.course.HighLightSectionFrag;
import calvovo.ctf.smartlearning.fragment.coverSlider.SliderImageFrag;

/** J10 the home screen with its welcome text, highlights and banners; J11 a highlight section and its courses. */
@RunWith(AppTestRunner.class)
public class CourseHomeTest extends CourseSupportTest {

    @Test
    public void homeShowsWelcomeHighlightsAndBannersAndABannerOpensItsPage() {
        BOCMainActivity main = home();
        assertEquals("Welcome back, CAROL COURSE", ((android.widget.TextView) main.findViewById(R.id.course_welcome_text)).getText().toString());

        // the banners' slider, one page per banner
        ViewPager slider = main.findViewById(R.id.course_cover_slide);
        // Two banners are seeded, so the slider's adapter must report exactly two pages; the null
        // check covers the moment before the adapter is set.
        waitUntil("the banners", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);

        // the highlights segment: one row per section, at most four tiles each
        click(textView(main.findViewById(R.id.course_segmented_control), main.getString(R.string.label_course_segment_highlights)));
        assertTrue(main.findViewById(R.id.highlight_box).isShown());
        // Picking the highlights segment swaps the two boxes: the highlight box shows and the
        // course box hides.
        assertFalse(main.findViewById(R.id.course_box).isShown());
        RecyclerView sections = main.findViewById(R.id.highlight_linear);
        waitUntil("the sections", () -> rows(sections).size() == 2);
        List<String> rows = rows(sections);
        assertTrue(rows.get(0), rows.get(0).startsWith("Featured"));
        assertTrue(rows.get(0).contains("Start with the products") && rows.get(0).contains("Stay in touch"));
        // The first section has five courses (see the grid in the next test), but a row shows at
        // most four tiles, so the fifth, New: Digital Tools, must be absent from it.
        assertFalse(rows.get(0).contains("New: Digital Tools"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Compliance corner") && rows.get(1).contains("Go further"));

        // a banner with a link opens it in the app's web page
        idle();
        SliderImageFrag page = fragment(main, SliderImageFrag.class);
        View image = page.getView().findViewById(R.id.coverslider_image);
        image.performClick();
        waitUntil("the banner's page", () -> fragment(main, WebFrag.class) != null);
        // The web page receives the banner's link under the URL argument key.
        assertEquals("https://www.example.com/campaign", fragment(main, WebFrag.class).getArguments().getString("URL"));
    }

    @Test
    public void highlightSectionListsAllItsCoursesAndOpensOne() {
        BOCMainActivity main = home();
        click(textView(main.findViewById(R.id.course_segmented_control), main.getString(R.string.label_course_segment_highlights)));
        RecyclerView sections = main.findViewById(R.id.highlight_linear);
        waitUntil("the sections", () -> rows(sections).size() == 2);
        // The more button of the first row, Featured, opens the whole section.
        click(sections.getChildAt(0).findViewById(R.id.course_section_more));

        HighLightSectionFrag section = waitForFragment(main, HighLightSectionFrag.class);
        RecyclerView grid = section.getView().findViewById(R.id.highlight_section_grid);
        // Unlike the home row, the section grid lists all five courses, in this order.
        assertEquals(Arrays.asList("Start with the products", "Know the rules", "Talk to clients", "Stay in touch", "New: Digital Tools"), rows(grid));

        clickRow(grid, "New: Digital Tools");
        coursePage(main, "Digital Tools");
    }

    @Test
    public void noHighlightsShowTheEmptyNoticeAndABannerWithoutLinkIsNoTarget() {
        com.google.gson.JsonArray seeded = server.state().seed.getAsJsonArray("highlight_sections");
        // Removing in place from the seeded array empties the sections the server returns; this
        // has to happen before home() loads them.
        while (seeded.size() > 0)
            seeded.remove(0);
        BOCMainActivity main = home();
        click(textView(main.findViewById(R.id.course_segmented_control), main.getString(R.string.label_course_segment_highlights)));
        waitUntil("the empty notice", () -> main.findViewById(R.id.noHightlight_text).isShown());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.highlight_linear)).getAdapter().getItemCount());

        ViewPager slider = main.findViewById(R.id.course_cover_slide);
        waitUntil("the banners", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        // Moving to the second page makes the slider create that banner's page fragment, and idle
        // lets it attach.
        slider.setCurrentItem(1);
        idle();
        View second = null;
        // Slider pages are child fragments of the course screen; the one whose info argument is
        // the banner with id 2 is the banner without a link.
        for (androidx.fragment.app.Fragment f : fragment(main, BOCCourseFrag.class).getChildFragmentManager().getFragments())
            if (f instanceof SliderImageFrag && ((calvovo.ctf.smartlearning.data.Banner) f.getArguments().getSerializable("info")).getId() == 2)
                second = f.getView().findViewById(R.id.coverslider_image);
        // No click listener means tapping this banner does nothing.
        assertFalse(second.hasOnClickListeners());
    }
}
