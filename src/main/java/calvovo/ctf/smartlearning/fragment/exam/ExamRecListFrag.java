/*
 * Variant of ExamListFrag that keeps all loading, paging and filtering and changes only the title.
 * It adds a subscriber that, on PendingAcceptBackEvent, shows an enrolment-successful dialog and
 * reloads the list from page one.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.PendingAcceptBackEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamRecListFrag extends ExamListFrag {

    /**
     * Without a mode the fragment runs as the plain list (mode 0); paging through records happens
     * only with mode 1.
     */
    public static ExamRecListFrag newInstance() {
        Bundle args = new Bundle();
        ExamRecListFrag fragment = new ExamRecListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public static ExamRecListFrag newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode",mode);
        ExamRecListFrag fragment = new ExamRecListFrag();
        fragment.setArguments(args);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPendingAcceptBack(PendingAcceptBackEvent event){
        // The dialog only has a close button, and the refresh starts at once without waiting for
        // it to be dismissed.
        new MaterialDialog.Builder(getActivity()).content(R.string.EnrolmentSuccessful).negativeText(R.string.Close).show();
        onRefresh();
    }

    @Override
    public String getTitle() {
        return getString(R.string.ExamRecord);
    }
}
