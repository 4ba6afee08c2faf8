/*
 * Collects a pre-recruit's last name, first name and email, queues background work to create the
 * account, and reacts to the result delivered over EventBus. onClickCreate validates the input and
 * packs it into WorkManager Data for CreatePreRecruitWork. The outcome arrives as a
 * CreatePreRecruitEvent on the main thread, which shows either a success dialog leading to the
 * main page or an alert chosen from the HTTP status and error code. Events are delivered only
 * between registration in onStart and unregistration in onStop. A separate event opens the offline
 * course list, and view setup limits the name fields to capital letters and spaces.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CreatePreRecruitEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseRegTermsCloseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseListingFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CreatePreRecruitWork;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreatePreRecruitAccountFrag extends RootFrag {

    @BindView(R.id.offline_course_main)
    View main;

    @BindView(R.id.offline_course_main_box)
    View box;

    @BindView(R.id.pre_recruit_last_name)
    EditText last_name;

    @BindView(R.id.pre_recruit_first_name)
    EditText first_name;

    @BindView(R.id.pre_recruit_email)
    EditText email;

    protected Unbinder unbinder;

    View v;

    /**
     * As in the confirmation fragment, uihandler belongs to the creating thread, while backhandler
     * is set later on backthread and is null until then.
     */
    protected Handler uihandler;
    protected Handler backhandler;
    protected Thread  backthread;
    protected WorkManager workManager;

    public CreatePreRecruitAccountFrag() {
    }

    public static CreatePreRecruitAccountFrag newInstance() {
        Bundle args = new Bundle();
        CreatePreRecruitAccountFrag fragment = new CreatePreRecruitAccountFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment init
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once per fragment creation through WorkUtil.
        this.workManager = WorkUtil.get();
    }

    //Init EditText with spaces and capital letters
    private void setEditTextInputType() {
        try {
            last_name.setFilters(new InputFilter[]{ new InputFilter.AllCaps() });
            first_name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            // Accepted set: a–z, A–Z and the space character. Digits and punctuation are not in
            // it.
            final String regular = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ";
            last_name.setKeyListener(new DigitsKeyListener(Locale.getDefault()) {
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return regular.toCharArray();
                }
            });
            first_name.setKeyListener(new DigitsKeyListener(Locale.getDefault()) {
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return regular.toCharArray();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false; the framework attaches the returned
        // view.
        v = LayoutInflater.from(getActivity())
                .inflate(R.layout.create_pre_recruit_account_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, v);
        show();
        uihandler   =   new Handler();
        // The Looper must be prepared before the Handler is built. Looper.loop blocks until
        // onDestroyView quits it.
        backthread  =   new Thread(){
            public void run() {
                try {

                    Looper.prepare();
                    backhandler = new Handler();
                    Looper.loop();

                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start();
        // Runs after ButterKnife.bind, so the EditText fields are already set.
        setEditTextInputType();
        return v;
    }

    protected void show(){
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);

        main.setAnimation(fadeIn);
    }

    /**
     * Get current child fragment ID
     * @return
     */
    @Override
    public int getChildFragID() {
        return R.id.offline_course_main;
    }

    /**
     * Set current fragment box id
     */
    @Override
    public void setMainBox() {
        mainbox = box;
    }

    /**
     * Set back button mode
     * @return this fragment will be backed to main programmatically
     */
    @Override
    public int backMode() {
        return 2;
    }

    /**
     * UI update for this fragment
     * Not in use
     */
    @Override
    public void updateUI() {

    }

    /**
     * Fragment title getter
     * @return
     */
    @Override
    public String getTitle() {
        return getString(R.string.offline_courses);
    }

    @OnClick(R.id.create_pre_recruit_btn)
    public void onClickCreate() {
        try {
            // Names are trimmed and upper-cased; the email is only trimmed. For example, last "
            // chan " and first "tai man" become "CHAN" and "TAI MAN".
            String last_name_val = last_name.getEditableText().toString().trim().toUpperCase();
            String first_name_val = first_name.getEditableText().toString().trim().toUpperCase();
            String email_val = email.getEditableText().toString().trim();

            // A field holding only spaces counts as empty after trimming. It shows a toast and
            // queues no work.
            if(last_name_val.isEmpty() || first_name_val.isEmpty() || email_val.isEmpty()) {
                Toast.makeText(getActivity(), R.string.Pleaseinputalltheinfo, Toast.LENGTH_SHORT).show();
            }else{
                // Last name first, one space between: the example above gives "CHAN TAI MAN".
                String name = last_name_val + " " + first_name_val;

                // Input keys are "name" and "email". Exceptions while reading fields or queueing
                // are only printed, so a failed click leaves the form unchanged.
                Data data = new Data.Builder()
                        .putString("name", name)
                        .putString("email", email_val)
                        .build();

                //Enqueue works
                worker.enqueue(
                        new OneTimeWorkRequest.Builder(CreatePreRecruitWork.class)
                                .setInputData(data)
                                .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the host to BOCMainActivity. If the cast or the call throws, it falls back to a back
     * press on the activity.
     */
    public void openMainPage() {
        try {
            ((BOCMainActivity) getActivity()).openMainPage();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().onBackPressed();
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread after the posting call returns, rather than
     * calling this inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCreatePreRecruit(final CreatePreRecruitEvent event) {
        try {
            // Success needs both a completed connection and a successful response. Checker gets
            // the body, and its return value is not used. The dialog quotes the email currently in
            // the field.
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()){
                BaseResponse baseResponse = event.getResponse().body();
                ResponseHandler.Checker(getActivity(), baseResponse);

                // Not cancelable, so back or an outside tap cannot dismiss it; only Confirm leads
                // on, to openMainPage.
                new MaterialDialog.Builder(getActivity())
                        .content(getString(R.string.Prerecruitaccounthasbeencreated, email.getEditableText().toString().trim()))
                        .positiveText(R.string.Confirm)
                        .cancelable(false)
                        .onPositive((dialog, which) -> openMainPage())
                        .build()
                        .show();
            } else if(event.getResponse().code() == 422) {
                // Starts at 100 so that an unparsable error body falls to the default alert. Codes
                // 10, 11 and 12 pick name-specific alerts; any other code, for example 100 or 5,
                // shows the already-registered email alert.
                int err_code = 100;

                try {
                    // The error body is read as a string and parsed as a BaseResponse. Bad JSON or
                    // a missing error object throws, is caught here, and leaves err_code at 100.
                    BaseResponse err_response = new Gson().fromJson(event.getResponse().errorBody().string(), BaseResponse.class);
                    err_code = err_response.getError().getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (err_code) {
                    case 10:
                        uiHandler.post(() -> DialogUtil.simpleAlert(getActivity(), R.string.RecruitNameMustOnlyContainEnglishLettersAndSpaces));
                        break;
                    case 11:
                        uiHandler.post(() -> DialogUtil.simpleAlert(getActivity(), R.string.RecruitNameMustOnlyContainAtLeast2Words));
                        break;
                    case 12:
                        uiHandler.post(() -> DialogUtil.simpleAlert(getActivity(), R.string.RecruitNameCannotBeTheSameAsExistingManagerName));
                        break;
                    default:
                        uiHandler.post(() -> DialogUtil.simpleAlert(getActivity(), R.string.Thisemailaddresshasbeenregistered));
                }
            } else {
                // Any other unsuccessful status shows the generic failure alert.
                uiHandler.post(() -> DialogUtil.simpleAlert(getActivity(), R.string.Referral_Email_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UI destroyer
     */
    @Override
    public void onDestroyView() {
        // Quitting the background Looper ends its thread; unbinding then releases the bound views
        // and click listener.
        if (backhandler != null) backhandler.getLooper().quit();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration pairs with the unregister in onStop, so both subscriber methods run only
        // while the fragment is started. EventBus rejects registering the same subscriber twice,
        // and this pairing avoids it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    public void openOfflineCourseList() {
        hideAll();
        OfflineCourseListingFrag newFrag = OfflineCourseListingFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Unlike the confirmation screen's swap, this replacement is added to the back stack, so
        // back returns to this form.
        transaction.replace(getChildFragID(), newFrag, "Offline Course Listing").addToBackStack(null).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onOfflineCourseRegTermsCloseEvent(OfflineCourseRegTermsCloseEvent event) {
        openOfflineCourseList();
    }
}
