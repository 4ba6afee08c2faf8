/*
 * Shows a data collection statement with tappable links and a checkbox, and closes itself once the
 * user confirms after ticking the box or quits. Confirming with the box ticked posts an
 * OfflineCourseRegTermsCloseEvent on the default EventBus and then goes back. Confirming with it
 * unticked shows an alert and keeps the screen open. Views are bound in onCreateView, so the click
 * handlers rely on that having run.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.events.OfflineCourseRegTermsCloseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;

public class ELearningTermFrag extends RootFrag {
    @BindView(R.id.offline_course_reg_term_checkbox)
    CheckBox checkBox;
    @BindView(R.id.reg_dis_exam_main)
    View main;
    @BindView(R.id.offline_course_reg_term_text)
    TextView disclaimer;
    ExamRegistration examReg;
    View v;

    public static ELearningTermFrag newInstance(){
        Bundle args = new Bundle();
        ELearningTermFrag frag = new ELearningTermFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while reading the argument is printed, and examReg stays null.
            examReg = (ExamRegistration) getArguments().getSerializable("examReg");
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.elearning_term_frag_layout,container,false);
        ButterKnife.bind(this,v);
        // LinkMovementMethod makes the links inside the disclaimer text respond to taps.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public int getChildFragID() {
        return R.id.reg_dis_exam_child;
    }

    @Override
    public void setMainBox() {
        // Hands the bound reg_dis_exam_main view to the inherited mainbox field.
        mainbox = main;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public String getTitle() {
        return getString(R.string.exam_registration);
    }

    @Override
    public int backMode() {
        return 2;
    }

    @OnClick(R.id.offline_course_reg_term_confirm)
    public void openExamList(){
        // The checkbox is read at click time, so ticking it and then unticking it before
        // confirming still leads to the alert.
        if(checkBox.isChecked()){
            // The event goes out before the back navigation closes this screen.
            EventBus.getDefault().post(new OfflineCourseRegTermsCloseEvent());
            getActivity().onBackPressed();
        }
        else {
            DialogUtil.simpleAlert(getActivity(), R.string.PleasereadandagreethePersonalDataCollectionStatement);
        }
    }

    @OnClick(R.id.offline_course_reg_term_quit)
    public void dismiss() {
        getActivity().onBackPressed();
    }
}
