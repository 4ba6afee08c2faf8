/*
 * Lets the user pick one of three display languages, shows the app version with the server label,
 * and holds handlers for turning two-factor sign-in on and off. onCreateView highlights the button
 * and label for the stored language, and a tap on another button opens a confirmation dialog that
 * stores the new locale and restarts the host activity. The two-factor methods show the host's
 * loading view and enqueue WorkManager jobs. EventBus delivers the result events on background
 * threads while the fragment is registered, from onStart to onStop, and every view change they
 * make is posted through uiHandler to the main thread.
 */
package calvovo.ctf.smartlearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.TwoFAActivate;
import calvovo.ctf.smartlearning.events.Complete2FAEvent;
import calvovo.ctf.smartlearning.events.TwoFAActivateEvent;
import calvovo.ctf.smartlearning.events.TwoFADeactivateEvent;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.TwoFAActivateWork;
import calvovo.ctf.smartlearning.works.TwoFADeactivateWork;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import timber.log.Timber;

public class LanguageSettingFrag extends Fragment {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply for it clears all shared
     * preferences and applies new_lang.
     */
    protected static final int CONFIRM_DIALOG_CODE = 200;
    @BindView(R.id.setting_version_text)  TextView version_text;

    /**
     * The order of these ids fixes the index each view gets: 0 is English, 1 is zh and 2 is cn,
     * matching the indexes chosen in onCreateView and compared by the two setters.
     */
    @BindViews({R.id.setting_eng_btn, R.id.setting_zh_btn, R.id.setting_cn_btn})
    List<ImageButton> setting_btn;

    @BindViews({R.id.setting_eng_text, R.id.setting_zh_text, R.id.setting_cn_text})
    List<TextView> setting_text;

    @BindView(R.id.lang_disclaimer)   TextView disclaimer;

    /**
     * Taken from a MainBase host in onCreate; it stays null for any other host and is passed as is
     * to DialogUtil.loading.
     */
    View loading;
    View rootView;

    protected Unbinder unbinder;

    /**
     * Written by updateLocale before the dialog opens, and read later by the dialog's confirm
     * callback and by onActivityResult.
     */
    protected String new_lang;

    /**
     * Resolved once by the view binding: white marks the selected label and black the others.
     */
    @BindColor(R.color.text_color)  int black;
    @BindColor(R.color.white)       int white;

    /**
     * Filled only by on2FAActivate, from response data that Gson parses.
     */
    protected TwoFAActivate activate;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it from the ASYNC subscribers
     * run on the main thread.
     */
    protected Handler uiHandler;
    /**
     * The flag goes into the argument Bundle, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static LanguageSettingFrag newInstance(boolean logedin) {
        Bundle args = new Bundle();
        args.putBoolean("logedin", logedin);
        LanguageSettingFrag fragment = new LanguageSettingFrag();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * ViewCollections.set calls this once per button with its list index. With value 1, the zh
     * button gets btn_lang1 and the en and cn buttons get btn_lang2.
     */
    protected final Setter<ImageButton, Integer> SELECT_BUTTON = new Setter<ImageButton, Integer>() {
        @Override
        public void set(ImageButton view, Integer value, int index) {
            if(value == index) {
                view.setImageResource(R.drawable.btn_lang1);
            }
            else {
                view.setImageResource(R.drawable.btn_lang2);
            }
        }
    };

    /**
     * Same index rule as SELECT_BUTTON, applied to the labels: the matching label turns white and
     * the other two turn black.
     */
    protected final Setter<TextView, Integer> SELECT_TEXT = new Setter<TextView, Integer>() {
        @Override
        public void set(TextView view, Integer value, int index) {
            if(value == index) {
                view.setTextColor(white);
            }
            else {
                view.setTextColor(black);
            }
        }
    };

    protected boolean logedin = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so any other
        // construction fails here.
        logedin = getArguments().getBoolean("logedin", false);

        uiHandler = new Handler();

        if(getActivity() instanceof MainBase) {
            loading = ((MainBase)getActivity()).getLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.onCreate(getContext());
        rootView = inflater.inflate(R.layout.lang_setting_dialog_layout, container, false);
        // Must follow the inflate call. It fills the @Bind fields and wires the click handlers,
        // and the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Produces text such as "versionName (Server: label)". If the package lookup fails, the
        // error is only logged and the layout's default text stays.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version_text.setText(pInfo.versionName + " (" + getString(R.string.Server) + ": " + Utilities.getServerText(getActivity()) + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String curr_lang = LocaleHelper.getLanguage(getContext());

        int curr_btn, curr_txt;
        // Checks substrings in the order en, zh, cn, so a value containing both "zh" and "cn"
        // selects index 1. A value matching none leaves every button and label as the layout draws
        // them.
        if(curr_lang.contains("en")) {
            curr_btn = curr_txt = 0;
            ViewCollections.set(setting_btn, SELECT_BUTTON, curr_btn);
            ViewCollections.set(setting_text, SELECT_TEXT, curr_txt);
        }
        else if(curr_lang.contains("zh")) {
            curr_btn = 1;
            curr_txt = 1;
            ViewCollections.set(setting_btn, SELECT_BUTTON, curr_btn);
            ViewCollections.set(setting_text, SELECT_TEXT, curr_txt);
        }
        else if(curr_lang.contains("cn")) {
            curr_btn = 2;
            curr_txt = 2;
            ViewCollections.set(setting_btn, SELECT_BUTTON, curr_btn);
            ViewCollections.set(setting_text, SELECT_TEXT, curr_txt);
        }

        // Lets the disclaimer TextView scroll its own text when the text is taller than the view.
        disclaimer.setMovementMethod(new ScrollingMovementMethod());

        return rootView;
    }

