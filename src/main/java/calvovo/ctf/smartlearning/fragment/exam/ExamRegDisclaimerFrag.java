/*
 * Shows a personal-data statement with a checkbox that must be ticked before the user can
 * continue. It has two modes. When an ExamRegistration was passed in, confirming posts an
 * ExamRegDisclaimerCloseEvent and goes back. Without one, confirming opens ExamListFrag in this
 * screen's child container. Quitting only presses back.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.events.ExamRegDisclaimerCloseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;

public class ExamRegDisclaimerFrag extends RootFrag {

    @BindView(R.id.reg_dis_exam_main)
    View main;

    @BindView(R.id.exam_reg_disclaimer_checkbox)
    CheckBox checkBox;

    @BindView(R.id.exam_reg_disclaimer_text)
    TextView disclaimer;

    View v;

    ExamRegistration examReg;

    public static ExamRegDisclaimerFrag newInstance() {
        Bundle args = new Bundle();
        ExamRegDisclaimerFrag fragment = new ExamRegDisclaimerFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The registration is stored as a Serializable under "examReg", which onCreate reads back.
     */
    public static ExamRegDisclaimerFrag newInstance(ExamRegistration examReg) {
        Bundle args = new Bundle();
        args.putSerializable("examReg", examReg);
        ExamRegDisclaimerFrag fragment = new ExamRegDisclaimerFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The no-argument factory stores no "examReg", so this yields null. An exception also
            // leaves examReg null. Either way, confirming opens the exam list.
            examReg = (ExamRegistration) getArguments().getSerializable("examReg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.exam_reg_disclaimer_frag_layout, container, false);
        ButterKnife.bind(this,v);
        // Makes links inside the disclaimer text respond to taps.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void updateUI() {

    }

    @OnClick(R.id.exam_reg_disclaimer_confirm)
    public void openExamList(){
        // Without the tick, only the alert is shown and the screen stays where it is.
        if (checkBox.isChecked()) {
            if (examReg != null) {
                // Subscribers are told about the agreement, and then this screen is left through a
                // back press.
                EventBus.getDefault().post(new ExamRegDisclaimerCloseEvent());
                getActivity().onBackPressed();
            } else {
                hideAll();
                ExamListFrag newFrag = ExamListFrag.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Added to the back stack so that back returns to the disclaimer.
                transaction.replace(getChildFragID(), newFrag, "ExamList")
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            DialogUtil.simpleAlert(getActivity(),R.string.PleasereadandagreethePersonalDataCollectionStatement);
        }
    }

    @OnClick(R.id.exam_reg_disclaimer_quit)
    public void dismiss(){
        getActivity().onBackPressed();
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public int getChildFragID() {
        return R.id.reg_dis_exam_child;
    }

    @Override
    public String getTitle() {
        return getString(R.string.exam_registration);
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }
}
