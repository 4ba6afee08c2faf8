/*
 * Lists the courses of one theme whose registration window is open right now, for a manager
 * assigning offline courses. newInstance stores the theme in the arguments under "Info".
 * onCreateView binds the layout and creates a UI-thread handler. It then starts a looper thread
 * that posts CourseListSetup back to that UI handler. setupCourseList filters theme.getCourses()
 * by parsing each course's registration start and end dates, and hands the matches to
 * OfflineCourseRegListAdapter. A swipe refresh enqueues an OfflineThemesJob for the theme's id.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.OfflineCourseRegListAdapter;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineThemeFrag;
import calvovo.ctf.smartlearning.works.OfflineThemesJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagerAssignOfflineThemeFrag extends OfflineThemeFrag {
    View v; // this screen's root view (the parent names its own rootView)

    public static ManagerAssignOfflineThemeFrag newInstance(Theme theme) {

        Bundle args = new Bundle();
        args.putSerializable("Info", theme);
        ManagerAssignOfflineThemeFrag fragment = new ManagerAssignOfflineThemeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not resolved
        // against the container.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.offline_theme_frag_layout, null, false);

        unbinder = ButterKnife.bind(this, v);

        show();

        refreshLayout.setOnRefreshListener(this);

        // Created on the thread running onCreateView, so anything posted to uihandler runs on the
        // UI thread.
        uihandler = new Handler();

        backthread = new Thread() {
            public void run() {
                try {

                    Looper.prepare();

                    // backhandler belongs to backthread's looper, so work posted to it runs off
                    // the UI thread.
                    backhandler = new Handler();

                    // CourseListSetup goes to uihandler, not backhandler, so it runs on the UI
                    // thread even though this thread posts it.
                    uihandler.post(CourseListSetup);

                    Looper.loop();

                } catch (Throwable t) {

                    Log.e("ContentValues", "halted due to an error", t);

                }
            }
        };

        backthread.start();

        return v;
    }

    @Override
    public void setupCourseList() {
        // The whole build runs on the UI thread because it touches views and sets the RecyclerView
        // adapter.
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Course> tmp;

                    // A null or empty course list takes the else branch, which shows the empty
                    // view and leaves the screen.
                    if (theme.getCourses() != null && theme.getCourses().size() > 0) {
                        noCourse.setVisibility(View.GONE);

                        tmp = new ArrayList<>();

                        Date currentDate = new Date();
                        // The pattern must match the registration date strings. A date that is
                        // missing or does not match skips only that course.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // Courses whose window is not open are dropped. If every course is
                        // dropped, the list is set with an empty adapter and noCourse stays
                        // hidden.
                        for (Course course : theme.getCourses()) {
                            Date startDate;
                            Date endDate;
                            try {
                                startDate = sdf.parse(course.offlineCourse.registerStartDate);
                                endDate = sdf.parse(course.offlineCourse.registerEndDate);
                            } catch (Exception e) {
                                continue;
                            }

                            // Both comparisons are strict, so a course is excluded when the
                            // current instant equals its start or end time exactly.
                            if (currentDate.after(startDate) && currentDate.before(endDate))
                                tmp.add(course);
                        }
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        list.setLayoutManager(llm);

                        // The fragment is passed to the adapter along with the filtered courses.
                        list.setAdapter(new OfflineCourseRegListAdapter(getActivity(), ManagerAssignOfflineThemeFrag.this, tmp));
                    } else {
                        noCourse.setVisibility(View.VISIBLE);
                        // Navigates back immediately, so the empty view is only seen briefly.
                        getActivity().onBackPressed();
                    }
                    // Clears the refresh spinner after either branch, stopping a swipe refresh
                    // started by onRefresh.
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        // Calling getTitle also writes the title into titleText. A null theme gives an empty
        // string in both places.
        titleText.setText(theme != null ? theme.getTitle() : "");
        return theme != null ? theme.getTitle() : "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRefresh() {

        // theme must be non-null here, since its id is read without a check. The job receives it
        // under the key "id".
        Data data = new Data.Builder()
                .putInt("id", theme.getId())
                .build();

        OneTimeWorkRequest mywork = new OneTimeWorkRequest.Builder(OfflineThemesJob.class)
                .setInputData(data)
                .build();
        workManager.enqueue(mywork);
    }
}
