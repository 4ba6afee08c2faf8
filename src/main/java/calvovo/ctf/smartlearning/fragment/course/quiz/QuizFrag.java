/*
 * Shows a quiz, a mock exam or a past mock-exam attempt as swipeable question pages, loads it from
 * the server and submits the learner's answers. onCreate reads the arguments to choose the mode
 * and id. onCreateView starts a background thread with its own Looper, and that thread's handler
 * runs getQuiz. A successful response fills quiz, resets the stored answers and runs setupUI on
 * the main thread, which binds views, builds the pager and answer list and may start a countdown.
 * When the last page is done, submitQuiz is posted to the same handler and QuizResultFrag opens;
 * answers and per-question flags live in SharedPreference, keyed by quiz and question ids.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.QuestionListAdapter;
import calvovo.ctf.smartlearning.adapter.QuizPagerAdapter;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.data.QuizSubmitResponse;
import calvovo.ctf.smartlearning.events.MockExamsAttemptEvent;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.mockexam.MockExamDetailFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment serving three modes, chosen by which argument newInstance stored: plain quiz by ID,
 * MockExam object, or Attempt for review only.
 */
public class QuizFrag extends Fragment {

    /**
     * Read from arguments only when no MockExam is passed; it picks the wording of the 403 and 422
     * dialogs in submitQuiz.
     */
    public boolean isMCQ = false;
    /**
     * True when a MockExam argument exists; getQuiz then calls the MockExam endpoint instead of
     * Quiz.
     */
    public boolean isMock = false;
    /**
     * Review mode set from an Attempt argument: no timer, no submission, and correctness is
     * computed from the server's recorded responses.
     */
    public boolean isAttempt = false;
    public Attempt attempt = null;
    public MockExam mockExam = null;

    protected View v;
    View loading;
    protected Quiz quiz;
    /**
     * Starts at -1, is set from the arguments in onCreate, then replaced by quiz.getId() once
     * loaded; used as the path id for both fetch and submit.
     */
    protected int id = -1;

    /**
     * Bound to networkThread's Looper, so runnables posted here run off the main thread. It is
     * assigned inside that thread, and later posts (submit, retry) only happen after getQuiz has
     * run there, so it exists by then.
     */
    protected Handler handler;
    protected Handler uiHandler;

    protected Unbinder unbinder;

    protected Thread networkThread;
    protected QuizPagerAdapter adapter;
    protected QuestionListAdapter questionListAdapter;
    protected KeyTools keyTools;
    /**
     * One Boolean per question, in quiz order, meaning "answered". The same list instance is
     * handed to questionListAdapter, so updateQuestionAnsList clears and refills it in place, then
     * notifies the adapter.
     */
    protected List<Boolean> ans = new ArrayList<>();

    /**
     * These flags keep their defaults until setupUI copies the quiz's settings into them.
     */
    protected boolean showRemarks = true;
    protected boolean canRedo = true;
    /**
     * Once true, the next button on the last page reopens the result instead of asking to submit,
     * and the answer list shows correctness.
     */
    protected boolean sawResult = false;
    protected boolean showCorrectAns = true;
    protected boolean showIncorrectAns = true;

    /**
     * The bound views stay null until setupUI calls ButterKnife.bind, which happens only after the
     * quiz has loaded.
     */
    @BindView(R.id.quiz_pager)
    ViewPager pager;
    @BindView(R.id.quiz_dots)
    TabLayout dots;
    @BindView(R.id.quiz_question_no)
    TextView question_no;
    @BindView(R.id.quiz_title_text)
    TextView title;
    @BindView(R.id.quiz_question_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.quiz_back_btn)
    View back_btn;
    @BindView(R.id.quiz_next_btn)
    TextView next_btn;
    @BindView(R.id.quiz_pre_btn)
    TextView pre_btn;
    @BindView(R.id.quiz_list)
    ListView list;
    @BindView(R.id.quiz_list_box)
    RelativeLayout list_box;
    @BindView(R.id.remaining_time_text)
    TextView remainingTime;

    /**
     * Seconds since the epoch, captured in onCreate, so time_taken also counts the loading time.
     */
    protected long startTime = 0;
    /**
     * Only created when not reviewing an attempt and the quiz has a positive timeAllowed.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Kept so setupQuestionList can detach the old listener before adding a new one. It runs again
     * from openQuizResult, and without this two listeners would both update the buttons.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Public no-argument constructor so the framework can recreate the fragment; its data comes
     * from the arguments Bundle instead.
     */
    public QuizFrag() {
    }