    /**
     * Shows the loading view and queues TwoFADeactivateWork; on2FADeactivate hides the loading
     * view when a TwoFADeactivateEvent arrives.
     */
    protected void disable2FA() {
        DialogUtil.loading(loading, true);

        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(TwoFADeactivateWork.class).build());
    }

    /**
     * Same pattern as disable2FA, using TwoFAActivateWork and the TwoFAActivateEvent handled in
     * on2FAActivate.
     */
    protected void get2FAActivate() {
        DialogUtil.loading(loading, true);

        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(TwoFAActivateWork.class).build());
    }

    /**
     * Runs on an EventBus background thread and only queues a CurrentUserWork refresh.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAComplete(Complete2FAEvent event) {
        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FADeactivate(TwoFADeactivateEvent event) {
        // The loading view is hidden first, whatever the outcome below.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });

        // On a 2xx response, the user is refreshed and a toast confirms. On a 401, a
        // session-expired toast is posted and the host logs out. Any other code does nothing
        // further.
        if(event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());


                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.FADeactivated, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                if(response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((MainBase)((MainBase)getActivity())).logoutAction();
                }
            }
        }
        else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAActivate(TwoFAActivateEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });

        if(event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();

                // Checker yields the data string or null. Only a non-null string is parsed, so
                // activate keeps its previous value otherwise.
                String data = ResponseHandler.Checker(getActivity(), baseResponse);

                if(data != null) {
                    activate = new Gson().fromJson(data, TwoFAActivate.class);
                }
            }
            else {
                if(response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((MainBase)getActivity()).logoutAction();
                }
            }
        }
        else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }


    /**
     * The three codes passed here, "en", "zh" and "cn", are the same substrings onCreateView tests
     * when it picks the highlighted button.
     */
    @OnClick(R.id.setting_eng_btn)
    public void changeLangToEng() {
        updateLocale("en");
    }

    @OnClick(R.id.setting_zh_btn)
    public void changeLangToZh() {
        updateLocale("zh");
    }

    @OnClick(R.id.setting_cn_btn)
    public void changeLangToCn() {
        updateLocale("cn");
    }

    /**
     * Both back buttons log their own tag and then share close().
     */
    @OnClick({R.id.setting_back_btn})
    public void dismiss() {

        Timber.d("dismiss");
        close();
    }

    @OnClick(R.id.setting_back_btn1)
    public void dismiss1() {
        Timber.d("dismiss1");
        close();
    }

    private void close() {
        Timber.d("close");
        // Pops the top entry of the fragment manager's back stack.
        getFragmentManager().popBackStack();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields and click listeners. A second unbind on the same binding
        // throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Nothing changes until Confirm is pressed. Dismiss only closes the dialog and leaves the
     * previous locale in place, with new_lang already overwritten.
     */
    protected void updateLocale(final String lang) {
        new_lang = lang;

        new MaterialDialog.Builder(getActivity())
                .title(R.string.ChangeLanguage)
                .content(R.string.ThisWillRestartTheApplication)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.Dismiss)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // popBackStack is asynchronous, so getContext() and getActivity() still
                        // return the host for the rest of this callback.
                        dismiss();
                        LocaleHelper.setLocale(getContext(), new_lang);

                        // Restart the current activity so the new locale takes effect
                        Intent intent = new Intent();
                        // The intent targets the host's own class, and NO_ANIMATION hides the
                        // transition while the screen is rebuilt under the new locale.
                        intent.setClass(getActivity(), getActivity().getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        // A MainBase host closes through superFinish and any other through
                        // finish(). startActivity then launches a fresh instance of the same
                        // activity.
                        if(getActivity() instanceof MainBase) {
                            ((MainBase)getActivity()).superFinish();
                        }
                        else {
                            getActivity().finish();
                        }

                        getActivity().startActivity(intent);
                    }
                })
                .show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on CONFIRM_DIALOG_CODE with RESULT_OK. It relaunches the host's current intent
        // after wiping the stored preferences.
        if (requestCode == CONFIRM_DIALOG_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                SharedPreference.clearAll(getContext());
                LocaleHelper.setLocale(getContext(), new_lang);

                Intent intent = getActivity().getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration makes the three @Subscribe methods receive events. Events posted while the
        // fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
