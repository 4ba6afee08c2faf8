/*
 * Lists the subjects that offer offline courses, serving them either from a local cache or from a
 * background download. onCreateView starts a looper thread whose handler runs firstSetup and every
 * later getCourseList runnable. A runnable fetches fresh data only when the device is online and a
 * download is due. The download is CourseListWork with offline=true, and its result returns as a
 * CourseListEvent on an EventBus background thread. There the JSON is parsed, cached and shown;
 * empty data and non-401 errors are retried after HTTP.getRetryDelay(), a 401 logs the user out,
 * and a lost connection falls back once to the cached subjects. UI changes are always posted to
 * uiHandler.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.OfflineSubjectListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Subject;
import calvovo.ctf.smartlearning.events.CourseListEvent;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CourseListWork;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineCourseListingFrag extends CourseListFrag {

    /**
     * An empty arguments bundle is attached; this fragment needs no input.
     */
    public static OfflineCourseListingFrag newInstance() {

        OfflineCourseListingFrag f = new OfflineCourseListingFrag();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    protected Runnable getCourseList() {
        return new Runnable() {
            @Override
            public void run() {

                // A download becomes due once the gap since the stored update time exceeds 900.
                // For example, a gap of 901 sets needDownload and a gap of exactly 900 does not;
                // this code only ever sets the flag to true.
                if(Utilities.getTimestamp() - SharedPreference.getUpdateTime(getContext()) > 900) {
                    needDownload = true;
                }

                if(NetworkUtil.isConnectedOrConnecting(getContext())) {

                    // When no download is due, the cached subjects are read here and the list is
                    // built on the UI thread.
                    if(needDownload) {

                        Data data = new Data.Builder()
                                .putBoolean("offline", true)
                                .build();

                        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(CourseListWork.class)
                                .setInputData(data)
                                .build();

                        WorkUtil.get().enqueue(req);
                    } else {
                        subjects = SharedPreference.getOfflineSubjects(getContext());

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                buildList();
                            }
                        });
                    }
                } else {
                    // Offline: the spinner is stopped first, whether or not the list is rebuilt.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(course_refresh != null) {
                                course_refresh.setRefreshing(false);
                            }
                        }
                    });

                    // If offlineMode is already true, the cached list was already shown, so it is
                    // not rebuilt again.
                    if(!offlineMode) {
                        subjects = SharedPreference.getOfflineSubjects(getContext());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                buildList();
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, which is why every view change is
     * posted to uiHandler or runOnUiThread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseListEvent(CourseListEvent event) {

        if(event.getConnectionSuccess()) {
            if(event.getResponse().isSuccessful()) {

                BaseResponse baseResponse = event.getResponse().body();
                // Any response that reached the server clears offlineMode, so a later connection
                // failure will fall back to the cache again.
                offlineMode = false;

                String data = ResponseHandler.Checker(getContext(), baseResponse);

                // Empty data is treated as a failed load and retried after HTTP.getRetryDelay().
                if(!data.equals("")) {

                    // The TypeToken keeps the generic List<Subject> type so Gson builds Subject
                    // objects and not plain maps.
                    subjects = new Gson().fromJson(data,
                            new TypeToken<List<Subject>>(){}.getType());

                    // The parsed list is cached so the offline and no-download paths can show it
                    // later.
                    SharedPreference.setOfflineSubjects(subjects, getContext());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildList();
                        }
                    });
                } else {
                    // The retry goes back onto the background handler as a fresh getCourseList
                    // runnable.
                    handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
                }
            } else {

                // 401 means the session expired: a toast is shown, then the host activity, which
                // must be a MainBase for this cast, logs the user out.
                if(event.getResponse().code() == 401) {

                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainBase)getActivity()).logoutAction();
                } else {
                    // Any other HTTP error is retried after the same delay as empty data.
                    handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
                }
            }
        } else {
            // The request never reached the server; the spinner stops and the cached list is used.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    course_refresh.setRefreshing(false);
                }
            });

            // offlineMode makes this fallback happen once per offline period; repeated failures do
            // not reload the cache.
            if(!offlineMode) {
                offlineMode = true;
                subjects = SharedPreference.getOfflineSubjects(getContext());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildList();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.offline_courselist_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // setupUI runs before the thread starts, so the refresh listener is set and the list is
        // shown before any data arrives.
        setupUI();

        networkThread = new Thread() {
            public void run() {
                try {
                    // The looper must exist before the Handler is created on this thread.
                    Looper.prepare();
                    handler = new Handler();
                    handler.post(firstSetup);

                    Looper.loop();

                } catch (Throwable t) {
                    Log.e(TAG, "halted due to an error", t);
                }
            }
        };

        networkThread.start();

        return v;
    }

    @Override
    protected void setupUI() {

        course_refresh.setOnRefreshListener(this);
        showList();
    }

    @Override
    public void onRefresh() {

        // Swipe-to-refresh has already turned the spinner on; this check only turns it on for
        // calls made while it is off.
        if(course_refresh != null && !course_refresh.isRefreshing()) {
            course_refresh.setRefreshing(true);
        }

        // Forcing needDownload skips the age check, so any refresh while online downloads again.
        needDownload = true;

        handler.post(getCourseList());
    }

    @Override
    public String getTitle() {

        return getString(R.string.offline_courses_registration);
    }

    @OnClick(R.id.courselist_search_btn)
    @Override
    public void openSearch() {

        // The current views are hidden before the search fragment takes over the child container;
        // the back stack entry returns here.
        hideAll();
        OfflineSearchFrag frag = OfflineSearchFrag.newInstance();
        getFragmentManager().beginTransaction()
                .replace(getChildFragID(), frag, "Offline Search")
                .addToBackStack(null).commit();
    }

    @Override
    protected void buildSubjectList(List<Subject> subjects) {

        // The plain course list is cleared and hidden so that only the subjects recycler view
        // shows.
        course_list.removeAllViews();
        course_list.setVisibility(View.GONE);

        subjects_view.setVisibility(View.VISIBLE);
        // A new layout manager and adapter are created on every call, replacing whatever the
        // recycler view held.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        subjects_view.setLayoutManager(llm);
        subjects_view.setAdapter(new OfflineSubjectListAdapter(getActivity(), this, subjects));
    }
}
