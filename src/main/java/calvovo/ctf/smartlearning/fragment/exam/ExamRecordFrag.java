/*
 * Shows a manager the trainees' exam registrations, filtered by a status chosen in a segmented
 * control: pending, confirmed or cancelled. Each fetch enqueues a TraineesExamRegWork request that
 * carries the status. The answer comes back as a TraineesExamRegEvent on an async EventBus thread.
 * It is parsed from JSON into the shared trainees list through uiHandler, and the RecyclerView is
 * then rebuilt. The status field is read by the request, the adapter and the detail fragment
 * opened on a tap. Events are only received between onStart and onStop, when the fragment is
 * registered.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.ConfirmedExamTraineesListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.TraineesExamRegEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.myinterface.ExamOpenInterface;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.TraineesExamRegWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamRecordFrag extends RootFrag implements ExamOpenInterface {

    @BindView(R.id.confirm_exam_main)
    ConstraintLayout main;
    @BindView(R.id.confirm_exam_list)
    RecyclerView list;
    @BindView(R.id.record_group)
    SegmentedGroup segment;
    @BindView(R.id.record_title)
    TextView title;

    @BindView(R.id.record_refresh)
    SwipeRefreshLayout refresh;

    ConfirmedExamTraineesListAdapter adapter;
    /**
     * Filled only inside onTraineeExamReg's posted Runnable, and passed to each new adapter, so
     * the adapter always shows the last successful result.
     */
    List<Trainee> trainees = new ArrayList<>();

    View v;

    /**
     * Set to "pending", "confirmed" or "cancelled" only by the segment listener, and sent as
     * exam_registration_status on every fetch.
     */
    String status = "pending";

    public static ExamRecordFrag newInstance() {
        Bundle args = new Bundle();
        ExamRecordFrag fragment = new ExamRecordFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.Viewregistrationrecord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.exam_record_frag_layout, container, false);
        ButterKnife.bind(this,v);

        // The first fetch uses the default "pending" status.
        getNewList();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewList();
            }
        });
        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button sets the status and the title before refetching. An unmatched
                // id leaves the status unchanged but still triggers a fetch.
                switch (checkedId) {
                    case R.id.record_confirm_btn:
                        status = "cancelled";
                        title.setText(R.string.cancelled_registration);
                        break;
                    case R.id.record_accept_btn:
                        status = "confirmed";
                        title.setText(R.string.confirmed_registration);
                        break;
                    case R.id.record_pending_btn:
                        status = "pending";
                        title.setText(R.string.Pendingconfirmationfromcandidate2);
                        break;
                }
                getNewList();
            }
        });
        return v;
    }

    /**
     * Starts the spinner and hands the query to a background work request. The list itself is
     * updated later, in onTraineeExamReg, not here.
     */
    public void getNewList(){
        try {
            // A swipe has already turned the spinner on, so it is only set when a call comes from
            // the segment, the initial load or an ExamListUpdateEvent.
            if (!refresh.isRefreshing()){
                refresh.setRefreshing(true);
            }

            Data d;
            // Only pending queries add initiated_by=manager. Confirmed and cancelled queries send
            // just the two registration keys.
            if (status.equals("pending")){
                d= new Data.Builder()
                        .putBoolean("has_exam_registrations", true)
                        .putString("exam_registration_status", status)
                        .putString("initiated_by", "manager")
                        .build();
            }else {
                d = new Data.Builder()
                        .putBoolean("has_exam_registrations", true)
                        .putString("exam_registration_status", status)
                        .build();
            }
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TraineesExamRegWork.class)
                    .setInputData(d)
                    .build();
            // Nothing is returned here. The result arrives as a TraineesExamRegEvent, which also
            // turns the spinner off.
            worker.enqueue(request);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {
        buildTraineesList(trainees);
    }

    public void buildTraineesList(List<Trainee> traineesDisplay){
        // A new adapter is built on each update so that it receives the current status along with
        // the list.
        adapter = new ConfirmedExamTraineesListAdapter(getActivity(), traineesDisplay, this,  status );
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    /**
     * Runs on the main thread because getNewList touches the refresh view. It refetches with
     * whatever status is currently selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewList(ExamListUpdateEvent event){
        getNewList();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means results that finish while the fragment is stopped are
        // dropped, and the list is not updated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs off the main thread, so every view change below is posted through uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineeExamReg(TraineesExamRegEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner is cleared for every event, including failed connections and
                    // error responses.
                    if (refresh.isRefreshing()){
                        refresh.setRefreshing(false);
                    }
                }
            });
            // The list is only replaced when the connection succeeded and the HTTP response was
            // successful. Otherwise the old rows stay.
            if (event.getConnectionSuccess() && event.getResponse().isSuccessful()){
                BaseResponse baseResponse = event.getResponse().body();
                String data = ResponseHandler.Checker(getContext(), baseResponse);
                // An empty string from Checker leaves the current list as it is.
                if (!data.equals("")){
                    // Parsing happens on this background thread. The result is captured as final
                    // so the posted Runnable can use it.
                    final List<Trainee> tmp = new Gson().fromJson(data, new TypeToken<List<Trainee>>(){}.getType());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and then refilling on the posted Runnable replaces the rows
                            // instead of appending, and keeps the adapter's list from changing off
                            // that thread.
                            trainees.clear();
                            trainees.addAll(tmp);
                            updateUI();
                        }
                    });
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void openConfirmInfo(Trainee trainee) {
        // Taps are ignored while a fetch is running, so a row from the list being replaced can't
        // be opened.
        if (!refresh.isRefreshing()) {
            hideAll();
            // The detail fragment gets the current status and "manager" as the side that acts on
            // it.
            ConfirmExamInfoFrag newFrag = ConfirmExamInfoFrag.newInstance(trainee, status, "manager");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Added to the back stack so that pressing back returns to this list.
            transaction.replace(getChildFragID(), newFrag, "Confirm Exam Info")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_child;
    }

    @Override
    public void setMainBox() {
        // Gives RootFrag the root layout of this screen as its mainbox.
        mainbox = main;
    }

}
