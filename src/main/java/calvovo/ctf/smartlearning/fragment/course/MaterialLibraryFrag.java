/*
 * Shows a theme's courses as a name-only list and refreshes by enqueuing a one-time
 * MaterialLibraryJob on WorkManager. The fields it uses (theme, list, noCourse, refreshLayout,
 * uihandler, workManager) come from ThemeFrag.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.OneTimeWorkRequest;

import calvovo.ctf.smartlearning.adapter.CourseNameOnlyListAdapter;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.works.MaterialLibraryJob;

public class MaterialLibraryFrag extends ThemeFrag {

    /**
     * The theme is stored as a Serializable under the key "Info" in the fragment's arguments.
     */
    public static MaterialLibraryFrag newInstance(Theme t) {

        Bundle args = new Bundle();
        args.putSerializable("Info", t);
        MaterialLibraryFrag fragment = new MaterialLibraryFrag();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onRefresh() {
        // Refresh only schedules the job; this method does not rebuild the list or stop the
        // spinner.
        workManager.enqueue(new OneTimeWorkRequest.Builder(MaterialLibraryJob.class).build());
    }

    @Override
    public void setupCourseList(){
        // Posting to uihandler lets this method be called from any thread while the view changes
        // run on the handler's thread.
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty course list shows the noCourse placeholder and leaves the
                    // old adapter in place.
                    if (theme.getCourses() != null && theme.getCourses().size() > 0) {
                        noCourse.setVisibility(View.GONE);
                        FragmentActivity act = getActivity();
                        LinearLayoutManager llm = new LinearLayoutManager(act);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new CourseNameOnlyListAdapter(getActivity(), MaterialLibraryFrag.this, theme.getCourses()));
                    } else {
                        noCourse.setVisibility(View.VISIBLE);
                    }
                    // The spinner is stopped in both branches, but an exception thrown before this
                    // line leaves it running.
                    refreshLayout.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
