/*
 * Binds CourseFrag's annotated fields and click methods to views in its layout. The constructor
 * looks up each required view, assigns it to the target's field and attaches a debouncing click
 * listener that calls the matching CourseFrag method. unbind reverses all of this and may run only
 * once.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class CourseFrag_ViewBinding extends RootFrag_ViewBinding {
    /**
     * Non-null only while bound; unbind uses it to detect a second call.
     */
    private CourseFrag target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    private View allBtnView;
    private View lastestBtnView;
    private View recommendedBtnView;
    private View rankingBtnView;
    private View mockExamBtnView;

    public CourseFrag_ViewBinding(final CourseFrag target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing from the
        // layout, so a missing view fails at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.course_all_btn, "field 'all_btn' and method 'openCourseList'");
        target.all_btn = view;
        allBtnView = view;
        // DebouncingOnClickListener filters out a rapid repeat click, so a double tap does not
        // open two list fragments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openCourseList();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_lastest_btn, "field 'lastest_btn' and method 'openLatestCourseList'");
        target.lastest_btn = view;
        lastestBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openLatestCourseList();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_offline_btn, "field 'recommended_btn' and method 'openRecommendCourseList'");
        target.recommended_btn = view;
        recommendedBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openRecommendCourseList();
            }
        });
        view = Utils.findRequiredView(source, R.id.course_compu_btn, "field 'ranking_btn' and method 'openRankingCourseList'");
        target.ranking_btn = view;
        rankingBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openRankingCourseList();
            }
        });
        target.highlight = Utils.findRequiredViewAsType(source, R.id.highlight_linear, "field 'highlight'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.course_frag_refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.cover_slider = Utils.findRequiredViewAsType(source, R.id.course_cover_slide, "field 'cover_slider'", ViewPager.class);
        target.cover_dots = Utils.findRequiredViewAsType(source, R.id.course_cover_dots, "field 'cover_dots'", TabLayout.class);
        target.cover_slide_box = Utils.findRequiredViewAsType(source, R.id.course_cover_slide_box, "field 'cover_slide_box'", RelativeLayout.class);
        // This button has only a click method and no field, so nothing is assigned on the target.
        view = Utils.findRequiredView(source, R.id.course_mockexam_btn, "method 'openMockExam'");
        mockExamBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openMockExam();
            }
        });
    }

    /**
     * Clears the fields, then the listeners, then the base class bindings.
     */
    @Override
    public void unbind() {
        CourseFrag target = this.target;
        // A second unbind throws, because the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.all_btn = null;
        target.lastest_btn = null;
        target.recommended_btn = null;
        target.ranking_btn = null;
        target.highlight = null;
        target.refresh = null;
        target.cover_slider = null;
        target.cover_dots = null;
        target.cover_slide_box = null;

        // Removing each listener stops the views from keeping a reference to the fragment through
        // the listener.
        allBtnView.setOnClickListener(null);
        allBtnView = null;
        lastestBtnView.setOnClickListener(null);
        lastestBtnView = null;
        recommendedBtnView.setOnClickListener(null);
        recommendedBtnView = null;
        rankingBtnView.setOnClickListener(null);
        rankingBtnView = null;
        mockExamBtnView.setOnClickListener(null);
        mockExamBtnView = null;

        super.unbind();
    }
}
