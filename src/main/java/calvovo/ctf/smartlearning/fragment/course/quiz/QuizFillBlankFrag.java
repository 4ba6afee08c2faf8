/*
 * Shows one fill-in-the-blank question in QuizFrag's pager and keeps its typed text in step with
 * the parent's answer map. onCreate reads the Question from the arguments. onCreateView binds the
 * views, resolves the parent and runs setupUI. setupUI restores the saved text, then either locks
 * the field or attaches a watcher. Each edit then goes through saveAns, which rewrites this
 * question's entry in the parent's answers and records in SharedPreference whether the text is
 * correct.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.util.SharedPreference;

import org.json.JSONObject;

/**
 * A fill-in-the-blank question page ("QuizCloze"). The typed text is kept in the parent's quiz
 * answers as {questionId: {"response": text}}; "response" is the name the server gives the
 * submitted text of a past attempt (Question.response). The answer counts as correct when it
 * equals Question.body.answer, ignoring case and surrounding spaces. After the result is seen, or
 * for a past attempt, the field is locked and the expected answer is shown if the quiz shows
 * correct answers.
 */
public class QuizFillBlankFrag extends QuizBaseFrag {

    /**
     * The three views are set by ButterKnife.bind in onCreateView and nulled by the unbinder in
     * onDestroyView, so they are usable only between those calls.
     */
    @BindView(R.id.quiz_fill_blank_question_text)
    protected TextView questionText;
    @BindView(R.id.quiz_fill_blank_answer_text)
    protected EditText answerText;
    @BindView(R.id.quiz_fill_blank_correct_text)
    protected TextView correctText;

    /**
     * Read from the "Question" argument in onCreate; qID, setupUI and expectedAnswer dereference
     * it directly.
     */
    protected Question question;

    /**
     * The question travels in the arguments Bundle so the fragment can be rebuilt with it; the
     * "Question" key must match the one onCreate reads.
     */
    public static QuizBaseFrag newInstance(Question question) {
        QuizFillBlankFrag f = new QuizFillBlankFrag();
        Bundle args = new Bundle();
        args.putSerializable("Question", question);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled by newInstance, so this page must be created through it.
        question = (Question) getArguments().getSerializable("Question");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.quiz_fill_blank_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        // findParent only searches while parent is still null, so this retries a lookup that found
        // nothing in onCreate; setupUI needs parent to restore and lock the answer.
        findParent();
        setupUI();
        return v;
    }

    /**
     * Answer keys and SharedPreference keys are the question id as a string, so id 42 becomes
     * "42".
     */
    protected String qID() {
        return String.valueOf(question.getId());
    }

    protected String expectedAnswer() {
        // Null when the question has no body; then no expected answer is shown and every non-empty
        // text is recorded as incorrect.
        return question.body != null ? question.body.answer : null;
    }

    protected void setupUI() {
        questionText.setText(question.getContent());
        // Hidden by default; only the locked branch below makes it visible.
        correctText.setVisibility(View.GONE);

        String saved = null;
        // For a past attempt the submitted text comes from the question itself, not from the
        // parent's answers.
        if (parent != null && parent.isAttempt) {
            saved = question.response;
        } else if (parent != null) {
            try {
                JSONObject answers = parent.getQuizAns();
                // The has and isNull checks cover both a missing key and an explicit JSON null;
                // either leaves saved null and the field empty.
                if (answers != null && answers.has(qID()) && !answers.isNull(qID()))
                    saved = answers.getJSONObject(qID()).optString("response", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (saved != null)
            answerText.setText(saved);

        // A locked page gets no watcher, so its text reaches saveAns only through a direct call,
        // which the isLocked check in saveAns then rejects.
        if (isLocked()) {
            answerText.setEnabled(false);
            // parent is non-null here, because isLocked returns false when parent is null.
            if (parent.getShowCorrectAns() && expectedAnswer() != null) {
                correctText.setText(expectedAnswer());
                correctText.setVisibility(View.VISIBLE);
            }
        } else {
            // The watcher is added after the restored text is set, so restoring does not trigger a
            // save; from then on each edit saves the whole answer again.
            answerText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveAns();
                }
            });
        }
    }

    /**
     * An empty field removes the answer, so the question counts as unanswered.
     */
    @Override
    public void saveAns() {
        // A null answerText means the view is unbound, so a call after onDestroyView does nothing.
        if (parent == null || isLocked() || question == null || answerText == null)
            return;
        try {
            // Trimmed once here: "  Paris " is stored as "Paris" and then matches an expected
            // answer of "paris", since the comparison trims that side and ignores case.
            String text = answerText.getText().toString().trim();
            JSONObject answers = parent.getQuizAns();
            // A fresh map is started when the parent has none; setQuizAns below hands the result
            // back in either case.
            if (answers == null)
                answers = new JSONObject();
            if (text.equals("")) {
                // Removing a key that is absent has no effect, so clearing an already empty field
                // changes nothing.
                answers.remove(qID());
                SharedPreference.setQuestionCorrect(qID(), false, getContext());
            } else {
                JSONObject obj = new JSONObject();
                obj.put("response", text);
                answers.put(qID(), obj);
                String expected = expectedAnswer();
                SharedPreference.setQuestionCorrect(qID(), expected != null && expected.trim().equalsIgnoreCase(text), getContext());
            }
            // The map is written back even when it was changed in place, so the parent gets a set
            // call after every change.
            parent.setQuizAns(answers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
