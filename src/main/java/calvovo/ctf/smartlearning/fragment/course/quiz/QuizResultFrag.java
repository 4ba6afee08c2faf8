/*
 * Shows the outcome of a finished quiz attempt. onCreate reads the Quiz stored under "Quiz";
 * onCreateView inflates the layout, takes the QuizFrag in the activity's main container as parent,
 * binds the views and calls setupUI, which labels both buttons and calls saveAns. saveAns counts
 * the questions whose stored correctness flag is set, compares that count with the passing marks,
 * shows a pass or fail dialog and animates the percentage circle. The fields v, parent and
 * unbinder are inherited from QuizBaseFrag.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.util.SharedPreference;

public class QuizResultFrag extends QuizBaseFrag{
    @BindView(R.id.quiz_result_passing_score) TextView passing_score;
    @BindView(R.id.quiz_result_correct_ans) TextView correct_ans;
    @BindView(R.id.reject_score_btn) LinearLayout reject_score_btn;
    @BindView(R.id.keep_score_btn) LinearLayout keep_score_btn;
    @BindView(R.id.reject_btn_image) ImageView rejectBtnImage;
    @BindView(R.id.keep_btn_image) ImageView keepBtnImage;
    @BindView(R.id.reject_text) TextView rejectText;
    @BindView(R.id.keep_text) TextView keepText;
    @BindView(R.id.quiz_result) CircleProgressView quiz_result;
    /**
     * Count of correctly answered questions, rebuilt from zero by countTotalMark.
     */
    int totalMark = 0;
    protected Quiz quiz;

    public static  QuizResultFrag newInstance(Quiz quiz) {
        QuizResultFrag f = new QuizResultFrag();
        Bundle args = new Bundle();
        args.putSerializable("Quiz",quiz);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quiz = (Quiz) getArguments().getSerializable("Quiz");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.quiz_result_frag_layout, container, false);
        // Takes the fragment in R.id.activity_main and casts it to QuizFrag; any other fragment
        // there throws ClassCastException.
        parent = ((QuizFrag) getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main));
        unbinder = ButterKnife.bind(this,v);
        setupUI();
        return v;
    }

    protected void setupUI() {
        // The float cast keeps the fraction: 7 passing marks of 10 questions gives 0.7 × 100 =
        // "70%", and 2 of 3 gives 66.67, rounded to "67%".
        passing_score.setText(Math.round((quiz.getPassingMarks()/(float)quiz.getQuestions().size())*100)+"%");
        quiz_result.setShowTextWhileSpinning(true);
        rejectBtnImage.setImageResource(R.drawable.btn_backtocourse);
        rejectText.setText(R.string.ReviewAnswer);
        keepText.setText(R.string.Leave);

        reject_score_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops one entry, returning to the answer review.
                getFragmentManager().popBackStack();
            }
        });

        keep_score_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops are queued and run in order, so two calls drop this screen and the one
                // below it.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
        });

        saveAns();
    }

    /**
     * Resets totalMark, then counts each correct question once.
     */
    public void countTotalMark(){
        totalMark = 0;
        for(Question item : quiz.getQuestions()){
            // The stored flag is looked up by the question id as a string.
            if(SharedPreference.getQuestionCorrect(String.valueOf(item.getId()),getContext())){
                totalMark++;
            }
        }
    }

    public boolean checkRemainingChance(){
        try{
            // With maximumAttempts 3, failsCount 2 gives 3 % 3 = 0, so no chance is left;
            // failsCount 3 gives 4 % 3 = 1, so a chance returns, and the cycle repeats every 3
            // fails. maximumAttempts 0 throws ArithmeticException, which is caught and returns
            // true.
            if((1 + quiz.failsCount) % quiz.maximumAttempts == 0){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }

    }

    @Override
    public void saveAns() {
        countTotalMark();
        String message = "";
        // Equal counts pass: passing marks 7 and totalMark 7 take the else branch.
        if(quiz.getPassingMarks()>totalMark){
            quiz_result.setBarColor(ContextCompat.getColor(getActivity(),R.color.ctf_yellow));
            message = getString(R.string.Youhavefailedtheexamination);
            if(!checkRemainingChance()){
                // Appends the attempt-limit notice with maximumAttempts passed as its format
                // argument.
                message += getString(R.string.Youfailedthequiztimepleaseretakethecourselesson,(quiz.maximumAttempts+""));
            }
        }else{
            message = getString(R.string.Youhavepassedtheexamination);
            quiz_result.setBarColor(ContextCompat.getColor(getActivity(),R.color.ctf_green));
        }
        new MaterialDialog.Builder(getContext())
                .content(message)
                .positiveText(R.string.Confirm)
                .build().show();
        // Shows, for example, "7/10".
        correct_ans.setText(totalMark+"/"+quiz.getQuestions().size());
        // Integer division truncates, so 2 of 3 gives 66 while the passing label rounds to 67; an
        // empty question list throws ArithmeticException here.
        int percent =(totalMark*100)/quiz.getQuestions().size();
        quiz_result.setValue(0);
        // Animates from 0 to the value over 1500 ms.
        quiz_result.setValueAnimated(percent,1500);
    }
}
