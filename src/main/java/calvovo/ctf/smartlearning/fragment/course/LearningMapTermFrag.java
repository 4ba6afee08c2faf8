/*
 * Confirms the terms screen inherited from ELearningTermFrag. With checkBox ticked, it posts
 * LearningMapRegTermsCloseEvent and goes back; otherwise an alert asks the user to read and agree
 * to the statement.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;

import butterknife.OnClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.LearningMapRegTermsCloseEvent;
import calvovo.ctf.smartlearning.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;

public class LearningMapTermFrag extends ELearningTermFrag {
    public static LearningMapTermFrag newInstance() {
        Bundle args = new Bundle();
        LearningMapTermFrag fragment = new LearningMapTermFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @OnClick(R.id.offline_course_reg_term_confirm)
    public void openExamList() {
        // checkBox is inherited; the event is posted before onBackPressed pops this screen.
        if (this.checkBox.isChecked()) {
            EventBus.getDefault().post(new LearningMapRegTermsCloseEvent());
            getActivity().onBackPressed();
        } else {
            DialogUtil.simpleAlert(getActivity(), R.string.PleasereadandagreethePersonalDataCollectionStatement);
        }
    }
}
