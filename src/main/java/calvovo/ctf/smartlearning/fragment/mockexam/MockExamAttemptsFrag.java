/*
 * Shows the list of past attempts for one mock exam, which is passed in through the fragment
 * arguments. onCreate reads the exam back and makes a main-thread Handler. onCreateView binds the
 * views and enqueues a MockExamAttemptsWork request with the exam id. The result comes back as a
 * MockExamsAttemptsEvent, which is handled on an EventBus background thread; the bus registration
 * lasts from onStart to onStop. That handler parses the attempts and posts the merge and adapter
 * refresh back to the main thread through uiHandler.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.MockExamAttemptsListAdapter;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.events.MockExamsAttemptsEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.MockExamAttemptsWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MockExamAttemptsFrag extends RootFrag {

    View v;
    /**
     * The adapter holds this same list object, so it must be changed in place (through
     * ListUtil.updateList) and only on the main thread, never replaced.
     */
    List<Attempt> attempts = new ArrayList<>();

    MockExam mockExam;

    WorkManager workManager;
    /**
     * Created in onCreate, which runs on the main thread, so the no-argument Handler is tied to
     * the main looper; the ASYNC event handler uses it to get back to the UI.
     */
    Handler uiHandler;

    MockExamAttemptsListAdapter adapter;
    Unbinder unbinder;


    /**
     * These four views are filled by ButterKnife.bind in onCreateView and set to null again by
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.attempts_main_list) RecyclerView list;
    @BindView(R.id.attempts_refresh) SwipeRefreshLayout refresh;
    @BindView(R.id.attempts_main) View mainBox;
    @BindView(R.id.title_text) TextView title;

    /**
     * The exam is stored as a Serializable under "info", the same key onCreate reads, so the exam
     * type must be Serializable.
     */
    public static MockExamAttemptsFrag newInstance(MockExam info){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        MockExamAttemptsFrag ins = new MockExamAttemptsFrag();
        ins.setArguments(bundle);
        return ins;
    }



    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        // Reads mockExam, so it only works after onCreate has run; before that the field is null
        // and this throws.
        return mockExam.getTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mockExam = (MockExam) getArguments().getSerializable("info");
        uiHandler = new Handler();
        workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mock_exam_attempts_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        // A recreated view has a new RecyclerView, so the adapter is cleared here and updateUI
        // builds and attaches a fresh one the next time it runs.
        adapter = null;

        title.setText(mockExam.title);



        // The exam id goes to the worker under "id"; nothing is returned here, and the attempts
        // arrive later through onAttempts.
        Data data = new Data.Builder().
                putInt("id", mockExam.getId()).
                build();

        // This runs on every onCreateView, so each time the view is recreated the attempts are
        // fetched again.
        workManager.enqueue(
                new OneTimeWorkRequest.Builder(MockExamAttemptsWork.class).
                        setInputData(data).
                        build()
        );

        return v;
    }

    @Override
    public void updateUI(){
        // The adapter and layout manager are set up once per view. The adapter holds the attempts list
        // passed here, and that field is never reassigned, so later calls only need
        // notifyDataSetChanged.
        if (adapter==null){
            adapter = new MockExamAttemptsListAdapter(getActivity(), attempts, mockExam);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The binding allows only one unbind call and throws on a second one.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public int getChildFragID() {
        return R.id.attempts_child_box;
    }

    @Override
    public void setMainBox() {
        mainbox = mainBox;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment receives MockExamsAttemptsEvent only while it is registered, which is from
        // onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC delivery runs this method on a background thread, so no view or list may be touched
     * here directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAttempts(MockExamsAttemptsEvent event){
        if (event.getIsSuccess()){
            if (event.getResponse().isSuccessful()){
                BaseResponse response = event.getResponse().body();
                // When Checker yields null, nothing is parsed and the current list stays on
                // screen.
                String data = ResponseHandler.Checker( getContext(),response );

                if (data!=null){
                    // The anonymous TypeToken subclass keeps the generic type List<Attempt>, which
                    // type erasure would otherwise lose, so that Gson builds Attempt elements.
                    Type listType = new TypeToken<List<Attempt>>(){}.getType();

                    final List<Attempt> tmp = new Gson().fromJson(data, listType);

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Merging here on the main thread keeps the list from changing while
                            // the adapter is reading it.
                            ListUtil.updateList(attempts, tmp);
                            updateUI();
                        }
                    });
                }
            }else if (event.getResponse().code()==401){
                ((MainBase)getActivity()).logoutAction();
            }

        }else{
            // An unsuccessful event closes the screen; the activity check covers the case where
            // the fragment was detached before the posted task ran.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()!=null)
                      getActivity().onBackPressed();
                }
            });
        }
    }
}
