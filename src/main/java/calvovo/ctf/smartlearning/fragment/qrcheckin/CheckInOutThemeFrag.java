/*
 * Lists a theme's courses through OfflineCourseRegListAdapter and passes this fragment to the
 * adapter. The theme is stored as a Serializable under "Info". The overridden setupCourseList
 * posts all list and placeholder updates to the inherited uihandler, and ends any refresh in
 * progress.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calvovo.ctf.smartlearning.adapter.OfflineCourseRegListAdapter;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineThemeFrag;

public class CheckInOutThemeFrag extends OfflineThemeFrag {

    public static CheckInOutThemeFrag newInstance(Theme theme) {
        Bundle args = new Bundle();
        args.putSerializable("Info", theme);
        CheckInOutThemeFrag f = new CheckInOutThemeFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public void setupCourseList() {
        // theme, noCourse, list, refreshLayout and uihandler are all inherited from
        // OfflineThemeFrag.
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty course list shows the empty placeholder and no adapter is
                    // set.
                    if (theme.getCourses() != null && theme.getCourses().size() > 0) {
                        noCourse.setVisibility(View.GONE);

                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(RecyclerView.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new OfflineCourseRegListAdapter(getActivity(), CheckInOutThemeFrag.this, theme.getCourses()));
                    } else {
                        noCourse.setVisibility(View.VISIBLE);
                    }

                    // Runs in both branches, so the pull-to-refresh spinner always stops.
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