    /**
     * No MCQ key is stored, so getBoolean("MCQ") in onCreate yields false.
     */
    public static QuizFrag newInstance(int ID){
        QuizFrag f = new QuizFrag();
        Bundle args =  new Bundle();
        args.putInt("ID", ID);
        f.setArguments(args);
        return f;
    }

    public static QuizFrag newInstance(MockExam obj){
        QuizFrag f = new QuizFrag();
        Bundle args =  new Bundle();
        args.putSerializable("MockExam", obj);
        f.setArguments(args);
        return f;
    }
    /**
     * No ID is stored, so onCreate first reads getInt("ID") as 0, and attempt.id then overwrites
     * it.
     */
    public static QuizFrag newInstance(Attempt attempt){
        QuizFrag f = new QuizFrag();
        Bundle args =  new Bundle();
        args.putSerializable("Attempt", attempt);
        args.putBoolean("MCQ",false);
        f.setArguments(args);
        return f;
    }

    public static QuizFrag newInstance(int ID, boolean isMCQ){
        QuizFrag f = new QuizFrag();
        Bundle args =  new Bundle();
        args.putInt("ID", ID);
        args.putBoolean("MCQ",isMCQ);
        f.setArguments(args);
        return f;
    }

    /**
     * Stored answers for the current quiz as a JSON object keyed by question id; quiz must already
     * be loaded.
     */
    public JSONObject getQuizAns(){
        return SharedPreference.getQuizAns(String.valueOf(quiz.getId()), getContext());
    }

    /**
     * Saving also rebuilds the answered list, so the question list reflects the change at once.
     */
    public void setQuizAns(JSONObject json){
        SharedPreference.setQuizAns(String.valueOf(quiz.getId()), json, getContext());
        updateQuestionAnsList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved app locale before any strings are loaded.
        LocaleHelper.onCreate(getContext());
        keyTools = KeyTools.getInstance(getContext());

        uiHandler = new Handler();

        // The MockExam argument is checked first; when present, ID and MCQ are not read at all.
        mockExam = (MockExam) getArguments().getSerializable("MockExam");
        if(mockExam!=null){
            isMock = true;
            id = mockExam.getId();
        }else {
            id = getArguments().getInt("ID");
            isMCQ = getArguments().getBoolean("MCQ");
        }

        // The Attempt lookup is wrapped so a failed cast or lookup leaves attempt null and the
        // fragment stays in quiz mode.
        try{
            attempt = (Attempt) getArguments().getSerializable("Attempt");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reviewing an attempt marks the result as already seen, so navigation never offers Submit
        // and the list shows correctness immediately.
        if(attempt!=null){
            isAttempt = true;
            setSawResult(true);
            id = attempt.id;
        }
        startTime = System.currentTimeMillis()/1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.quiz_frag_layout, container, false);
        // The hosting activity must be a MainBase; any other activity fails this cast.
        loading = ((MainBase) getActivity()).getLoading();
        // Looper.prepare gives this thread a message queue. The handler created on it then runs
        // posted runnables here, and Looper.loop blocks until onDestroyView quits the looper.
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    //initialize
                    Looper.prepare();

                    handler = new Handler();

                    // The first task on the new queue is the quiz fetch.
                    handler.post(getQuiz);

                    Looper.loop();

                } catch (Throwable t) {
                    // Any throwable ends the thread's loop; it is only logged, so later posts to
                    // handler would no longer run.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return v;
    }

