/*
 * Builds the management screen: it inflates its layout, binds the views, and enqueues two
 * background work requests on creation and on every swipe-to-refresh. Between onStart and onStop
 * it listens on the default EventBus for the results. CurrentUserEvent results are parsed into a
 * User and stored with SharedPreference. RegistrationCountEvent results set a badge on the
 * enrolment-confirmation button, capped at "99+". Each button calls hideAll and then swaps a
 * sub-screen into the child container with a back-stack entry. A ConfirmManagerAssign event shows
 * a result dialog and then reloads the data.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.events.ManagementUpdateEvent;
import calvovo.ctf.smartlearning.events.RegistrationCountEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.RegistrationCountWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class BOCManagementFrag extends RootFrag {

    /**
     * Root view from onCreateView; the binding and everything drawn here hang off it.
     */
    View v;

    @BindView(R.id.man_main_box)
    View mainBox;

    @BindView(R.id.confirm_offline_course_enrol_btn)
    CardView refBtn;

    @BindView(R.id.confirm_offline_course_enrol_counter)
    TextView confirmEnrolCounter;

    @BindView(R.id.management_refresh)
    SwipeRefreshLayout refresh ;

    /**
     * The arguments bundle is empty; the fragment needs no input and loads its data itself.
     */
    public static BOCManagementFrag newInstance() {
        Bundle args = new Bundle();
        BOCManagementFrag fragment = new BOCManagementFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bocmanagement_frag, container, false);
        // Binding must follow inflation and come before anything that uses refresh or the counter,
        // or those fields are still null.
        ButterKnife.bind(this, v);


        // First load as soon as the view exists; the badge and stored user change only when the
        // matching events reach the handlers below.
        getData();
        // A swipe reloads both requests; the spinner it starts is stopped in onTraineeExamReg, not
        // here.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        return v;
    }

    /**
     * Each open method hides the current content, then replaces whatever is in getChildFragID()
     * with a new sub-screen through getFragmentManager(). Adding the transaction to the back stack
     * lets Back restore the previous content; the tag string only names the entry.
     */
    @OnClick(R.id.create_prerecruit_acc_btn)
    public void openRegisteredTraineesConfirm() {

        hideAll();
        Fragment newFrag = CreatePreRecruitAccountConfirmFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Create Pre-Recruit Account Confirm").addToBackStack(null).commit();
    }

    /**
     * Same pattern as the buttons, but it goes straight to the account-creation screen instead of
     * its confirmation step, and no view click is bound to it.
     */
    public void openRegisteredTrainees() {

        hideAll();
        Fragment newFrag = CreatePreRecruitAccountFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Create Pre-Recruit Account").addToBackStack(null).commit();
    }

    /**
     * Opens the list whose pending count is shown on this button's badge.
     */
    @OnClick(R.id.confirm_offline_course_enrol_btn)
    public void openReferTrainees() {

        hideAll();
        Fragment newFrag = ConfirmOfflineCourseEnrollmentListFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Confirm Offline Course Enrollment List").addToBackStack(null).commit();
    }

    @OnClick(R.id.manage_assign_offline_course_btn)
    public void openConfirmExam() {

        hideAll();
        Fragment newFrag = ManagerAssignOfflineCourseListingFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Manger Assign Offline Course Listing").addToBackStack(null).commit();
    }

    @OnClick(R.id.offline_courses_enrolment_history_btn)
    public void openExamRecord() {

        hideAll();
        Fragment newFrag = ManagerOfflineCourseEnrollHistoryFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Exam Record").addToBackStack(null).commit();
    }

    @OnClick(R.id.courses_enrolment_history_btn)
    public void openDownlineEnrolmentHistory() {

        hideAll();
        Fragment newFrag = DownlineCourseEnrollHistoryFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "DownlineCourseEnrollHistory").addToBackStack(null).commit();
    }

    @Override
    public int backMode() {

        // While a sub-screen is shown in the child container, that screen decides the back mode;
        // otherwise this screen answers 4.
        RootFrag tmp = getChildFrag();
        if (tmp != null)
            return tmp.backMode();
        return 4;
    }

    @Override
    public String getTitle() {
        return getString(R.string.Management);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Container that all open methods replace; it must exist in bocmanagement_frag.
     */
    @Override
    public int getChildFragID() {
        return R.id.management_main_frag;
    }

    @Override
    public void setMainBox() {
        // Hands the bound root box to the inherited mainbox field used by the base class.
        mainbox = mainBox;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop so the fragment is registered once per start. Events
        // posted while it is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With a referral code, it shows a success dialog whose Share button sends the code as plain
     * text. Without one, it shows a short confirmation. Either way it reloads, because the pending
     * count may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign event) {

        if (event.refer != null) {
            // autoDismiss(false) keeps the dialog open after Share returns from the chooser; only
            // Close dismisses it explicitly.
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.ExamReservationSuccessful))
                    .content(getString(R.string.Youhavesuccessfullyreservedtheexamfor_Pleasesharethereferralcode_tocompletetheregistration, event.name, event.refer))
                    .negativeText(getString(R.string.Close))
                    .positiveText(getString(R.string.Share))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {

                                // Generic ACTION_SEND text, so any app that accepts plain text can
                                // take the message built from the app name, the link and
                                // event.refer.
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));


                                String link = "https://share.app.example/sharelink.html";
                                String sAux = getString(R.string.referalcodemessage2, getString(R.string.app_name), link, event.refer);
                                i.putExtra(Intent.EXTRA_TEXT, sAux);
                                // A chooser is always shown. Failures such as no matching activity
                                // are only logged, leaving the dialog open.
                                startActivity(Intent.createChooser(i, getString(R.string.Shareto)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            })
                    .autoDismiss(false)
                    .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.SuccessfullyAssignedExam))
                    .negativeText(getString(R.string.Close))
                    .show();
        }
        getData();
    }

    /**
     * The two one-time requests are independent and have no ordering between them. If enqueueing
     * throws, the exception is logged and no refresh happens.
     */
    public void getData() {

        try {
            worker.enqueue(new OneTimeWorkRequest.Builder(RegistrationCountWork.class).build());
            worker.enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread; getData only enqueues work, so it touches no views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void managementUpdate(ManagementUpdateEvent event) {

        getData();
    }

    /**
     * Only a connected call with a 2xx response is used. A null result from
     * ResponseHandler.Checker leaves the stored user unchanged, and parse errors are logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCurrentUserEvent(CurrentUserEvent event) {

        if (event.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    //Get the raw String from the response
                    BaseResponse baseResponse = response.body();
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if (data != null) {

                        Gson gson = new Gson();
                        // The checked payload is a JSON string for one User object.
                        User currentUser = gson.fromJson(data, User.class);

                        SharedPreference.setUser(currentUser, getContext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The refresh spinner is stopped before any check, so it ends even when the call failed or
     * returned nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeExamReg(RegistrationCountEvent event) {

        try {
            if (refresh.isRefreshing())
                refresh.setRefreshing(false);
            if (event.getConnectionSuccess()) {
                if (event.getResponse().isSuccessful()) {
                    //Get the raw String from the response
                    BaseResponse baseResponse = event.getResponse().body();
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    // An empty payload leaves the badge as it was. Any exception in this block,
                    // such as a missing body, is logged by the outer catch.
                    if (!data.equals("")) {
                        try {
                            // Examples: "7" shows "7", "150" shows "99+", "0" or a negative value
                            // hides the badge, and "abc" throws NumberFormatException and also
                            // hides it.
                            int pending = Integer.parseInt(data);
                            if (pending > 0) {
                                confirmEnrolCounter.setVisibility(View.VISIBLE);
                                if (pending > 99) {
                                    confirmEnrolCounter.setText("99+");
                                } else {
                                    confirmEnrolCounter.setText("" + pending);
                                }
                            } else {
                                confirmEnrolCounter.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            confirmEnrolCounter.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
