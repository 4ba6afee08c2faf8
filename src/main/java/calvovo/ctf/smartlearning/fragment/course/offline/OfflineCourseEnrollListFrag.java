/*
 * Shows the user's offline course registrations filtered by status, loading them with a
 * WorkManager job and receiving the result over EventBus. Two looper threads start: offlineThread
 * in onCreate, and networkThread in onCreateView, whose handler runs firstSetup first and later
 * getCourseList. The main-thread uiHandler carries view updates. A segment control switches the
 * filter between pending, approved and cancelled and calls onRefresh, which posts a new request.
 * onCourseListEvent parses the reply into courses and builds the list. It retries on empty or
 * failed replies, logs out on 401 and loads stored data when the connection fails.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.OfflineCourseListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollListEvent;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.OfflineCourseEnrollListWork;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class OfflineCourseEnrollListFrag extends CourseListFrag {

    /**
     * This selects what the connection-failure branch of onCourseListEvent loads: with
     * "RankingCourse" it reads the ranking list from SharedPreference.
     */
    protected String mode = "RankingCourse";

    /**
     * The filter is set by the segment listener, copied into each work request, and passed to the
     * adapter when the list is built.
     */
    protected String filter = "pending";

    public static OfflineCourseEnrollListFrag newInstance() {
        OfflineCourseEnrollListFrag f = new OfflineCourseEnrollListFrag();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    protected Runnable getCourseList() {
        return new Runnable() {
            @Override
            public void run() {
                if(NetworkUtil.isConnectedOrConnecting(getContext())){
                    // The filter is read when the runnable runs, not when it is created, so the
                    // request carries whatever segment is selected at that moment.
                    Data.Builder data = new Data.Builder();
                    data.putString("filter", filter);

                    OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(OfflineCourseEnrollListWork.class)
                            .setInputData(data.build())
                            .build();
                    WorkUtil.get().enqueue(work);
                }else{
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();

                            // With no connection the user is sent back instead of being shown an
                            // empty list.
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new Handler();

        // This uses the same looper pattern as networkThread: prepare, create the handler on this
        // thread, then loop.
        offlineThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    offlineHandler = new Handler();

                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        offlineThread.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.offline_course_enroll_list_frag_layout, container, false);
        // Bind the fragment with the view using Butter Knife library
        unbinder = ButterKnife.bind(this, v);

        setupUI();

        networkThread = new Thread(){
            @Override
            public void run() {

                try{
                    Looper.prepare();
                    // handler belongs to networkThread and is null until this line runs. onRefresh
                    // posts to it, so a refresh needs this thread to have started.
                    handler = new Handler();

                    handler.post(firstSetup);

                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return v;
    }

    @Override
    protected void setupUI() {
        // Segment 0 is selected before the listener is added, so this initial selection triggers
        // no refresh.
        rankingControl.setVisibility(View.VISIBLE);
        rankingControl.setSelectedSegment(0);
        rankingControl.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
                // Only the newly selected segment acts; the callback for the segment being
                // deselected is ignored.
                if(isSelected){
                    // Positions 0, 1 and 2 map to pending, approved and cancelled. Any other
                    // position leaves the filter as it is and does not refresh.
                    switch (segmentViewHolder.getAbsolutePosition()){
                        case 0:
                            filter = "pending";
                            onRefresh();
                            break;
                        case 1:
                            filter = "approved";
                            onRefresh();
                            break;
                        case 2:
                            filter = "cancelled";
                            onRefresh();
                            break;
                    }
                }
            }
        });

        course_refresh.setOnRefreshListener(this);

        showList();
    }

    @Override
    protected void buildList() {
        // The whole body is posted to the main thread because it touches views. onCourseListEvent
        // already posts buildList through uiHandler, so that path queues on the main thread twice.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setBack();

                    // A null list shows noResult but leaves the adapter as it was, so an earlier
                    // list stays set. An empty list clears the adapter.
                    if(courses != null) {
                        if (courses.size() == 0) {
                            noResult.setVisibility(View.VISIBLE);
                            subjects_view.setAdapter(null);
                        } else {
                            subjects_view.setVisibility(View.VISIBLE);
                            noResult.setVisibility(View.GONE);

                            buildCourseList(courses);
                        }
                    } else {
                        noResult.setVisibility(View.VISIBLE);
                    }

                    needDownload = false;

                    // The null check covers a view that is already unbound.
                    if (course_refresh != null) course_refresh.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void buildCourseList(List<Course> courses) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        subjects_view.setLayoutManager(llm);

        subjects_view.setAdapter(new OfflineCourseListAdapter(getActivity(), this, courses, filter));
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.registration_history);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on only if it is not already spinning, so a call started by a
        // swipe leaves it as it is.
        if(course_refresh != null && !course_refresh.isRefreshing()) course_refresh.setRefreshing(true);

        needDownload = true;
        // Posting to networkThread's handler moves the connectivity check and work enqueue off the
        // main thread.
        handler.post(getCourseList());
    }

    /**
     * Any OfflineCourseEnrollEvent reloads the list, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(OfflineCourseEnrollEvent event){
        onRefresh();
    }

    /**
     * ASYNC mode runs this on an EventBus background thread. View changes therefore go through
     * uiHandler, and retries go through handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseListEvent(OfflineCourseEnrollListEvent event){
        if(event.getConnectionSuccess()){
            if(event.getResponse().isSuccessful()){
                BaseResponse baseResponse = event.getResponse().body();

                // Clearing offlineMode re-arms the fallback, so a later connection failure loads
                // cached data again.
                offlineMode = false;

                String data = ResponseHandler.Checker(getContext(), baseResponse);

                // An empty string from ResponseHandler.Checker is treated as no usable data, and
                // the request is retried after HTTP.getRetryDelay().
                if(!data.equals("")){
                    // The TypeToken keeps the List<Course> element type that erasure would drop,
                    // so Gson builds Course objects. For example, data "[]" yields an empty list
                    // and buildList shows noResult.
                    courses = new Gson().fromJson(data, new TypeToken<List<Course>>(){}.getType());

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildList();
                        }
                    });
                }else{
                    handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
                }
            }else if(event.getResponse().code() == 401){
                try {
                    // The toast must run on the UI thread. The try catches a detached fragment,
                    // whose getActivity() is null.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),  R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

                ((MainBase) getActivity()).logoutAction();
            }else{
                // Any other non-success status, such as 500, schedules the same delayed retry; no
                // retry count is kept here.
                handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
            }
        }else{
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the spinner on the main thread once the connection has failed.
                    course_refresh.setRefreshing(false);
                }
            });

            // offlineMode makes repeated connection failures load the cache and rebuild only once,
            // until a successful reply clears it.
            if(!offlineMode) {
                offlineMode = true;

                // With mode "RankingCourse" only rankingList is loaded. courses is not changed, so
                // buildList draws whatever courses already holds.
                if(mode.equals("Course Listing")){
                    subjects = SharedPreference.getSubjects(getContext());
                }else if(mode.equals("RankingCourse")){
                    rankingList = SharedPreference.getRanking(getContext());
                }else{
                    getCourse();
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildList();
                    }
                });
            }
        }
    }

}
