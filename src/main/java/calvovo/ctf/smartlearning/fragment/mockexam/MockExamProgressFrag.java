/*
 * Shows mock exam progress in a pull-to-refresh list and opens an exam's attempts page in a child
 * container. It starts from the exam list given to newInstance under the "info" argument. 200 ms
 * after the view is built it calls onRefresh, which shows the spinner and enqueues a
 * MockExamListingWork through the worker from RootFrag. While started, it listens on EventBus for
 * a MockExamsProgressListingEvent on a background thread, replaces exams with the parsed result,
 * saves it with SharedPreference.setMockExams and rebuilds the adapter on the main thread.
 * uiHandler also comes from RootFrag.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.MockExamProgressListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.events.MockExamsProgressListingEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.works.MockExamListingWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class MockExamProgressFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener{

    public MockExamProgressFrag() {
        // Required empty public constructor
    }

    @BindView(R.id.mock_progress)
    RecyclerView list;

    @BindView(R.id.mock_progress_refresh)
    SwipeRefreshLayout refresh;

    @BindView(R.id.mock_exam_progress_main_box)
    View main;

    MockExamProgressListAdapter adapter;

    /**
     * Holds the argument list at first. Each successful parse replaces it, even with an empty
     * list, and setupUI builds the adapter from whatever it holds.
     */
    ArrayList<MockExam> exams;

    View rootView;

    Unbinder unbinder;

    /**
     * The list goes into the arguments as a Serializable, so it survives the fragment being
     * recreated from them.
     */
    public static MockExamProgressFrag newInstance(ArrayList<MockExam> exams) {
        Bundle args = new Bundle();

        MockExamProgressFrag fragment = new MockExamProgressFrag();
        args.putSerializable("info",exams);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be built through newInstance.
        exams = (ArrayList<MockExam>) this.getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.mock_exam_progress_frag_layout, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        refresh.setOnRefreshListener(this);
        // setupUI is not called here, so the RecyclerView stays empty until a fetch returns a
        // non-empty list.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        return rootView;
    }

    /**
     * A new adapter is built on every call instead of notifying the old one, so the list shows the
     * current exams from scratch.
     */
    public void setupUI() {
        adapter = new MockExamProgressListAdapter(getActivity(),this,exams);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        list.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // refresh is null before binding and after unbind, so the spinner is touched only when the
        // view exists; the work is enqueued either way.
        if (refresh != null) {
            if (!refresh.isRefreshing()) {
                refresh.setRefreshing(true);
            }
        }
        worker.enqueue(new OneTimeWorkRequest.Builder(MockExamListingWork.class).build());

    }

    public void openMockExamAttempts(MockExam mockExam){
        hideAll();
        MockExamAttemptsFrag mockExamAttemptsFrag = MockExamAttemptsFrag.newInstance(mockExam);
        FragmentTransaction pageTransaction = getFragmentManager().beginTransaction();
        pageTransaction.replace(getChildFragID(), mockExamAttemptsFrag,"Mock Exam Attempts").addToBackStack(null).commit();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMockExamListEvent(MockExamsProgressListingEvent event) {
        // This is posted before any branch, so the spinner stops whatever the outcome.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
        if (event.getIsSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse body = response.body();
                String dataJSON = ResponseHandler.Checker(getContext(), body);
                if (dataJSON != null) {
                    Gson gson = new Gson();
                    Type mockExamType = new TypeToken<List<MockExam>>() {
                    }.getType();
                    // exams is reassigned before the size check, but only a non-empty list is
                    // saved and shown.
                    exams = gson.fromJson(dataJSON, mockExamType);
                    if (exams.size()>0){
                        SharedPreference.setMockExams(exams, getContext());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }

                }

            } else {
                // Only code 401 is acted on; other error codes just end the refresh. logoutAction
                // runs on this background thread while the toast is posted.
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
            // Checked twice, here and inside the runnable, because the fragment may detach before
            // the runnable runs.
            if (getActivity() != null) {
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
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mock_exam_progress);
    }

    @Override
    public void updateUI() {
        // Passes the update to the child page, such as the attempts page, if one is present.
        RootFrag currentFrag = getChildFrag();
        if (currentFrag!=null){
            currentFrag.updateUI();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.mock_exam_progress_child_box;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, no progress event reaches this fragment until onStart registers it
        // again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
}
