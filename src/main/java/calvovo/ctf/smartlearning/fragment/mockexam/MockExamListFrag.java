/*
 * Shows the mock exam list in a pull-to-refresh RecyclerView and opens an exam's details or the
 * progress page in a child container. A refresh starts from the swipe gesture or runs
 * automatically 500 ms after the view is built, and it enqueues a one-off MockExamListingWork on
 * WorkManager. Between onStart and onStop the fragment is subscribed to EventBus, and it receives
 * the outcome as a MockExamsListingEvent on a background thread. A non-empty parsed list is saved
 * with SharedPreference.setMockExams, and setupUI then reads it back from there, so the stored
 * list is what the screen shows. All view changes are posted to the main thread through uiHandler.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.MockExamListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.events.MockExamsListingEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.MockExamListingWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * The swipe gesture and the delayed startup refresh both end in the same onRefresh.
 */
public class MockExamListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and released in onDestroyView; after that, refresh, list and main are
     * null.
     */
    Unbinder unbinder;
    
    @BindView(R.id.mock_list_refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.mock_list)
    RecyclerView list;

    @BindView(R.id.mock_exam_list_main_box)
    View main;

    MockExamListAdapter adapter;

    /**
     * Taken once in onCreate from WorkUtil.get(); onRefresh relies on it being set.
     */
    WorkManager workManager;
    /**
     * Created on the main thread, so posted runnables run there. onDestroyView empties its queue
     * and sets it to null, and onCreateView makes a new one if the same instance builds its view
     * again.
     */
    Handler uiHandler;

    /**
     * The adapter and the progress page get this object. setupUI passes it to ListUtil.updateList
     * and never reassigns the field, so the adapter keeps the same reference.
     */
    List<MockExam> mockExams = new ArrayList<>();

    View rootView;
    public MockExamListFrag() {
        // Required empty public constructor
    }

    public static MockExamListFrag newInstance() {
        return new MockExamListFrag();
    }

    @Override
    public int backMode() { return 2; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workManager = WorkUtil.get();
        uiHandler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.mock_exam_list_frag_layout, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        // This is needed because onDestroyView nulls the handler, and a view rebuilt for the same
        // fragment instance would otherwise post to null.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        refresh.setOnRefreshListener(this);
        // force a refresh
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                onRefresh();
            }
        }, 500);
        return rootView;
    }

    /**
     * Runs on an EventBus background thread, so every view access below is posted to uiHandler. A
     * failed event pops the page, an HTTP success is parsed, and an HTTP error stops the spinner
     * and, on 401, logs out.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMockExamListEvent(MockExamsListingEvent event) {
        if (event.getIsSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse body = response.body();
                // A null result skips the parsing below, but the spinner is stopped either way.
                String dataJSON = ResponseHandler.Checker(getContext(), body);
                uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                        }
                });
                if (dataJSON != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<MockExam> type, so
                    // Gson builds MockExam elements rather than generic maps.
                    Type mockExamType = new TypeToken<List<MockExam>>() {
                    }.getType();
                    List<MockExam> fetched = gson.fromJson(dataJSON, mockExamType);
                    // An empty array such as "[]" gives size 0, so nothing is saved and the shown
                    // list stays as it was.
                    if (fetched.size()>0){
                        // setupUI reads from SharedPreference rather than from fetched, so this
                        // save must happen before setupUI is posted.
                        SharedPreference.setMockExams(fetched, getContext());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }

                }

            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                    }
                });
                // The toast is posted to the main thread, but logoutAction is called directly on
                // this background thread, and the activity must be a MainBase.
                if (response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (refresh.isRefreshing()) {
                                    refresh.setRefreshing(false);
                                }
                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_LONG).show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainBase) getActivity()).logoutAction();
                }
            }
        } else {
            // The null check covers a fragment that has detached by the time the runnable runs.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.mock_exam);
    }

    /**
     * Runs on the main thread after a fetch. The try/catch swallows any exception, so a failure
     * leaves the old list on screen and only prints a stack trace.
     */
    public void setupUI() {
        try {
            if (mainbox != null && mainbox.getVisibility() != View.INVISIBLE) {
                setBack();
            }
            // The stored list is read twice: once for the null check and once for the update.
            if (SharedPreference.getMockExams(getActivity()) != null) {
                ListUtil.updateList(mockExams, SharedPreference.getMockExams(getActivity()));
                // The adapter is built once. Later calls only notify it that the data changed.
                if (adapter == null) {
                    adapter = new MockExamListAdapter(getActivity(), mockExams, this);
                    list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
                    list.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Passes the update to the child page, if one is present; the exam list itself is not reloaded
     * here.
     */
    @Override
    public void updateUI() {
       RootFrag currentFrag = getChildFrag();
       if (currentFrag!=null){
           currentFrag.updateUI();
       }

    }

    /**
     * The transaction is added to the back stack, so Back returns to this list. It goes through
     * getFragmentManager(), not the child fragment manager.
     */
    public void openMockExamDetail(MockExam mockExam) {
        hideAll();
        MockExamDetailFrag newFrag = MockExamDetailFrag.newInstance(mockExam);
        getFragmentManager().beginTransaction().addToBackStack(null).replace(getChildFragID(),newFrag,"Mock Exam Detail").commit();
    }

    @Override
    public int getChildFragID() {
        return R.id.mock_exam_list_child_box;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @OnClick(R.id.mock_progress_btn)
    public void openProgressPage() {
        hideAll();
        // The cast holds because mockExams is created as an ArrayList and never reassigned. The
        // progress page stores the list as a Serializable argument.
        MockExamProgressFrag newFrag = MockExamProgressFrag.newInstance((ArrayList<MockExam>) mockExams);
        getFragmentManager().beginTransaction().addToBackStack(null).replace(getChildFragID(),newFrag,"Mock Exam Progress").commit();
    }

    @Override
    public void onDestroyView() {
        // Drops pending runnables, such as the delayed refresh and any posted setupUI, so none of
        // them touches views after unbind.
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Each call enqueues a new, independent request, so repeated swipes can queue several
        // fetches.
        workManager.enqueue(new OneTimeWorkRequest.Builder(MockExamListingWork.class).build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so it receives no listing
        // event while stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
