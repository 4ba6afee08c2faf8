/*
 * Shows one trainee's details in a blurred dialog and lets a manager act on them by queueing
 * background work. onCreate reads the Trainee from the arguments and sorts it into type 0, 1 or 2.
 * onCreateView fills the text views, picks which buttons appear from that type and sets the
 * extend, lock and unlock flags. The click handlers read those flags and the trainee, build
 * WorkManager requests carrying an "id", enqueue them and close the dialog. The flags are set only
 * in onCreateView, so the handlers depend on it having run first.
 */
package calvovo.ctf.smartlearning.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.AcceptTraineeWork;
import calvovo.ctf.smartlearning.works.ExtendTraineeWork;
import calvovo.ctf.smartlearning.works.LockTraineeWork;
import calvovo.ctf.smartlearning.works.UnlockTraineeJob;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TraineeInfoDialog extends SupportBlurDialogFragment {

    Unbinder unbinder;
    View v;
    WorkManager workManager;

    /*int for type*/
    // 0 = NEW trainee
    // 1 = UNCONFIRMED manager request
    // 2 = CONFIRMED manager request
    int type;
    /**
     * Set only in onCreateView for type 2; extendTrainee queues work only when this is true, so a
     * click while it is false just closes the dialog.
     */
    boolean extend = false;
    /**
     * Together with unlock, this is set from getLocked(), and at most one of the two becomes true;
     * disableTrainee picks LockTraineeWork or UnlockTraineeJob from them.
     */
    boolean lock = false;
    boolean unlock = false;

    Trainee trainee;

    @BindView(R.id.trainee_info_name)
    TextView name;
    @BindView(R.id.trainee_info_gender)
    TextView gender;
    @BindView(R.id.trainee_info_age)
    TextView age;
    @BindView(R.id.trainee_info_edu)
    TextView edu;
    @BindView(R.id.trainee_info_occ)
    TextView occ;
    @BindView(R.id.trainee_info_confirm)
    CardView confirmBtn;
    @BindView(R.id.trainee_info_extend)
    CardView extendBtn;
    @BindView(R.id.trainee_info_cancel)
    CardView cancelBtn;
    @BindView(R.id.trainee_info_disable)
    CardView disableBtn;
    @BindView(R.id.trainee_info_disable_text)
    TextView disableText;

    /**
     * Stores the Trainee under "info", the key onCreate reads back, so it survives the fragment
     * being recreated from its arguments.
     */
    public static TraineeInfoDialog newInstance(Trainee trainee) {

        Bundle args = new Bundle();
        args.putSerializable("info", trainee);
        TraineeInfoDialog fragment = new TraineeInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trainee = (Trainee) getArguments().getSerializable("info");
        workManager = WorkUtil.get();
        // No manager id gives 0; a manager id with getConfirmed() true gives 2; any other trainee
        // with a manager id gives 1.
        if (trainee.getManagerId() == null) {
            type = 0;
        } else if (trainee.getConfirmed()) {
            type = 2;
        } else {
            type = 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog content is set, so it happens
        // here; the transparent background leaves the inflated layout as the only thing drawn over
        // the blur.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.trainee_info_box_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // A NullPointerException from any step, such as a null trainee.user, is printed and stops
        // the remaining setup, but the partly filled view is still returned.
        try {
            name.setText(Utilities.getTraineeName(trainee));
            gender.setText(getString(R.string.gender_, trainee.gender));
            age.setText(getString(R.string.age_, trainee.age));
            edu.setText(getString(R.string.education_, trainee.education));
            occ.setText(getString(R.string.occupation, trainee.occupation));

            // For type 2, confirm and cancel are hidden and extend and disable are shown; extend
            // may be hidden again below.
            if (type == 2) {
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                extendBtn.setVisibility(View.VISIBLE);
                disableBtn.setVisibility(View.VISIBLE);
                // The expiry string is parsed in the device's default time zone; on a
                // ParseException lock, unlock and extend all stay false, so the disable and extend
                // buttons then only dismiss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date expiry = sdf.parse(trainee.getExpiry());
                    // A locked trainee gets the Enable label and the unlock flag; otherwise it
                    // gets the Disable label and the lock flag.
                    if (trainee.getLocked()) {
                        disableText.setText(R.string.Enable);
                        unlock = true;
                    } else {
                        disableText.setText(R.string.Disable);
                        lock = true;
                    }
                    // day holds 30 days in milliseconds: 1000*60*60*24 = 86,400,000 still fits in
                    // an int, and the 30L factor makes the product a long, 2,592,000,000.
                    long day = 1000 * 60 * 60 * 24 * 30L;
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(expiry);
                    // The time left until expiry, which becomes negative once the expiry has
                    // passed.
                    long duration = cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                    // Extension is offered only while extendCount is below 1 and less than 30 days
                    // remain. An expiry 10 days away gives about 864,000,000 ms, which is below
                    // 2,592,000,000, so the button shows; an already expired account also
                    // qualifies because its duration is negative.
                    if (trainee.user.extendCount < 1 && duration < day) {
                        extendBtn.setVisibility(View.VISIBLE);
                        extend = true;

                    } else {
                        extend = false;
                        extendBtn.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (type == 0) {
                confirmBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                extendBtn.setVisibility(View.GONE);
                disableBtn.setVisibility(View.GONE);
            } else if (type == 1) {
                confirmBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                extendBtn.setVisibility(View.GONE);
                disableBtn.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; the binder throws if it is unbound a second
        // time.
        unbinder.unbind();
    }

    /**
     * Overridden so the back and cancel views can be bound to it as click targets; it only closes
     * the dialog.
     */
    @OnClick({R.id.trainee_info_back, R.id.trainee_info_cancel})
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.trainee_info_confirm)
    public void acceptTrainee() {
        // Data takes a String here, so the numeric id is concatenated with "" to convert it.
        Data data = new Data.Builder()
                .putString("id", "" + trainee.getId())
                .build();

        OneTimeWorkRequest acceptWorkRequest = new OneTimeWorkRequest.Builder(AcceptTraineeWork.class)
                .setInputData(data)
                .build();
        workManager.enqueue(acceptWorkRequest);

        dismiss();
    }

    @OnClick(R.id.trainee_info_disable)
    public void disableTrainee() {
        // Lock and unlock send getUserId() as "id", while accept and extend send getId(); with
        // neither flag set, nothing is queued and the dialog just closes.
        if (lock) {
            //Trainee lock
            Data data = new Data.Builder()
                    .putString("id", trainee.getUserId())
                    .build();
            OneTimeWorkRequest lockWorkRequest = new OneTimeWorkRequest.Builder(LockTraineeWork.class)
                    .setInputData(data)
                    .build();
            workManager.enqueue(lockWorkRequest);
        } else if (unlock) {
            //Trainee unlock
            Data data = new Data.Builder()
                    .putString("id", trainee.getUserId())
                    .build();
            OneTimeWorkRequest unlockWorkRequest = new OneTimeWorkRequest.Builder(UnlockTraineeJob.class)
                    .setInputData(data)
                    .build();
            workManager.enqueue(unlockWorkRequest);
        }
        dismiss();
    }

    @OnClick(R.id.trainee_info_extend)
    public void extendTrainee() {
        //Extend account
        if (extend) {
            Data data = new Data.Builder()
                    .putString("id", "" + trainee.getId())
                    .build();
            OneTimeWorkRequest extendWorkRequest = new OneTimeWorkRequest.Builder(ExtendTraineeWork.class)
                    .setInputData(data)
                    .build();
            workManager.enqueue(extendWorkRequest);
        }
        dismiss();
    }
}
