/*
 * Settings screen fragment that shows the cache size and lets the user toggle biometric login and
 * two-factor authentication, reset the password, change the language, open a linked agent account
 * or log out. Turning 2FA on opens a check dialog; a later FSPASettingUPEvent supplies
 * credentials, which are stored and sent to TwoFAActivateWork, and a TwoFAActivateEvent then opens
 * the activation dialog. Turning 2FA off asks for confirmation and enqueues TwoFADeactivateWork;
 * on success it clears local data and returns to the login screen. EventBus handlers run on
 * background threads, so UI changes go through uiHandler, and events arrive only between onStart
 * and onStop.
 */
package calvovo.ctf.smartlearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.TwoFAActivate;
import calvovo.ctf.smartlearning.dialog.TwoFAActivateDialog;
import calvovo.ctf.smartlearning.dialog.TwoFACheckDialog;
import calvovo.ctf.smartlearning.events.Complete2FAEvent;
import calvovo.ctf.smartlearning.events.FSPASettingUPEvent;
import calvovo.ctf.smartlearning.events.TwoFAActivateEvent;
import calvovo.ctf.smartlearning.events.TwoFADeactivateEvent;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.TwoFAActivateWork;
import calvovo.ctf.smartlearning.works.TwoFADeactivateWork;

import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class BOCSettingFrag extends Fragment {
    @BindView(R.id.cache_size_text)
    TextView cache_size_text;
    @BindView(R.id.biometric_toggle)
    Switch bicToggle;
    @BindView(R.id.oauth_toggle)
    Switch oauthToggle;
    protected Unbinder unbinder;
    @BindView(R.id.link_agent_btn)
    View linkBtn;

    /**
     * Shared loading overlay taken from a MainBase host in onCreate; for any other host it stays
     * null.
     */
    View loading;
    protected TwoFAActivate activate;
    /**
     * Handler bound to networkThread's looper. It is null until that thread has run
     * Looper.prepare, and its looper is quit in onDestroy.
     */
    protected Handler handler;
    /**
     * Main-thread handler, created in onCreate, through which background callbacks touch views.
     */
    protected Handler uiHandler;
    protected Thread networkThread;

    /**
     * Request code used when this fragment is set as the target of the 2FA activation dialog.
     */
    protected static final int CONFIRM_DIALOG_CODE = 200;
    /**
     * Credentials from the last FSPASettingUPEvent, kept so on2FAActivate can pass them to the
     * activation dialog.
     */
    protected String username;
    protected String password;
    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static BOCSettingFrag newInstance() {
        Bundle args = new Bundle();
        BOCSettingFrag fragment = new BOCSettingFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        if (getActivity() instanceof MainBase){
            loading = ((MainBase)getActivity()).getLoading();
        }
        // Starts a looper thread so that work can be posted to it through handler. Because handler
        // is assigned on that thread, it may still be null right after start returns.
        networkThread = new Thread() {
            public void run() {
                try
                {
                    Looper.prepare(); //Initialize Looper
                    handler = new Handler();
                    Looper.loop();  // Keep Looper running
                }
                catch (Throwable t)
                {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    /**
     * Measures the files directory and shows the result as a human-readable size. The work is
     * reposted to uiHandler, so both the measurement and the text update run on the main thread,
     * whichever handler ran this runnable. The try/catch absorbs failures such as the view already
     * being unbound or the context being gone.
     */
    protected Runnable getCacheSize = new Runnable() {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        cache_size_text.setText(FileUtil.humanReadableByteCount(FileUtil.dirSize(getContext().getFilesDir()),true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public void updateCacheSize() {
        // Until networkThread has set handler, as described in onCreate, uiHandler is used.
        Handler h = handler;
        (h != null ? h : uiHandler).post(getCacheSize);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LocaleHelper.onCreate(getContext());

        // Binding must happen before setupUI and updateCacheSize, because both read the bound
        // views.
        View v = inflater.inflate(R.layout.bocsetting_dialog_layout,container,false);
        unbinder = ButterKnife.bind(this,v);
        setupUI();
        updateCacheSize();
        return v;
    }

    /**
     * Sets each toggle from stored preferences and wires its listener. An exception part-way
     * through is printed and leaves the remaining views as they were inflated.
     */
    public void setupUI(){
        try {
            // The biometric switch appears only when the application reports biometric support. It
            // starts checked when biometric login is stored for the current username.
            if (iTrainApplication.getInstance().haveBio) {
                bicToggle.setVisibility(View.VISIBLE);
                bicToggle.setChecked(SharedPreference.biometricToggleForUsername(getActivity(),SharedPreference.getUsername(getActivity())));
                bicToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean iscChecked) {
                        // setChecked calls made by this class also fire this listener; checking
                        // isPressed limits the reaction to the user's own taps.
                        if (compoundButton.isPressed() == false) {
                            return;
                        }
                        // Turning on needs a successful biometric prompt first. Turning off clears
                        // the flag and removes the username from the biometric list at once.
                        if (iscChecked == true) {
                            askBioConfirm();
                        } else {
                            SharedPreference.setBiometricToggle(getActivity(),false);
                            SharedPreference.removeUsername(getActivity(),SharedPreference.getUsername(getActivity()));
                        }
                    }
                });
            } else {
                bicToggle.setVisibility(View.GONE);
            }
            oauthToggle.setVisibility(View.VISIBLE);
            oauthToggle.setChecked(SharedPreference.getUser(getActivity()).use2FA);
            oauthToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The same isPressed guard keeps programmatic setChecked calls, such as the
                    // one in the dismiss branch below, from reopening a dialog.
                    if (buttonView.isPressed() == false) return;
                    if (isChecked) {
                        // Enabling only opens the check dialog; no 2FA state is changed here.
                        TwoFACheckDialog f = TwoFACheckDialog.newInstance();
                        f.show(getFragmentManager(),"2FA Check Dialog");
                    } else {
                        // Disabling asks for confirmation because deactivation logs the user out.
                        // Dismissing the dialog puts the switch back on.
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.DisableGoogleAuth)
                                .titleColorRes(R.color.ctf_background_red)
                                .content(R.string.YouwillautologoutafterdisableGoogleAuth)
                                .positiveText(R.string.Confirm)
                                .negativeText(R.string.Dismiss)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        disable2FA();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        oauthToggle.setChecked(true);
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            });

            // The linked-agent button is shown only when the stored agent title contains "recruit"
            // in any letter case, e.g. "Senior Recruiter".
            if (SharedPreference.getUser(getActivity()).agentTitle.toLowerCase().contains("recruit")) {
                linkBtn.setVisibility(View.VISIBLE);
            } else {
                linkBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a biometric prompt whose outcome sets the stored toggle. The callbacks run on the main
     * executor, so they can set the switch directly.
     */
    public void askBioConfirm() {
        Executor executor = ContextCompat.getMainExecutor(getActivity());
        BiometricPrompt biometricPrompt = new BiometricPrompt(getActivity(),
                executor, new BiometricPrompt.AuthenticationCallback() {
            // On an error, which includes the user cancelling, biometric login is cleared and the
            // switch is resynced from storage, which normally leaves it off.
            @Override
            public void onAuthenticationError(int errorCode,
                                              @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(getActivity(),
                        R.string.BiometricAuthenticationError, Toast.LENGTH_SHORT).show();
                SharedPreference.setBiometricToggle(getActivity(),false);
                SharedPreference.removeUsername(getActivity(),SharedPreference.getUsername(getActivity()));
                bicToggle.setChecked(SharedPreference.biometricToggleForUsername(getActivity(),SharedPreference.getUsername(getActivity())));
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(getActivity(),
                        R.string.AuthenticationSucceededYoucannowusebiometricLogin, Toast.LENGTH_SHORT).show();
                SharedPreference.setBiometricToggle(getActivity(),true);
                SharedPreference.addUsername(getActivity(),SharedPreference.getUsername(getActivity()));
                // The resync is delayed 500 ms and wrapped in try/catch, since the view may be
                // unbound by the time it runs.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bicToggle.setChecked(SharedPreference.biometricToggleForUsername(getActivity(),SharedPreference.getUsername(getActivity())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },500);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getActivity(), R.string.BiometricAuthenticationFailed,
                        Toast.LENGTH_SHORT).show();
                SharedPreference.setBiometricToggle(getActivity(),false);
                SharedPreference.removeUsername(getActivity(),SharedPreference.getUsername(getActivity()));
                bicToggle.setChecked(SharedPreference.biometricToggleForUsername(getActivity(),SharedPreference.getUsername(getActivity())));
            }
        });

        // Allows the device PIN, pattern or password as an alternative, and requires an explicit
        // confirm after passive biometrics.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.EnableBiometricLogin))
                .setSubtitle(getString(R.string.Weneedyourbiometricinformationforquicklogin))
                .setDeviceCredentialAllowed(true)
                .setConfirmationRequired(true)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @OnClick(R.id.logout_btn)
    public void logout(){
        // Only finishes the host activity; no stored session data is cleared here.
        getActivity().finish();
    }


    /**
     * ASYNC delivery runs this on a background thread. The credentials are stored first so that
     * on2FAActivate can forward them.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getUPEvent(FSPASettingUPEvent event) {
        username = event.username;
        password = event.password;
        get2FAActivate(event.username,event.password);
    }

    /**
     * The username is trimmed and the password encrypted through KeyTools before both are handed
     * to TwoFAActivateWork as input data; a null username throws on trim.
     */
    protected void get2FAActivate(String userName, String password){
        DialogUtil.loading(loading,true);
        Data inputData = new Data.Builder()
                .putString("external_id", userName.trim())
                .putString("password", KeyTools.getInstance(getContext()).encryptStr(password))
                .build();
        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(TwoFAActivateWork.class)
                .setInputData(inputData).build());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAComplete(Complete2FAEvent event) {
        // Enqueues CurrentUserWork, with no input, whenever 2FA setup completes.
        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class)
        .build());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FADeactivate(TwoFADeactivateEvent event){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading,false);
            }
        });
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class)
                        .build());

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),R.string.FADeactivated,Toast.LENGTH_SHORT).show();
                    }
                });
                // On success, local files under the base folder and the stored session are wiped
                // before the login screen opens with Refresh set to false.
                FileUtil.deleteFolder(FileUtil.baseFolder);
                SharedPreference.logout(getActivity());
                Intent intent = new Intent();
                intent.setClass(getActivity(),BOCLogin.class);
                intent.putExtra("Refresh",false);
                startActivity(intent);
            } else if (response.code() == 401) {
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.SessionExpired,Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainBase) getActivity()).logoutAction();
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAActivate(TwoFAActivateEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading,false);
            }
        });
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                // Checker yields the payload string or null. On null nothing is shown; otherwise
                // the payload becomes a TwoFAActivate, shown in the activation dialog together
                // with the stored credentials.
                String data = ResponseHandler.Checker(getActivity(), baseResponse);
                if (data != null) {
                    activate = new Gson().fromJson(data,TwoFAActivate.class);
                    TwoFAActivateDialog f = TwoFAActivateDialog.newInstance(activate,this.username,this.password);
                    // Setting this fragment as the target lets the dialog report back with
                    // CONFIRM_DIALOG_CODE.
                    f.setTargetFragment(this,CONFIRM_DIALOG_CODE);
                    f.show(getFragmentManager(),"2FA Dialog");
                }
            } else if (response.code() == 401) {
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.SessionExpired,Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainBase) getActivity()).logoutAction();
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Needs a BOCMainActivity host; any other host throws ClassCastException.
     */
    @OnClick(R.id.link_agent_btn)
    public void openLinkedAgent(){
        ((BOCMainActivity) getActivity()).openLinkedAgentAccount();
    }

    /**
     * The overlay shown here is hidden again in on2FADeactivate; the work gets no input data.
     */
    protected void disable2FA() {
        DialogUtil.loading(loading,true);
        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(TwoFADeactivateWork.class)
                .build());
    }

    @OnClick(R.id.rest_pw_btn)
    public void openResetPassword(){
        // Resetting the password needs a network connection; when offline, only a toast is shown.
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            ((MainBase) getActivity()).openResetPassword();
        } else {
            Toast.makeText(getContext(),R.string.DeviceinOfflineMode,Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.change_lang_btn)
    public void openSetting(){
        ((MainBase) getActivity()).openSetting(true);
    }

    @OnClick(R.id.setting_back_btn)
    public void dismiss(){
        // Goes back by popping the fragment back stack instead of finishing the activity.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so runnables still queued that touch them
        // fail inside their try/catch blocks.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Quits the network thread's looper so that networkThread can end; quitSafely still
            // delivers messages already due.
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
