package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.util.LocaleHelper;

/**
 * Base of the pages QuizPagerAdapter puts in QuizFrag's pager (QuizMCFrag, QuizFillBlankFrag) and
 * of QuizResultFrag. It has no ButterKnife bindings of its own. parent is the QuizFrag that shows
 * the page; it keeps the answers (getQuizAns/setQuizAns) and the quiz's display rules.
 */
public class QuizBaseFrag extends Fragment {
    protected View v;
    protected Unbinder unbinder;
    protected QuizFrag parent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        findParent();
    }

    /**
     * The pages share the activity's fragment manager with QuizFrag, which sits in
     * R.id.activity_main.
     */
    protected QuizFrag findParent() {
        if (parent == null) {
            try {
                if (getTargetFragment() instanceof QuizFrag) {
                    parent = (QuizFrag) getTargetFragment();
                } else if (getActivity() != null
                        && getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof QuizFrag) {
                    parent = (QuizFrag) getActivity().getSupportFragmentManager().findFragmentById(R.id.activity_main);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parent;
    }

    /** A past attempt, or an attempt whose result was seen, can't be answered any more. */
    protected boolean isLocked() {
        return parent != null && (parent.isAttempt || parent.getSawResult());
    }

    /**
     * Stores this page's answer with the parent. QuizFrag calls it when a page is selected.
     */
    public void saveAns() {
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
