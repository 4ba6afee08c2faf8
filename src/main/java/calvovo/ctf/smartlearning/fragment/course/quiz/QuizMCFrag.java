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

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A multiple-choice question page ("QuizMc"). Each choice is a choice_layout row whose tick shows
 * the selection. The answer is kept in the parent's quiz answers as {questionId: {choiceId:
 * selected}}, the shape QuizFrag.getAnsJson submits. For every change the page also records
 * whether the answer is correct (every choice selected exactly when it is correct) and whether as
 * many choices are selected as there are correct ones ("match choice"), which QuizFrag uses to
 * tell an answered question. After the result is seen, or for a past attempt, the choices are
 * locked and coloured by correctness as the quiz allows.
 */
public class QuizMCFrag extends QuizBaseFrag {

    @BindView(R.id.quiz_mc_question_text)
    protected TextView questionText;
    @BindView(R.id.quiz_mc_choice_list)
    protected LinearLayout choiceList;

    protected Question question;
    protected boolean isMock = false;
    protected JSONObject selection = new JSONObject();

    public static QuizBaseFrag newInstance(Question question, boolean isMock) {
        QuizMCFrag f = new QuizMCFrag();
        Bundle args = new Bundle();
        args.putSerializable("Question", question);
        args.putBoolean("isMock", isMock);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (Question) getArguments().getSerializable("Question");
        isMock = getArguments().getBoolean("isMock", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.quiz_mc_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        findParent();
        setupUI();
        return v;
    }

    protected String qID() {
        return String.valueOf(question.getId());
    }

    protected List<Choice> choices() {
        if (question.body != null && question.body.choices != null)
            return question.body.choices;
        return question.choices;
    }

    protected void setupUI() {
        questionText.setText(question.getContent());
        choiceList.removeAllViews();
        loadSelection();

        List<Choice> choices = choices();
        if (choices == null)
            return;
        for (final Choice choice : choices) {
            final View row = LayoutInflater.from(getContext()).inflate(R.layout.choice_layout, choiceList, false);
            TextView content = row.findViewById(R.id.mc_choice_content);
            final ImageView kick = row.findViewById(R.id.mc_choice_kick);
            content.setText(choice.content);
            kick.setVisibility(isSelected(choice) ? View.VISIBLE : View.INVISIBLE);

            if (isLocked()) {
                markCorrectness(row, content, choice);
            } else {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean selected = !isSelected(choice);
                        try {
                            selection.put(String.valueOf(choice.id), selected);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        kick.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                        saveAns();
                    }
                });
            }
            choiceList.addView(row);
        }
    }

    /**
     * A past attempt shows what was submitted; otherwise the answer saved with the parent.
     */
    protected void loadSelection() {
        selection = new JSONObject();
        try {
            if (parent != null && parent.isAttempt) {
                for (Choice choice : choices()) {
                    boolean selected = choice.getResponse() != null && choice.getResponse().getSelected();
                    selection.put(String.valueOf(choice.id), selected);
                }
            } else if (parent != null) {
                JSONObject answers = parent.getQuizAns();
                if (answers != null && answers.has(qID()) && !answers.isNull(qID()))
                    selection = answers.getJSONObject(qID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isSelected(Choice choice) {
        return selection.optBoolean(String.valueOf(choice.id), false);
    }

    /**
     * Green for a correct choice and red for a wrongly selected one, each only when the quiz shows
     * that kind of answer. Mock exams show no marks.
     */
    protected void markCorrectness(View row, TextView content, Choice choice) {
        if (isMock || parent == null)
            return;
        if (choice.isCorrect && parent.getShowCorrectAns()) {
            content.setTextColor(ContextCompat.getColor(getContext(), R.color.ctf_green));
        } else if (!choice.isCorrect && isSelected(choice) && parent.getShowIncorrectAns()) {
            content.setTextColor(ContextCompat.getColor(getContext(), R.color.ctf_background_red));
        }
    }

    @Override
    public void saveAns() {
        if (parent == null || isLocked() || question == null || choices() == null)
            return;
        try {
            int correctCount = 0;
            int selectedCount = 0;
            boolean correct = true;
            for (Choice choice : choices()) {
                boolean selected = isSelected(choice);
                // Every choice gets an entry, unselected ones as false.
                selection.put(String.valueOf(choice.id), selected);
                if (choice.isCorrect)
                    correctCount++;
                if (selected)
                    selectedCount++;
                if (selected != choice.isCorrect)
                    correct = false;
            }
            SharedPreference.setQuestionCorrect(qID(), correct, getContext());
            SharedPreference.setQuestionMatchChoice(qID(), selectedCount > 0 && (correctCount == 0 || selectedCount == correctCount), getContext());

            JSONObject answers = parent.getQuizAns();
            if (answers == null)
                answers = new JSONObject();
            answers.put(qID(), selection);
            parent.setQuizAns(answers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
