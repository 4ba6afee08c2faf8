/*
 * Builds quiz pages from a quiz's questions, creating all page fragments up front in the
 * constructor and serving them to the pager by index. Multiple-choice questions get a QuizMCFrag
 * that receives the mock flag, and cloze questions get a QuizFillBlankFrag without it. Any other
 * type is skipped, so a page index can differ from the question index.
 */
package calvovo.ctf.smartlearning.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizBaseFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizFillBlankFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizMCFrag;

import java.util.ArrayList;

public class QuizPagerAdapter extends FragmentStatePagerAdapter {
    protected ArrayList<QuizBaseFrag> fragmentList;

    protected Quiz quiz;

    public QuizPagerAdapter(@NonNull FragmentManager fm, Quiz quiz, Boolean isMock) {
        super(fm);
        this.quiz = quiz;
        fragmentList = new ArrayList<>();
        for (Question question : this.quiz.getQuestions()) {
            switch (question.getType()) {
                case "QuizMc":
                    fragmentList.add(QuizMCFrag.newInstance(question, isMock));
                    break;
                case "QuizCloze":
                    fragmentList.add(QuizFillBlankFrag.newInstance(question));
                    break;
                // For example, three questions where the second has another type give two pages,
                // and page 1 shows the third question.
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public QuizBaseFrag getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
