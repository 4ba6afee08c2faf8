/*
 * Collects a trainee's name and email for an exam so a manager or admin can refer and assign them.
 * newInstance stores the exam and an isAdminAssign flag; onCreate reads them back and opens an
 * information dialog. sendRefer requires the checkbox to be ticked and both fields to be filled.
 * It then hides this screen's content and opens ConfirmReferAssignFrag in the child container with
 * the entered values. A ConfirmManagerAssign event, received only between onStart and onStop,
 * closes the screen by pressing Back.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReferAndAssignTraineeFrag extends RootFrag {

    @BindView(R.id.refer_main)
    View main;
    @BindView(R.id.refer_name_input)
    EditText name;
    @BindView(R.id.refer_email_input)
    EditText email;
    @BindView(R.id.confirm_offline_course_enrol_btn)
    Button referBtn;
    @BindView(R.id.refer_checkbox_btn)
    CheckBox checkBox;

    Exam exam;

    View loading;
    View rootView;

    /**
     * Passed unchanged to ConfirmReferAssignFrag. A missing argument reads as false.
     */
    boolean isAdminAssign = false;

    public static ReferAndAssignTraineeFrag newInstance(Exam exam, boolean isAdminAssign) {

        Bundle args = new Bundle();
        args.putSerializable("exam", exam);
        args.putBoolean("isAdminAssign", isAdminAssign);
        ReferAndAssignTraineeFrag fragment = new ReferAndAssignTraineeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exam = (Exam) getArguments().getSerializable("exam");
        isAdminAssign = getArguments().getBoolean("isAdminAssign", false);

        // The dialog is shown at creation, before the view exists, so it appears each time the
        // fragment is created.
        showInfo();
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_trainee);
    }

    @OnClick(R.id.refer_info_btn)
    public void showInfo() {
        // The positive button (labelled Dismiss) leaves the screen through Back. The negative
        // button has no callback here. Because cancelable is false, a Back press or an outside
        // touch cannot close the dialog.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.ConfirmRegistration_)
                .content(getString(R.string.ImportantNote))
                .negativeText(R.string.Confirm)
                .positiveText(R.string.Dismiss)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getActivity().onBackPressed();
                    }
                })
                .cancelable(false)
                .build()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.assign_and_refer_trainees_frag_layout, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.confirm_offline_course_enrol_btn)
    public void sendRefer() {
        Utilities.hideKeyboard(getActivity());
        // Both fields need at least one character, and the checkbox must be ticked. If any check
        // fails, the same checkbox alert is shown; for example, a ticked box with an empty email
        // still gets that alert.
        if (checkBox.isChecked() && name.length() > 0 && email.length() > 0) {

            // Hides this screen's content so that only the child container shows the confirmation.
            hideAll();

            ConfirmReferAssignFrag newFrag = ConfirmReferAssignFrag.newInstance(exam,
                    name.getText().toString(),
                    email.getText().toString(),
                    isAdminAssign);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Added to the back stack so that Back from the confirmation returns to this form with
            // its entered values.
            transaction.replace(getChildFragID(), newFrag, "Confirm Refer and Assign Trainees")
                    .addToBackStack(null)
                    .commit();
        } else {
            DialogUtil.simpleAlert(getActivity(), R.string.Pleasetickthecheckboxfirst);
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public int getChildFragID() {
        return R.id.refer_child;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of running it inside the poster's
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign event) {
        // Presses Back to leave this screen when a ConfirmManagerAssign event arrives.
        getActivity().onBackPressed();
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
}
