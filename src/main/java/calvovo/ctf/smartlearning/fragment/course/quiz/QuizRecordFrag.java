/*
 * Shows the list of past attempts for one quiz and fetches that list in the background.
 * newInstance stores the Quiz in the arguments, onCreate reads it back and creates a Handler on
 * the main thread, and onCreateView binds the views, draws the current records and queues
 * getRecord. getRecord shows the loading indicator and enqueues a QuizRecordWork carrying the quiz
 * id. The reply arrives as a QuizRecordEvent on an EventBus background thread, where onAttempt
 * parses it into records and hands every view change back to uiHandler. The bus subscription is
 * taken in onStart and dropped in onDestroyView, so onAttempt runs only between those calls.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.QuizAttempListAdapter;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.events.QuizRecordEvent;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.QuizRecordWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class QuizRecordFrag extends Fragment {
    /**
     * Root view inflated in onCreateView.
     */
    View v;
    /**
     * Read from the arguments in onCreate; its id is both the worker input and the filter for
     * incoming events.
     */
    Quiz quiz;
    /**
     * Starts empty so the first setupUI shows the empty text; it is replaced whole by each parsed
     * reply and may become null if Gson yields null, which setupUI treats as empty.
     */
    List<Attempt> records = new ArrayList<>();
    @OnClick(R.id.quiz_record_frag_back_btn_layout)
    public void back(){
        // Pops the top entry of the fragment back stack, returning to the screen below.
        getFragmentManager().popBackStack();
    }

    @BindView(R.id.quiz_record_list) RecyclerView list;
    @BindView(R.id.quiz_record_empty_text) TextView emptyText;

    /**
     * The Quiz must be Serializable; it is stored under "info", the key onCreate reads back.
     */
    public static QuizRecordFrag newInstance(Quiz q){
        Bundle args = new Bundle();
        QuizRecordFrag f = new QuizRecordFrag();
        args.putSerializable("info",q);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance.
        quiz = (Quiz) getArguments().getSerializable("info");
        // A Handler built without a Looper binds to the calling thread's Looper; onCreate runs on
        // the main thread, so every post through uiHandler runs there. It must exist before
        // onCreateView posts getRecord.
        uiHandler = new Handler();
    }
    Unbinder unbinder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view itself.
        v = inflater.inflate(R.layout.quiz_record_frag_layout,container,false);
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this,v);
        // Draws whatever records holds now; on first show that is the empty list, so the empty
        // text shows until data arrives.
        setupUI();
        // Queued rather than run inline, so the fetch starts after onCreateView has returned its
        // view.
        uiHandler.post(getRecord);
        return v;
    }
    /**
     * ASYNC mode makes EventBus call this on a background thread, which is why each view, toast or
     * dialog change below goes through uiHandler or runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public  void onAttempt(QuizRecordEvent event){
        // Events for other quizzes are ignored; for a matching event the loading indicator is
        // hidden whatever the outcome.
        if(event.getId()==quiz.getId()){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase){
                        ((MainBase)getActivity()).hideLoading();
                    }
                }
            });
            // A non-null response means the request completed with an HTTP status; a null one goes
            // to the connectivity branch below.
            if(event.getResponse()!=null){
                try{
                    Response<BaseResponse> response = event.getResponse();
                    if(response.isSuccessful()){
                        BaseResponse baseResponse = response.body();
                        // Checker reduces the body to a data string; a null result is treated as
                        // unusable server data and offers retry or leave.
                        String data = ResponseHandler.Checker(getContext(),baseResponse);
                        if(data!=null){
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type so Gson builds Attempt
                            // objects; the new list replaces records and setupUI then redraws on
                            // the main thread.
                            records = gson.fromJson(data,new TypeToken<List<Attempt>>(){}.getType());
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setupUI();
                                }
                            });
                        }else{
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The first callback retries by queuing getRecord again; the
                                    // second leaves the screen through onBackPressed.
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            uiHandler.post(getRecord);
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                                }
                            });

                        }
                    }else{
                        // A 401 shows a session-expired toast and then calls logoutAction on the
                        // activity; the toast is wrapped so a failure to post it does not stop the
                        // logout.
                        if(response.code() == 401){
                            try{
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(),R.string.SessionExpired,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            ((MainBase)getActivity()).logoutAction();
                        }else if(response.code() == 403){
                            // A 403 shows a not-allowed toast and goes back, both on the UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.Youarenotallowedtoenterthislesson,Toast.LENGTH_SHORT).show();
                                    getActivity().onBackPressed();
                                }
                            });
                        }else{
                            // Any other status is shown as a connection failure with the same
                            // retry or leave choice.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            uiHandler.post(getRecord);
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    // Any exception while handling the response is only printed, leaving records
                    // and the list as they were.
                    e.printStackTrace();
                }
            }else{
                try{
                    // With no response, the dialog appears only while the device still reports a
                    // connection; when offline nothing beyond hiding the loading indicator is
                    // shown.
                    if(NetworkUtil.isConnectedOrConnecting(getContext())){
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        uiHandler.post(getRecord);
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getActivity().onBackPressed();
                                    }
                                });
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The subscription stays while stopped, so a QuizRecordEvent posted meanwhile still
        // reaches this fragment. It ends when the view is destroyed.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onStart; after this no event reaches onAttempt for the
        // destroyed view.
        EventBus.getDefault().unregister(this);
        // unbinder is null when onCreateView never ran.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second register call, which EventBus rejects with an exception; that
        // case occurs when onStart runs again after onStop while the view still exists, since
        // onStop keeps the subscription.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    public void setupUI(){
        // Null and empty both show the empty text and clear the adapter; otherwise a new layout
        // manager and adapter are built on each call, so a refresh replaces the previous adapter
        // entirely.
        if(records!=null && records.size()!=0){
            emptyText.setVisibility(View.GONE);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(llm);
            list.setAdapter(new QuizAttempListAdapter(getActivity(),records,this));
        }else{
            emptyText.setVisibility(View.VISIBLE);
            list.setAdapter(null);
        }
    }
    Handler uiHandler;

    /**
     * Runs on uiHandler for the first load and for every retry button; it relies on quiz having
     * been set in onCreate.
     */
    protected Runnable getRecord= new Runnable() {
        @Override
        public void run() {
            // Showing the loading indicator is posted again, so it runs on a later pass of the
            // main queue than this runnable.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase){
                        ((MainBase)getActivity()).showLoading();
                    }
                }
            });
            // The quiz id goes to the worker under the key "id"; onAttempt accepts only events
            // whose id equals this same quiz id.
            Data data = new Data.Builder().putInt("id",quiz.getId()).build();
            // Each run enqueues a new one-time request, so repeated retries queue separate
            // requests.
            WorkUtil.get().enqueue(
                    new OneTimeWorkRequest.Builder(QuizRecordWork.class).setInputData(data).build()
            );
        }
    };
}
