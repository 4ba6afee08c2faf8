/*
 * Shows an offline course's details for a manager. It reuses OfflineCourseRegFrag's layout and
 * fields and turns the apply button into an Assign button that opens ManagerAssignAgentFrag for
 * the same course. Pull-to-refresh is switched off, and onRefresh only stops the indicator.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegFrag;

public class ManagerAssignOfflineCourseInfoFrag extends OfflineCourseRegFrag {
    public static ManagerAssignOfflineCourseInfoFrag newInstance(Course course) {
        Bundle arg = new Bundle();
        arg.putSerializable("course", course);
        ManagerAssignOfflineCourseInfoFrag frag = new ManagerAssignOfflineCourseInfoFrag();
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.offline_course_reg_frag_layout, container, false);
        ButterKnife.bind(this, v);
        // With the refresh layout disabled, swiping does nothing. The listener is still registered
        // and would only stop the indicator if a refresh started.
        infoPage.setOnRefreshListener(this);
        infoPage.setEnabled(false);
        updateUI();
        return v;
    }

    @Override
    public void onRefresh() {
        infoPage.setRefreshing(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.manage_assign_offline_course);
    }

    /**
     * Runs the parent's update first, then forces the apply button to show with the Assign label.
     * Any exception is printed and ignored.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        try {
            applyBtn.setVisibility(View.VISIBLE);
            applyBtn.setText(R.string.Assign);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the parent's enrollment action. The current content is hidden, and
     * ManagerAssignAgentFrag goes onto the back stack, so its close, which calls onBackPressed,
     * returns to this screen.
     */
    @OnClick(R.id.offline_course_info_apply_btn)
    @Override
    public void EnrollOfflineCourse() {
        hideAll();
        ManagerAssignAgentFrag newFrag = ManagerAssignAgentFrag.newInstance(course);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(getChildFragID(), newFrag, "Manager Assign Agent").commit();
    }
}
