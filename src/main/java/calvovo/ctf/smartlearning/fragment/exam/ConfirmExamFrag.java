/*
 * Lists pending exam registrations that trainees started, with a search box and pull to refresh.
 * getData asks TraineesExamRegWork for registrations filtered as pending and trainee-initiated.
 * The result arrives as a TraineesExamRegEvent on an EventBus background thread and is parsed into
 * trainees. The shared trainees list is then refilled and redrawn on the UI thread. Picking a
 * trainee through openConfirmInfo opens ConfirmExamInfoFrag with the same status and initiator
 * values.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.ConfirmedExamTraineesListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.TraineesExamRegEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.myinterface.ExamOpenInterface;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.works.TraineesExamRegWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmExamFrag extends RootFrag implements ExamOpenInterface {
    /**
     * Unfiltered list from the last successful load. Search filters from it, and the event handler
     * refills it on the UI thread.
     */
    List<Trainee> trainees = new ArrayList<>();

    ConfirmedExamTraineesListAdapter adapter;
    View v;

    @BindView(R.id.confirm_exam_main)ConstraintLayout main;
    @BindView(R.id.confirm_exam_list)RecyclerView list;
    @BindView(R.id.confirm_search_text)
    TextInputEditText searchText;
    @BindView(R.id.confirm_exam_refresh)SwipeRefreshLayout refresh;

    public static ConfirmExamFrag newInstance() {
        Bundle args = new Bundle();
        ConfirmExamFrag fragment= new ConfirmExamFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before getData because getData reads refresh.
        v = inflater.inflate(R.layout.confirm_exam_frag_layout,container,false);
        ButterKnife.bind(this,v);
        getData();
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // the layout is already refreshing when a swipe triggers this
                getData();
            }
        });
        // Filtering happens only on an Enter key-down, not on every key press.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // During a load, or with nothing loaded yet, the key is not consumed.
                        if(!refresh.isRefreshing() && trainees.size()>0){
                            String keyword = searchText.getText().toString().trim().toLowerCase();
                            List<Trainee> tmp = new ArrayList<>();
                            Utilities.hideKeyboard(getActivity());
                            // The keyword cannot be null after toString, so only the empty check
                            // decides. Empty text shows every trainee.
                            if(keyword != null && !keyword.equals("") ){
                                for(Trainee trainee: trainees){
                                    // A trainee with a null user, or a null name field, throws
                                    // here and is skipped instead of aborting the search.
                                    try {
                                        // Matching is a case-insensitive substring test on the
                                        // trainee's user fields, so "SMI" becomes "smi" and
                                        // matches any field containing it.
                                        if(trainee.user.name.toLowerCase().contains(keyword) || trainee.user.lastName.toLowerCase().contains(keyword) || trainee.user.firstName.toLowerCase().contains(keyword) || trainee.user.fullName.toLowerCase().contains(keyword) || trainee.user.email.toLowerCase().contains(keyword)){
                                            tmp.add(trainee);
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            }
                            else{
                                ListUtil.updateList(tmp,trainees);
                            }
                            // Only the adapter gets the filtered list; trainees keeps every loaded
                            // entry.
                            buildTraineesList(tmp);
                            return true;
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                return false;
            }
        });
        return v;
    }

    public void getData(){
        try {
            if(!refresh.isRefreshing()){refresh.setRefreshing(true);}
            // The three input values tell the worker which registrations to fetch. They match the
            // "pending" and "trainee" values passed to ConfirmExamInfoFrag in openConfirmInfo.
            Data data = new Data.Builder().putBoolean("has_exam_registrations",true).putString("exam_registration_status","pending").putString("initiated_by","trainee").build();
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(TraineesExamRegWork.class).setInputData(data);
            OneTimeWorkRequest request = requestBuilder.build();
            // The spinner turned on above is cleared only when onTraineeExamReg handles the result
            // event.
            worker.enqueue(request);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.confirm_exam_registration);
    }

    @Override
    public void updateUI() {
        // Redraws from the full list, so a reload discards the current search filter.
        buildTraineesList(trainees);
    }

    public void buildTraineesList(List<Trainee> traineesDisplay){
        // Passing this lets the adapter call openConfirmInfo through ExamOpenInterface.
        adapter = new ConfirmedExamTraineesListAdapter(getActivity(),traineesDisplay,this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    /**
     * Reloads whenever an ExamListUpdateEvent is posted while the fragment is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(ExamListUpdateEvent event){
        getData();
    }

    /**
     * Runs on an EventBus background thread, so every view update below goes through uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineeExamReg(TraineesExamRegEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stopping the spinner first means it stops whether or not the response
                    // carries data.
                    if(refresh.isRefreshing()){refresh.setRefreshing(false);}
                }
            });
             // Failed connections and unsuccessful HTTP responses leave the current list
             // untouched.
             if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                 BaseResponse baseResponse = event.getResponse().body();
                 String data = ResponseHandler.Checker(getContext(),baseResponse);
                 // When Checker returns an empty string, nothing is parsed and the list stays as
                 // it was.
                 if(!data.equals("")){
                     // Gson is given a TypeToken so the list elements become Trainee objects
                     // rather than generic maps.
                     final List<Trainee> tmp = new Gson().fromJson(data,new TypeToken<List<Trainee>>(){}.getType());
                     uiHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             // trainees is refilled only inside the UI-thread Runnable, where the
                             // search listener also reads it.
                             ListUtil.updateList(trainees,tmp);
                             updateUI();
                         }
                     });
                 }
             }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void openConfirmInfo(Trainee trainee) {
        hideAll();
        // Opens the detail screen with the same status and initiator filters this list was loaded
        // with.
        ConfirmExamInfoFrag newFrag = ConfirmExamInfoFrag.newInstance(trainee,"pending","trainee");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The transaction goes on the back stack, so Back returns to this list.
        transaction.replace(getChildFragID(),newFrag,"Confirm Exam Info").addToBackStack(null).commit();
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_child;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so results that arrive while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
