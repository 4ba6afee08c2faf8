/*
 * Shows one mock exam's record, instructions and average score, with buttons to begin or cancel
 * and pull-to-refresh. The exam comes from the arguments. About 500 ms after the view is created,
 * a MockExamDetailWork request is enqueued; its MockExamDetailEvent result is handled on a
 * background thread. A parsed MockExam replaces the field on the main thread, and setupUI then
 * fills the text views and shows the box. A swipe refresh and an OK result for request 804 enqueue
 * the same work. All posted callbacks are dropped in onDestroyView, before unbinding.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.events.MockExamDetailEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.MockExamDetailWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MockExamDetailFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Each successful fetch replaces this field; setupUI, openQuiz and every work request read
     * from it.
     */
    MockExam mockExam;
    View v;

    WorkManager workManager;
    Handler uiHandler;

    Unbinder unbinder;
    @BindView(R.id.mock_detail_child_box) SwipeRefreshLayout refresh;
    @BindView(R.id.mock_detail_main_box) View main;
    @BindView(R.id.mcok_detail_title) TextView title;
    @BindView(R.id.past_record_text) TextView pastRecord;
    @BindView(R.id.average_score_text) TextView averageScore;
    @BindView(R.id.instruction_text) TextView instruction;
    @BindView(R.id.mock_detail_box) View box;

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.MockExamDetail);
    }

    public static MockExamDetailFrag newInstance(MockExam exam){
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", exam);
        MockExamDetailFrag ins = new MockExamDetailFrag();
        ins.setArguments(bundle);
        return ins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workManager = WorkUtil.get();
        uiHandler = new Handler();
        mockExam = (MockExam) getArguments().getSerializable("info");

        // Every later step reads mockExam, so the screen is closed when no exam was passed.
        if (mockExam==null && getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs only on the main thread, from a posted event result. Any exception stops the filling at
     * that point; because making box visible is the last step, the box then stays as it was.
     */
    public void setupUI(){
        try{
            if (mainbox!=null)
                if (mainbox.getVisibility()!=View.INVISIBLE)
                        setBack();

            title.setText(mockExam.getTitle());

            String latestAttempt = "";
            String latestScore = "";
            // The latest attempt is the last element of the list. Its date is the part of
            // createdAt before the first space (for example "x y" gives "x"), and its score is
            // shown against the full marks (for example a score of 7 with 10 full marks gives
            // "7/10").
            if (mockExam.getAttempts().size()>0){
                latestAttempt = ((Attempt) mockExam.getAttempts().get(mockExam.getAttempts().size() - 1)).getCreatedAt().split(" ")[0];
                latestScore = ((Attempt) mockExam.getAttempts().get(mockExam.getAttempts().size() - 1)).getScore() +
                        "/" + mockExam.getQuiz().getFullMarks();
            }else{
                latestAttempt = getString(R.string.Noattemptyet);
                latestScore = getString(R.string.Noattemptyet);
            }

            pastRecord.setText(
                    getString(R.string.Numberofattempt_) + mockExam.getAttempts().size() + "\n" +
                            getString(R.string.Numberofpass_) + mockExam.getPassed() + "\n" +
                            getString(R.string.Latestattempt_) + latestAttempt + "\n" +
                            getString(R.string.Latestscore_) + latestScore + "\n"
            );

            // The division treats timeLimit as seconds. For example, 5400 gives min 90, then hour
            // 1 and min 30, and so "1 Hours 30 Mins"; 3600 gives hour 1 and min 0, and so "1
            // Hours"; under 60 gives "0 Hours".
            int min = mockExam.getTimeLimit().intValue() / 60;
            int hour = min / 60;
            String duration = "";
            min = min % 60;

            if (min>0){
                if (hour>0){
                    duration = hour + " " +getString(R.string.Hours) + " " + min + " " + getString(R.string.Mins);
                }else{
                    duration = min + " " + getString(R.string.Mins);
                }
            }else{
                duration = hour + " " +getString(R.string.Hours);
            }

            instruction.setText(
            getString(R.string.TimedTest_) + duration + "\n" +
                    getString(R.string.NumberofQuestion_) + " " + mockExam.getQuiz().getFullMarks() + "\n" +
                    getString(R.string.Passing_Mark_) + " " + String.format("%d", mockExam.getQuiz().getPassingMarks().intValue()) + "\n\n" +
                    getString(R.string.ForceCompletion_) + "\n" +
                    getString(R.string.Thistestcannotbesavedorresumedlater)
            );

            // The average is turned into a truncated percentage of full marks: an averageScore of
            // 6.5 with 10 full marks gives (int) 65.0, shown as "65%".
            averageScore.setText(String.format("%d", (int)(mockExam.getAverageScore().floatValue()*100f/mockExam.getQuiz().getFullMarks().intValue()))+"%");

            box.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void updateUI(){

        // This forwards to the fragment in the child box; this fragment's own text views are
        // filled by setupUI instead.
        RootFrag fragment = (RootFrag) getChildFrag();
        if (fragment!=null)
            fragment.updateUI();
    }

    @OnClick(R.id.mock_cancel_btn)
    public void cancel(){
        // The fragment may already be detached when the click arrives, so the activity is checked
        // first.
        if (getActivity()!=null)
            getActivity().onBackPressed();
    }

    @OnClick(R.id.mock_begin_btn)
    public void openQuiz(){
        // The click does nothing without a network connection or when the host is not a MainBase.
        if (getActivity()!=null && NetworkUtil.isConnectedOrConnecting(getActivity()))
            if (getActivity() instanceof MainBase)
                ((MainBase)getActivity()).openMockExam(mockExam, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mock_exam_detail_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // A swipe gesture calls onRefresh, which enqueues a new fetch.
        refresh.setOnRefreshListener(this);

        // The first fetch starts after a 500 ms delay and shows the spinner. If the view is
        // destroyed before then, onDestroyView removes this task, because it touches refresh.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                Data data = new Data.Builder().
                        putInt("id", mockExam.getId()).
                        build();

                workManager.enqueue(
                        new OneTimeWorkRequest.Builder(MockExamDetailWork.class).
                                setInputData(data).
                                build()
                );
            }
        }, 500);
        return v;
    }



    @Override
    public void onDestroyView() {
        // This drops the delayed first fetch and any posted result updates, so none of them reach
        // views that unbind is about to null.
        uiHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public int getChildFragID() {
        return R.id.mock_detail_child_box;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The swipe gesture has already shown the spinner, so this only enqueues the same fetch again;
     * onMockExamDetail hides the spinner.
     */
    @Override
    public void onRefresh() {

        Data data = new Data.Builder().
                putInt("id", mockExam.getId()).
                build();

        workManager.enqueue(
                new OneTimeWorkRequest.Builder(MockExamDetailWork.class).
                        setInputData(data).
                        build()
        );
    }

    /**
     * Runs on a background thread. The spinner is stopped first through a main-thread post,
     * whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMockExamDetail(MockExamDetailEvent event){
        // refresh is null after onDestroyView has unbound the views, so an event arriving then
        // skips the spinner step.
        if (refresh!=null)
        if (refresh.isRefreshing()){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(false);
                }
            });
        }

        if (event.getIsSuccess()){
            if (event.getResponse().isSuccessful()){
                BaseResponse response = event.getResponse().body();
                String data = ResponseHandler.Checker( getContext(),response );

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                if (data!=null){

                    MockExam tmp = new Gson().fromJson(data, MockExam.class);
                    // mockExam takes the parsed value on the main thread, and only when that
                    // value is non-null; setupUI then runs with it.

                    if (tmp!=null){
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mockExam = tmp;
                                setupUI();
                            }
                        });
                    }
                }
            }else if (event.getResponse().code()==401) {

                // Toasts must be shown from the main thread, so the message is posted;
                // logoutAction is then called directly from this background thread.
                try{
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),
                                    R.string.SessionExpired, Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((MainBase)getActivity()).logoutAction();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 804 triggers a refetch; all other results are
        // ignored.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 804:
                    Data dataD = new Data.Builder().
                            putInt("id", mockExam.getId()).
                            build();

                    workManager.enqueue(
                            new OneTimeWorkRequest.Builder(MockExamDetailWork.class).
                                    setInputData(dataD).
                                    build()
                    );
                    break;
            }
        }
    }
}
