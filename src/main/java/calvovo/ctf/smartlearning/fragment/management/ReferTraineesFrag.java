/*
 * Collects a trainee's name, email and phone, sends them as a one-off background work request once
 * the checkbox is ticked, and then shows the returned referral code with an option to share it. A
 * dedicated thread with its own Looper, started in the constructor, runs the Runnable built by
 * referrals. That Runnable encrypts the JSON through keyTools and enqueues ReferralsWork, while
 * the loading view is toggled through uiHandler. onReferral handles ReferralsEvent posts on the
 * main thread, but only between onStart and onStop, while the fragment is registered with the
 * default EventBus. onDestroy quits the thread's Looper, and onDestroyView releases the
 * ButterKnife bindings.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ReferralsEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ReferralsWork;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferTraineesFrag extends RootFrag {

    /**
     * Owns the Looper behind handler; handler is assigned on that thread, so it stays null until
     * the thread has run Looper.prepare.
     */
    protected Thread networkThread;
    protected Handler handler;
    protected WorkManager workManager = WorkUtil.get();
    protected KeyTools keyTools = KeyTools.getInstance(getActivity());
    View v, loading;
    Unbinder unbinder;
    /**
     * Referral code from the last successful response; kept as a field because the Share button
     * callback reads it after onReferral has returned.
     */
    protected String referalCode;

    @BindView(R.id.refer_name_input)
    EditText name;

    @BindView(R.id.refer_email_input)
    EditText email;

    @BindView(R.id.refer_phone_input)
    EditText phone;

    @BindView(R.id.confirm_offline_course_enrol_btn)
    Button referBtn;

    @BindView(R.id.refer_checkbox_btn)
    CheckBox checkBox;

    /**
     * The background thread starts when the fragment is constructed, before any view exists;
     * Looper.loop blocks until onDestroy quits the Looper, and any Throwable that ends the loop is
     * only logged.
     */
    public ReferTraineesFrag() {
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    public static ReferTraineesFrag newInstance() {
        
        Bundle args = new Bundle();
        
        ReferTraineesFrag fragment = new ReferTraineesFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the task that sendRefer posts to handler without running it; because it runs on the
     * background thread, it shows the loading view through uiHandler instead of touching it
     * directly.
     */
    protected Runnable referrals(final String name, final String email, final String phone) {
        return new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The name is always trimmed; email and phone are added only when non-empty
                    // before trimming, so an email of three spaces is sent as an empty string,
                    // while an empty one is left out of the JSON.
                    jsonObject.put("name", name.trim());
                    if (email != null && email.length() > 0)
                        jsonObject.put("email", email.trim());
                    if (phone != null && phone.length() > 0)
                        jsonObject.put("phone", phone.trim());
                } catch (JSONException e) {
                    // If a put fails, an error dialog is requested, and the code still goes on to
                    // encrypt and send whatever fields were added before the failure.
                    DialogUtil.jsonError(getActivity());
                    e.printStackTrace();
                }

                // The map returned by keyTools.encrypt becomes the work input, with the device
                // public key added under device_key.
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key", keyTools.getPublicKey());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.loading(loading,true);
                    }
                });
                // Data.Builder.putAll takes a Map<String, Object>, so the String map is first
                // copied into a HashMap of that type.
                Data data = new Data.Builder()
                        .putAll(new HashMap<String, Object>(dataMap))
                        .build();

                OneTimeWorkRequest referralsRequest =
                        new OneTimeWorkRequest.Builder(ReferralsWork.class)
                                .setInputData(data)
                                .build();
                // Nothing waits for the request here; the loading view stays shown until
                // onReferral hides it.
                workManager.enqueue(referralsRequest);
            }
        };
    }

    /**
     * loading is borrowed from the hosting activity, so the cast requires a BOCMainActivity host;
     * the info dialog is shown every time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.refer_trainees_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        loading = ((BOCMainActivity)getActivity()).loading;

        showInfo();

        return v;
    }

    /**
     * The dialog cannot be cancelled: the positive button, labelled with R.string.Dismiss, leaves
     * the screen through onBackPressed, while the negative button, labelled Confirm, only closes
     * the dialog through the library's default auto-dismiss.
     */
    @OnClick(R.id.refer_info_btn)
    public void showInfo(){

        new MaterialDialog.Builder(getActivity())
                .title(R.string.ConfirmRegistration_)
                .content(getString(R.string.ImportantNote))
                .negativeText(R.string.Confirm)
                .positiveText(R.string.Dismiss)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().onBackPressed();
                    }
                })
                .cancelable(false)
                .build()
                .show();
    }

    /**
     * Requires the box to be ticked, a non-empty name and at least one of email or phone. For
     * example, ticked with name "Ann", empty email and phone "555" passes, but the same with an
     * empty phone shows the checkbox alert, which is the single message for every failed
     * condition.
     */
    @OnClick(R.id.confirm_offline_course_enrol_btn)
    public void sendRefer(){
        if(checkBox.isChecked() && name.length() > 0
                && (email.length() > 0 || phone.length() > 0)){
            // The texts are read here on the main thread and passed on as plain strings, so the
            // background task never touches the EditText views.
            handler.post(referrals(name.getText().toString(),
                    email.getText().toString(),
                    phone.getText().toString()));
        }
        else{
            DialogUtil.simpleAlert(getActivity(), R.string.Pleasetickthecheckboxfirst);
        }
    }

    /**
     * Runs on the main thread; any exception, such as a JSON parse error or a missing id field, is
     * caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReferral(ReferralsEvent event){
        try {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading,false);
                }
            });

            // Success needs both a completed connection and a successful HTTP status; the body
            // then goes through ResponseHandler.Checker, and the id field of the resulting JSON is
            // the referral code.
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                BaseResponse res = event.getResponse().body();
                String json = ResponseHandler.Checker(getActivity(), res);
                JSONObject result = new JSONObject(json);
                referalCode = result.getString("id");
                // The dialog text is built now from the current inputs, so clearing the fields
                // further down does not change what the dialog shows.
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.ReferralCode))
                        .content(getString(R.string.name) + ": " + name.getText() + "\n"
                                + getString(R.string.email) + ": " + email.getText() + "\n"
                                + getString(R.string.ReferralCode_)
                                + referalCode + "\n\n"
                                + getString(R.string.Pleaseclicksharetosendtotrainee))
                        .negativeText(getString(R.string.Close))
                        .positiveText(getString(R.string.Share))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Share sends plain text through a chooser; the message fills
                                // R.string.referalcodemessage with the app name, the fixed link
                                // and referalCode.
                                try {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                    String link = "https://www.learning.example/refer/sharelink.html";
                                    String shareMessage = getString(R.string.referalcodemessage,getString(R.string.app_name), link, referalCode);
                                    i.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    startActivity(Intent.createChooser(i, getString(R.string.Shareto)));
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            // autoDismiss is off, so pressing Share leaves the dialog open and
                            // Close has to dismiss it explicitly.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .autoDismiss(false)
                        .show();

                // Resets the form after a successful referral so the next one starts blank.
                name.getText().clear();
                email.getText().clear();
                phone.getText().clear();
                checkBox.setChecked(false);
            }else{
                // A 422 gets its own message about an already registered email; every other failed
                // status gets the generic referral failure alert.
                if (event.getResponse().code() == 422){
                    DialogUtil.simpleAlert(getActivity(), R.string.Thisemailaddresshasbeenregistered);
                }
                else{
                    DialogUtil.simpleAlert(getActivity(), R.string.Referral_Email_fail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMainBox() {

    }

    @Override
    public String getTitle() {
        return getString(R.string.refer_trainees);
    }

    @Override
    public int getChildFragID() {
        return 0;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int backMode() {
        return 2;
    }

    /**
     * Clears the ButterKnife view fields because the fragment can outlive its view; the next
     * onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Quitting the Looper ends the background thread's loop and drops any task still queued on
     * handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * Registration covers only the started state, so a ReferralsEvent posted while the fragment is
     * stopped is not delivered here.
     */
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