    /**
     * Must run on the main thread after quiz is set; view binding happens here rather than in
     * onCreateView because the views are only needed once data exists.
     */
    protected void setupUI(){
        unbinder = ButterKnife.bind(this, v);
        setCanRedo(quiz.getCanRedo());
        setShowRemarks(quiz.getShowRemarks());
        setShowCorrectAns(quiz.getShowCorrect());
        setShowIncorrectAns(quiz.getShowIncorrect());

        title.setText(quiz.getTitle());
        // With 5 questions this shows "1/5", sets the bar's max to 5 and its progress to 1.
        question_no.setText("1/"+quiz.getQuestions().size());
        progressBar.setMax(quiz.getQuestions().size());
        progressBar.setProgress(1);

        setupQuestionList();
        setupQestionAnsList();

        // A null or zero timeAllowed, or attempt review, leaves the timer hidden.
        if(!isAttempt && quiz.timeAllowed!=null && quiz.timeAllowed>0){

            remainingTime.setVisibility(View.VISIBLE);

            // timeAllowed is in seconds: 90 becomes 90000 ms, ticking once per second.
            countDownTimer = new CountDownTimer(quiz.timeAllowed*1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    try{
                        // Example: 3725000 ms left gives hours 1, minutes 62 % 60 = 2, seconds
                        // 3725 % 60 = 5, shown as "1:2:5" without zero padding; hours wrap at 24.
                        int hours = (int) ((millisUntilFinished / (1000*60*60)) % 24);
                        int minu = (int) ((millisUntilFinished / (1000*60)) % 60);
                        int sec = (int) ((millisUntilFinished / 1000) % 60);
                        remainingTime.setText((hours>0?hours+":":"")+minu+":"+sec);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                public void onFinish() {
                    try{
                        // On expiry the submission is posted to the network thread and the result
                        // screen opens straight away, without waiting for the server reply.
                        Toast.makeText(getActivity(), R.string.TimesUpsubmitting,Toast.LENGTH_LONG).show();
                        handler.post(submitQuiz);
                        openQuizResult();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }else {
            remainingTime.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a fresh pager adapter each call; invoked from setupUI and again from openQuizResult.
     */
    public void setupQuestionList(){
        adapter = new QuizPagerAdapter(getFragmentManager(), quiz, false);

        pager.setAdapter(adapter);
        dots.setVisibility(View.VISIBLE);
        dots.setupWithViewPager(pager);

        // onPageSelected does not fire for the initial page, so the button for a single-page quiz
        // is set here: hidden when reviewing, Submit otherwise.
        if(adapter.getCount()==1){
            if(isAttempt){
                next_btn.setVisibility(View.GONE);
            }else {
                next_btn.setText(R.string.Submit);
            }
        }else {
            next_btn.setText(R.string.next);
        }

        question_no.setText("1/"+quiz.getQuestions().size());
        Log.e("Quiz", "SetupUI"+quiz.getQuestions().size());

        // Detaches the previous listener before adding the new one.
        if(pageChangeListener!=null) pager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is zero-based: page i=2 of 5 shows "3/5" and progress 3.
                question_no.setText((i+1)+"/"+quiz.getQuestions().size());
                progressBar.setProgress(i+1);
                // The previous button appears only after the first page of a multi-page quiz.
                if(i>0 && adapter.getCount()>1){
                    pre_btn.setVisibility(View.VISIBLE);
                }else{
                    pre_btn.setVisibility(View.GONE);
                }

                if(i>=adapter.getCount()) {
                    next_btn.setVisibility(View.GONE);
                    pre_btn.setVisibility(View.GONE);
                }else {
                    next_btn.setVisibility(View.VISIBLE);
                }

                // On the last page (i+1 equals the count, e.g. i=4 of 5), it shows Submit until
                // the result is seen. In review it hides the button, and after a result it shows
                // Next, which nextPage turns into reopening the result.
                if(i+1>=adapter.getCount() && !getSawResult()){
                    next_btn.setVisibility(View.VISIBLE);
                    next_btn.setText(R.string.Submit);
                }else if(i+1>=adapter.getCount() && isAttempt){
                    next_btn.setVisibility(View.GONE);
                }else{
                    next_btn.setVisibility(View.VISIBLE);
                    next_btn.setText(R.string.Next);
                }
                // Asks the page fragment that the adapter returns for position i to save its
                // answer on every page change.
                adapter.getItem(i).saveAns();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Builds the question list, adding a correctness column only after the result has been seen.
     */
    public void setupQestionAnsList(){

        if(getSawResult()){
            List<Boolean> correctness = new ArrayList<>();
            for(Question question: quiz.getQuestions()){

                // In review mode, correctness is derived from the attempt's recorded responses and
                // stored per question; otherwise it is read from what was stored earlier.
                if(isAttempt){

                    //calculate correctness
                    Boolean correct = null;
                    // Choice rule: a selected incorrect choice gives false and stops the scan;
                    // selected correct choices with no incorrect one give true. For selections
                    // {correct, incorrect} it is true then false, ending false. With nothing
                    // selected it stays null.
                    if(question.choices!=null){
                        for(Choice choice: question.getChoices()){
                            if(choice.getResponse().getSelected()){
                                if(choice.getIsCorrect()){
                                    correct = true;
                                }else {
                                    correct = false;
                                    break;
                                }
                            }
                        }
                    }else if(question.body!=null){
                        if(question.body.answer.equals(question.response)){
                            correct = true;
                        }
                    }

                    // A null result is listed as false but not written to SharedPreference, so any
                    // earlier stored flag for that question remains.
                    if(correct!=null){
                        SharedPreference.setQuestionCorrect(String.valueOf(question.getId()),correct,getActivity());
                        correctness.add(correct);
                    }else {
                        correctness.add(false);
                    }


                }else {
                    correctness.add(SharedPreference.getQuestionCorrect(String.valueOf(question.getId()), getActivity()));
                }

            }
            questionListAdapter = new QuestionListAdapter(getContext(), R.layout.ans_list_item_layout, ans, correctness);

        }else {
            questionListAdapter = new QuestionListAdapter(getContext(), R.layout.ans_list_item_layout, ans);
        }

        if(questionListAdapter!=null){
            list.setAdapter(questionListAdapter);

            // The tapped row index is used directly as the pager position, so rows follow the
            // order of quiz.getQuestions().
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    closeQuestionList();
                    pager.setCurrentItem(i);
                }
            });
            updateQuestionAnsList();
        }
    }

    /**
     * Rebuilds ans from the stored answers. org.json's getJSONObject throws when a question's key
     * is missing or the stored object is null, and the catch records false for that question.
     */
    public void updateQuestionAnsList(){
        try{

            ans.clear();
            JSONObject ansJson = getQuizAns();

            for(Question question: quiz.getQuestions()){
                try{
                    JSONObject ansObj = ansJson.getJSONObject(String.valueOf(question.getId()));
                    // An entry counts as answered for most types; "QuizMc" questions count only if
                    // SharedPreference marks their choices as matched.
                    if(ansObj==null || !question.getType().contains("QuizMc")) {
                        ans.add((ansObj!=null));
                    }else {
                        ans.add(SharedPreference.getQuestionMatchChoice(String.valueOf(question.getId()),getActivity()));
                    }

                }catch (Exception e){
                    ans.add(false);
                }

            }
            if(questionListAdapter!=null) questionListAdapter.notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the network thread. It shows loading on the main thread, picks the endpoint by mode
     * and enqueues the request asynchronously.
     */
    protected Runnable getQuiz = new Runnable() {
        @Override
        public void run() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && getActivity() instanceof MainBase) {
                        MainBase activity = (MainBase) getActivity();
                        activity.showLoading();
                    }
                }
            });

            Call<BaseResponse> call;
            // Attempt mode takes priority, then mock exam, then plain quiz, all keyed by id.
            if(isAttempt){
                call = APIService.get().MockExamAttempt(HeaderBuilder.SecureHeader(getContext()), id);
            }else if(isMock){
                call = APIService.get().MockExam(HeaderBuilder.SecureHeader(getContext()), id);
            }else {
                call = APIService.get().Quiz(HeaderBuilder.SecureHeader(getContext()), id);
            }
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    // A detached fragment drops the response, since every step below needs the
                    // activity.
                    if(getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && getActivity() instanceof MainBase) {
                                MainBase activity = (MainBase) getActivity();
                                activity.hideLoading();
                            }
                        }
                    });

