/*
 * Plays a SCORM package inside a WebView and reports learner progress back. onCreate loads the
 * host's SCORM 1.2 or 2004 API page, then on page finish injects a javascript: URL that seeds the
 * CMI state, either fresh from the user or restored from saved progress. Pressing back reads the
 * CMI model back through evaluateJavascript, turns session time into seconds and queues background
 * works for the progress and the on-screen duration. A SubmitScormEvent then either finishes the
 * activity or offers retry or quit. EventBus registration between onStart and onStop means both
 * the submission and 2FA events are only handled while the activity is started.
 */
package calvovo.ctf.smartlearning.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Scorm;
import calvovo.ctf.smartlearning.data.ScormCMI;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.SubmitScormEvent;
import calvovo.ctf.smartlearning.events.VerifyTwoFAEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.PutOnScreenDurationWork;
import calvovo.ctf.smartlearning.works.SubmitScormWork;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalTime;

import retrofit2.Response;

public class ScormPlayerActivity extends AppCompatActivity {
    /**
     * Starts with the javascript: scheme so onCreate can append a script and later hand the whole
     * string to loadUrl, which runs it in the loaded page.
     */
    String jsData = "javascript:";
    /**
     * Holds the API host at first; onCreate uses its scheme to adjust the package location, then
     * appends the player page path.
     */
    String url = APIService.getHost();
    @BindView(R.id.web_view)
    WebView web;
    Unbinder unbinder;
    Handler uiHandler;
    Scorm scorm;
    int itemID;
    ScormCMI cmi;
    /**
     * Posted from back press and from the retry button; it only queues work and never finishes the
     * activity itself, since finishing waits for onSubmitScormEvent.
     */
    Runnable submitScorm = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(ScormPlayerActivity.this, R.string.Submittingscormprogress, Toast.LENGTH_SHORT).show();
            // Version 12 reads the SCORM 1.2 API object; any other version number reads the 2004
            // one.
            web.evaluateJavascript(scorm.getScormVersion() == 12 ? "start.API.getCMI()" : "start.API_1484_11.getCMI()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value == null || value.length() <= 0) {
                        Toast.makeText(ScormPlayerActivity.this, R.string.Serverresponseemptycontent, Toast.LENGTH_SHORT).show();
                    } else {
                        // evaluateJavascript hands back the result JSON-encoded, so a JS string
                        // arrives wrapped in quotes with its inner quotes escaped. Decoding that
                        // JSON string gives the raw CMI JSON.
                        String jsStr = new Gson().fromJson(value, String.class);
                        if (Utilities.isJSONValid(jsStr)) {
                            cmi = new Gson().fromJson(jsStr, ScormCMI.class);
                            String session_time;
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("cmi_model", jsStr);

                            if (scorm.getScormVersion() == 12) {
                                try {
                                    // SCORM 1.2 session time is read as a clock time measured from
                                    // midnight, e.g. "00:05:30" gives 330 seconds; anything
                                    // LocalTime rejects, such as hours wider than two digits,
                                    // lands in the catch and sends "0".
                                    Duration duration = Duration.between(LocalTime.parse("00:00:00"), LocalTime.parse(cmi.getSessionTime()));
                                    session_time = String.valueOf(duration.getSeconds());
                                    data.put("session_time", session_time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    session_time = "0";
                                    data.put("session_time", session_time);
                                }
                                data.put("completion_status", cmi.getLessonStatus());
                                // An empty raw score is sent as null rather than an empty string.
                                data.put("score", cmi.getScoreRaw().length() != 0 ? cmi.getScoreRaw() : null);
                                data.put("lesson_location", cmi.getLessonLocation());
                            } else {
                                try {
                                    // SCORM 2004 session time is an ISO 8601 duration, e.g.
                                    // "PT1H2M3S" gives 3723 seconds; an unparsable value sends
                                    // "0".
                                    Duration duration = Duration.parse(cmi.getCmiSessionTime());
                                    session_time = String.valueOf(duration.getSeconds());
                                    data.put("session_time", session_time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    session_time = "0";
                                    data.put("session_time", session_time);
                                }
                                data.put("completion_status", cmi.getCmiCompletionStatus());
                                data.put("score", cmi.getCmiScoreRaw().length() != 0 ? cmi.getCmiScoreRaw() : null);
                                data.put("lesson_location", cmi.getCmiLocation());
                            }

                            // The SCORM id travels as "id" beside the CMI fields.
                            final Data submitData = SubmitScormWork.inputData(ScormPlayerActivity.this, scorm.getId(), data);

                            // The submission runs outside the activity; onSubmitScormEvent reacts
                            // to the resulting event, and every retry enqueues a fresh request.
                            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(SubmitScormWork.class).setInputData(submitData).build());

                            iTrainApplication.getInstance().stopRandDialog();

                            // The seconds come from the application's item timer and go out as a
                            // separate request keyed by the intent's itemID, so each retry sends
                            // the duration again too.
                            final Data durationData = new Data.Builder().putInt("id", itemID).putInt("sec", iTrainApplication.getInstance().getItemSec()).build();

                            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(PutOnScreenDurationWork.class).setInputData(durationData).build());
                        } else {
                            Toast.makeText(ScormPlayerActivity.this, R.string.ScormreturnnonJSONcontent, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped so the backslashes added for quotes
        // are not doubled again, e.g. O'Brien becomes O\'Brien.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_player);

        // The intent must carry an "info" bundle holding a Serializable "Scorm"; without the
        // bundle this throws, and a missing "itemID" reads as 0.
        scorm = (Scorm)getIntent().getBundleExtra("info").getSerializable("Scorm");
        itemID = getIntent().getBundleExtra("info").getInt("itemID");

        // Forces a trailing '/' on the location before it reaches start.setPath; an empty location
        // would throw here on charAt(-1).
        if (scorm.getLocation().charAt(scorm.getLocation().length() - 1) != '/') {
            scorm.location = scorm.location+"/";
        }

        if (url.contains("http://")) {
            scorm.location = scorm.location.replace("https://", "http://");
        } else if (url.contains("https://")) {
            scorm.location = scorm.location.replace("http://", "https://");
        }
        unbinder = ButterKnife.bind(this);
        uiHandler = new Handler();

        int currentapiVersion = Build.VERSION.SDK_INT;

        // Picks the player page by version, using the same 12-or-other split as the CMI read in
        // submitScorm.
        url += scorm.getScormVersion() == 12 ? "/scorm_player/12/api_scorm_1.2.htm" : "/scorm_player/2004/API_1484_11.htm";

        User user = SharedPreference.getUser(this);
        // With no saved CMI model, the player is seeded through cmiInitialize with the user's id
        // and escaped name, a fixed status and a zero time in the version's format; the hasInit
        // check makes a repeated injection skip initialisation.
        if (scorm.getProgress().getCmiModel() == null) {
            jsData += "if(!hasInit){start.initialState=start.cmiInitialize(" +
                    "'" + user.getId() + "', " +
                    "'" + escapeJs(user.getName()) + "', " +
                    "" + "'4 attempted'" + ", " +
                    "" + "'', ''," +
                    (scorm.getScormVersion() == 12 ? "'0000:00:00.00'" : "" +
                    "'PT0H0M0S'") + "," +
                    "'ab-initio', 'normal');" +
                    "start.setPath('" + escapeJs(scorm.getLocation()) + "');" +
                    "start.init();" +
                    "hasInit=true;" +
                    "}";
        }
        else {
            // The saved model is escaped so it stays one single-quoted JS literal until JSON.parse
            // rebuilds it in the page.
            jsData += "if(!hasInit){" +
                    "start.initialState=JSON.parse('" + escapeJs(scorm.getProgress().getCmiModel()) + "');" +
                    "start.setPath('" + escapeJs(scorm.getLocation()) + "');" +
                    "start.init();" +
                    "hasInit=true;" +
                    "}";
        }
        WebSettings webViewSettings = web.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        // Loading is asynchronous, so the client attached just below still receives
        // onPageFinished.
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Injecting only after the page finishes means the init script runs against the
                // loaded player page rather than an empty one.
                view.loadUrl(jsData);
            }
        });
        // The check dialog is prepared and shown once; on2FAVerify handles the verification result
        // that follows.
        iTrainApplication.getInstance().setupRandDialog();
        iTrainApplication.getInstance().displayCheckDialogFirstTime();
    }

    /**
     * A successful HTTP reply replaces the token only when ResponseHandler.Checker returns a
     * non-empty value, and always restarts the random dialog; a connection or HTTP failure shows
     * the check dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on2FAVerify(VerifyTwoFAEvent event) {
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();

            if (response.isSuccessful()) {
                BaseResponse loginResponse = response.body();
                String data = ResponseHandler.Checker(this, loginResponse);

                if (data != null && !data.equals(""))
                    iTrainApplication.getInstance().setToken(data);
                iTrainApplication.getInstance().startRandDialog();
            } else {
                iTrainApplication.getInstance().displayCheckDialog();
            }
        } else {
            iTrainApplication.getInstance().displayCheckDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; an event posted while the activity is stopped is
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it starts a submission, and the activity finishes only
        // on success or when the user chooses to quit.
        uiHandler.post(submitScorm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitScormEvent(SubmitScormEvent event) {
        // Both the work's success flag and the HTTP status must hold; otherwise the first dialog
        // button retries by reposting submitScorm and the second leaves without saving.
        if (event.getIsSuccess() && event.getResponse().isSuccessful()) {
            finish();
        } else {
            DialogUtil.errorDialog(this, getString(R.string.ScormprogresssubmissionfailDoyouwanttoretryorquitthisscormactivitywithoutsaving), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    uiHandler.post(submitScorm);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    finish();
                }
            });
        }
    }
}