                    if (response.isSuccessful()) {

                        BaseResponse baseResponse = response.body();

                        // Checker returns the payload string or null; null leads to an error
                        // dialog offering a retry, which re-posts getQuiz, or close.
                        String data = ResponseHandler.Checker(getContext(), baseResponse);

                        if (data != null) {
                            // The parsed quiz replaces id, and stored answers are reset before
                            // setupUI so the attempt starts blank.
                            quiz = (new Gson()).fromJson(data, Quiz.class);
                            id = quiz.getId();
                            setQuizAns(null);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupUI();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getQuiz);
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            close();
                                        }
                                    });
                                }
                            });
                        }
                    }else if(response.code()==401){
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        handler.post(getQuiz);
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        close();
                                    }
                                });
                            }
                        });
                    }
                }
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Transport failure: hide loading and offer retry or close.
                    if(getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && getActivity() instanceof MainBase) {
                                MainBase activity = (MainBase) getActivity();
                                activity.hideLoading();
                            }
                            DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.post(getQuiz);
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    close();
                                }
                            });
                        }
                    });
                }
            });
        }
    };

    //get answer when submit quiz
    protected JSONObject getAnsJson(){
         JSONObject json = getQuizAns();
         int totalMark = 0;
         for(Question question: quiz.getQuestions()){
             if(SharedPreference.getQuestionCorrect(String.valueOf(question.getId()),getContext())){
                 totalMark++;
             }
             String qID = String.valueOf(question.getId());
             if(!json.has(qID)){
                 try{
                     JSONObject obj = new JSONObject();
                     for(Choice choice: question.getBody().getChoices()){
                         obj.put(String.valueOf(choice.getId()), false);
                     }
                     json.put(qID, obj);
                 }catch (Exception e){
                     e.printStackTrace();
                     try{
                         // With org.json, put with a null value removes the key, so a question
                         // whose choices can't be read ends up absent.
                         json.put(qID, null);
                     }catch (JSONException ex){
                         ex.printStackTrace();
                     }
                 }
             }
         }
         try{
             json.put("marks", totalMark);
         }catch (JSONException e){
             e.printStackTrace();
         }
        return json;
    }


    /**
     * Runs on the network thread; any exception while building the request is caught and printed,
     * and no request is sent.
     */
    protected Runnable submitQuiz = new Runnable() {
        @Override
        public void run() {
            try{

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && getActivity() instanceof MainBase) {
                            MainBase activity = (MainBase) getActivity();
                            activity.showLoading();
                        }
                    }
                });
                // Seconds since onCreate: created at 1000 and submitted at 1345 gives 345.
                long timeTaken = Math.abs(System.currentTimeMillis()/1000 - startTime);
                JSONObject jsonObject = getAnsJson();
                try{
                    jsonObject.put("time_taken", timeTaken);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // keyTools turns the JSON text into the form fields to send; the device's public
                // key is added alongside before the map becomes the request body.
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key",keyTools.getPublicKey());

                Call<QuizSubmitResponse> call = APIService.get().SubmitQuiz(HeaderBuilder.SecureHeader(getContext()),id, true, Convert.mapToBody(dataMap));
                call.enqueue(new Callback<QuizSubmitResponse>() {
                    @Override
                    public void onResponse(Call<QuizSubmitResponse> call, final Response<QuizSubmitResponse> response) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null && getActivity() instanceof MainBase) {
                                    MainBase activity = (MainBase) getActivity();
                                    activity.hideLoading();
                                }
                            }
                        });

                        if (response.isSuccessful()) {
                            // Success sets the refresh flag and reports back to the target
                            // fragment, with a request code by its type: 802 course, 803 lesson,
                            // 804 mock exam. Any other target gets no callback.
                            SharedPreference.setRefresh(getContext(), true);
                            if(getTargetFragment() instanceof CourseInfoFrag){
                                getTargetFragment().onActivityResult(802, Activity.RESULT_OK, getActivity().getIntent());
                            }else if(getTargetFragment() instanceof LessonInfoFrag){
                                getTargetFragment().onActivityResult(803, Activity.RESULT_OK, getActivity().getIntent());
                            }else if(getTargetFragment() instanceof MockExamDetailFrag){
                                getTargetFragment().onActivityResult(804, Activity.RESULT_OK, getActivity().getIntent());
                            }
                            //quiz submitted
                        }else if (response.code() == 401) {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            ((MainBase)getActivity()).logoutAction();
                        } else if (response.code() == 403) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isMCQ){
                                        DialogUtil.errorDialog(getContext(), getString(R.string.YouhavesubmittedthisActivitybefore), new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                close();
                                            }
                                        });
                                    }else {
                                        DialogUtil.errorDialog(getContext(), getString(R.string.YouAlreadySubmittedThisQuiz), new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if(getCanRedo()){
                                                    close();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (response.code() == 422) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isMCQ){
                                        DialogUtil.errorDialog(getContext(), getString(R.string.Submissionisdisabledforthisactivity), new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                close();
                                            }
                                        });
                                    }else {
                                        DialogUtil.errorDialog(getContext(), getString(R.string.Submissionisdisabledforthisquiz), new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                close();
                                            }
                                        });
                                    }
                                }
                            });

                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn)+response.code());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<QuizSubmitResponse> call, Throwable t) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() != null && getActivity() instanceof MainBase) {
                                    MainBase activity = (MainBase) getActivity();
                                    activity.hideLoading();
                                }
                                DialogUtil.connectionFail(getContext());
                            }
                        });
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    @OnClick(R.id.quiz_back_btn)
    public void close(){
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.quiz_next_btn)
    public void nextPage(){
        if(pager.getCurrentItem()+1<adapter.getCount()) pager.setCurrentItem(pager.getCurrentItem()+1);
        else if(!isAttempt) {
            boolean finished = true;
            for(int i=0; i<quiz.getQuestions().size(); i++){
                Question question = quiz.getQuestions().get(i);
                if(question.getType().contains("QuizMc") && !SharedPreference.getQuestionMatchChoice(String.valueOf(question.getId()),getActivity())){
                    pager.setCurrentItem(i);
                    finished = false;
                    break;
                }
            }
            if(finished){
                // After a result has been seen, this only reopens the result and does not submit
                // again.
                if(getSawResult()){
                    openQuizResult();
                }else {
                    MaterialDialog.Builder builder;
                    builder = new MaterialDialog.Builder(getContext())
                            .title(R.string.SubmitQuiz)
                            .content(R.string.DoYouWantToSubmitQuiz)
                            .negativeText(R.string.Dismiss)
                            .positiveText(R.string.Submit)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Submission runs on the network thread while the result
                                    // screen opens at once.
                                    handler.post(submitQuiz);
                                    openQuizResult();
                                }
                            });
                    builder.build().show();
                }
            }else {
                Toast.makeText(getActivity(), R.string.Youhavenotfinishedallquestion, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows the result fragment in quiz_main on the back stack, with this fragment as target
     * (request 600). It then marks the result seen, rebuilds the pager and correctness list, and
     * stops the timer.
     */
    protected void openQuizResult(){
        QuizResultFrag frag = QuizResultFrag.newInstance(quiz);
        frag.setTargetFragment(this, 600);
        getFragmentManager().beginTransaction().replace(R.id.quiz_main, frag, "Quiz Result").addToBackStack(null).commit();

        setSawResult(true);
        setupQuestionList();
        setupQestionAnsList();

        if(countDownTimer!=null) countDownTimer.cancel();
        countDownTimer = null;

        remainingTime.setVisibility(View.GONE);

    }

    @OnClick(R.id.quiz_pre_btn)
    public void prePage(){
        if(pager.getCurrentItem()>0) pager.setCurrentItem(pager.getCurrentItem()-1);
    }

    @OnClick(R.id.quiz_list_box)
    public void openQuestionList(){
        list_box.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.quiz_list_close_btn)
    public void closeQuestionList(){
        list_box.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {

        try{
            if(unbinder!=null) unbinder.unbind();

            if(countDownTimer!=null) countDownTimer.cancel();
            if(quiz!=null) setQuizAns(null);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.getLooper().quit();
                handler = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 601:
                    if(quiz.getIsSubmitted()){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.errorDialog(getContext(), getString(R.string.YouAlreadySubmittedThisQuiz), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        close();
                                    }
                                });
                            }
                        });
                    }else {
                        MaterialDialog.Builder builder;
                        builder = new MaterialDialog.Builder(getContext())
                                .title(R.string.SubmitQuiz)
                                .content(R.string.DoYouWantToSubmitQuiz)
                                .negativeText(R.string.Dismiss)
                                .positiveText(R.string.Submit)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        handler.post(submitQuiz);
                                    }
                                });
                        builder.build().show();
                    }
                    break;
                case 602:
                    pager.setCurrentItem(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onAttempReture(MockExamsAttemptEvent event){
        if(event.getIsSuccess()){
            BaseResponse baseResponse = event.response.body();
            String data = ResponseHandler.Checker(getContext(), baseResponse);

            if(data!=null){
                setupUI();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }



    public boolean getSawResult() {
        return sawResult;
    }

    public void setSawResult(boolean sawResult) {
        this.sawResult = sawResult;
    }

    public boolean getShowRemarks() {
        return showRemarks;
    }

    public void setShowRemarks(boolean showRemarks) {
        this.showRemarks = showRemarks;
    }

    public boolean getShowCorrectAns() {
        return showCorrectAns;
    }

    public void setShowCorrectAns(boolean showCorrectAns) {
        this.showCorrectAns = showCorrectAns;
    }


    public boolean getShowIncorrectAns() {
        return showIncorrectAns;
    }

    public void setShowIncorrectAns(boolean showIncorrectAns) {
        this.showIncorrectAns = showIncorrectAns;
    }

    public boolean getCanRedo() {
        // Review mode always reports false, whatever the quiz setting.
        if(isAttempt){
            return false;
        }else {
            return canRedo;
        }
    }

    public void setCanRedo(boolean canRedo) {
        this.canRedo = canRedo;
    }
}
