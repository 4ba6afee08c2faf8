/*
 * Plays a SCORM package in a WebView and uploads the learner's progress when the user leaves.
 * onCreate reads the package and item id from the arguments built by newInstance. onCreateView
 * picks the SCORM 1.2 or 2004 player page on the API host, builds a script that seeds the player
 * with either a fresh learner state or the saved CMI model, and injects that script once the page
 * finishes loading. On back press the submitScorm runnable reads the CMI back out of the page,
 * extracts session time, status, score and location, and queues SubmitScormWork. EventBus results
 * for that upload and for the follow-up on-screen duration upload decide whether to close the
 * fragment or offer a retry dialog.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import calvovo.ctf.smartlearning.data.Scorm;
import calvovo.ctf.smartlearning.data.ScormCMI;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.LessonForceUpdateEvent;
import calvovo.ctf.smartlearning.events.OnScreenDurationEvent;
import calvovo.ctf.smartlearning.events.SubmitScormEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.PutOnScreenDurationWork;
import calvovo.ctf.smartlearning.works.SubmitScormWork;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalTime;

// ScormWebPlayer page
public class ScormWebPlayer extends Fragment {
    private View view;
    private Unbinder unbinder;

    @BindView(R.id.web_view)
    WebView web;

    private Scorm scorm;
    private int itemID;

    /**
     * Script built up in onCreateView and run as a javascript: URL after the page loads.
     */
    String jsData = "javascript:";
    /**
     * Starts as the API host; onCreateView appends the player page path to it.
     */
    String url = APIService.getHost();

    /**
     * Last CMI state parsed from the player in submitScorm.
     */
    ScormCMI cmi;

    /**
     * Created in onCreateView. onBackPressed and reTry post to it, so both need the view to have
     * been created first.
     */
    private Handler uiHandler;

    /**
     * The bundle keys used here must match the ones read in onCreate.
     */
    public static ScormWebPlayer newInstance(Scorm scorm, int itemID) {
        Bundle args = new Bundle();
        args.putSerializable("Scorm", scorm);
        args.putInt("itemID", itemID);
        ScormWebPlayer fragment = new ScormWebPlayer();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        scorm = (Scorm) getArguments().getSerializable("Scorm");
        itemID = (int) getArguments().getInt("itemID");

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (getActivity() != null) {
            // Lets the content rotate freely; onDestroyView puts the activity back to portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound WebView field, so web must not be used after this.
        unbinder.unbind();

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.scorm_player_layout, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Ensures the location ends in a slash, so a location ending in course becomes course/
        // before setPath receives it. The location must be non-empty for charAt to succeed.
        if (scorm.getLocation().charAt(scorm.getLocation().length()-1) != '/')
            scorm.location += '/';
        // Gives the content location the same scheme as the host. An http host turns any https in
        // the location into http, an https host does the reverse, and a host with neither leaves
        // the location unchanged.
        if (url.contains("http://"))
            scorm.location = scorm.location.replace("https://", "http://");
        else if (url.contains("https://"))
            scorm.location = scorm.location.replace("http://","https://");

        uiHandler = new Handler();

        int sdk = Build.VERSION.SDK_INT;
        // Version 12 selects the SCORM 1.2 player page; every other value falls through to the
        // 2004 page.
        if (scorm.getScormVersion() == 12)
            url += "/scorm_player/12/api_scorm_1.2.htm";
        else
            url += "/scorm_player/2004/API_1484_11.htm";

        User user = SharedPreference.getUser(getActivity());

        // Without a saved CMI model, the player starts a new attempt from the user's id and name,
        // status not attempted, zero session time in the version's format, and entry ab-initio.
        // Otherwise the saved model is parsed as the initial state. Both branches set the content
        // path, call init and set hasInit, so a repeated injection does nothing.
        if (scorm.getProgress().getCmiModel() == null) {
            // Escape the name so it stays inside the JavaScript string literal
            String userName = escapeJsString(String.valueOf(user.getName()));
            jsData += "if(!hasInit){" +
                    "start.initialState=start.cmiInitialize('" + escapeJsString(String.valueOf(user.getId())) + "', '" + userName + "', 'not attempted', '', '',"
                    + ((scorm.getScormVersion() == 12) ?
                    "'0000:00:00.00'" :
                    "'PT0H0M0S'")
                    + ",'ab-initio', 'normal');"
                    + "start.setPath('" + escapeJsString(String.valueOf(scorm.getLocation())) + "');start.init();hasInit=true;}";
        } else {
            // The saved model is escaped so that JSON.parse receives it unchanged inside the
            // single-quoted literal.
            jsData += "if(!hasInit){start.initialState=JSON.parse('" + escapeJsString(String.valueOf(scorm.getProgress().getCmiModel())) + "');"
                    + "start.setPath('" + escapeJsString(String.valueOf(scorm.getLocation())) + "');start.init();hasInit=true;}";
        }

        WebSettings webViewSettings = web.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAppCacheEnabled(true);
        // Cached copies are used when present, so the network is hit only for pages missing from
        // the cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Loading the scorm content
        web.loadUrl(url);

        web.setWebViewClient(new WebViewClient() {
            // Runs on every finished page load, injecting jsData each time; the hasInit check
            // inside the script keeps the player from initialising twice.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Once the content is loaded, injecting the course data into scorm content
                view.loadUrl(jsData);

                iTrainApplication.getInstance().setupRandDialog();
                iTrainApplication.getInstance().displayCheckDialogFirstTime();
            }
        });

        return view;
    }

    /**
     * Escapes a value for a single-quoted JavaScript string. Backslashes and quotes get a
     * backslash, so O'Brien becomes O\'Brien, and newlines become \n. U+2028 and U+2029 become
     * escapes because they end a string literal. '%' becomes \x25 so nothing in the value can be
     * read as a percent escape of the javascript: URL, and angle brackets become hex escapes. The
     * value must not be null.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so upload results posted while the fragment
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls stopRandDialog, then posts submitScorm through uiHandler, which exists only after
     * onCreateView has run.
     */
    public void onBackPressed() {
        iTrainApplication.getInstance().stopRandDialog();
        uiHandler.post(submitScorm);
    }

    public void close() {
        // Used after a successful upload chain, or when the user quits from the retry dialog.
        getFragmentManager().popBackStack();
    }

    // Retrieve the scorm data from WebView
    Runnable submitScorm = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(getActivity(), R.string.Submittingscormprogress, Toast.LENGTH_SHORT).show();

            // Uses start.API for SCORM 1.2 and start.API_1484_11 otherwise. evaluateJavascript
            // passes the result to the callback serialized as JSON, so a returned string arrives
            // quoted.
            web.evaluateJavascript((scorm.getScormVersion() == 12) ?
                    "start.API.getCMI()" :
                    "start.API_1484_11.getCMI()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // An empty result means the page returned nothing usable, so the user is
                    // offered a retry.
                    if (s == null || s.length() <=0) {
                        Toast.makeText(getActivity(), R.string.Serverresponseemptycontent, Toast.LENGTH_SHORT).show();
                        reTry();
                    } else {
                        // Decodes the JSON string literal: "{\"a\":1}" becomes {"a":1}.
                        String json = s.startsWith("\"") ? new Gson().fromJson(s, String.class) : s.substring(1, s.length()-1);

                        // Invalid JSON skips the upload and offers a retry instead.
                        if (Utilities.isJSONValid(json)) {
                            Gson gson = new Gson();
                            cmi = gson.fromJson(json, ScormCMI.class);

                            HashMap<String, String> data = new HashMap<>();
                            // The whole model goes up together with the fields extracted below.
                            data.put("cmi_model", json); // The entire CMI JSON data

                            if (scorm.getScormVersion() == 12) {
                                try {
                                    // SCORM 1.2 session time is read as a clock time and measured
                                    // from midnight, so 00:01:30 gives 90 seconds. Any value
                                    // LocalTime cannot parse sends 0.
                                    Duration d = Duration.between(LocalTime.parse("00:00:00"),
                                            LocalTime.parse(cmi.getSessionTime()));
                                    data.put("session_time", String.valueOf(d.getSeconds()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    data.put("session_time", "0");
                                }

                                data.put("completion_status", cmi.getLessonStatus());
                                // An empty raw score is sent as null rather than as an empty
                                // string.
                                data.put("score", (cmi.getScoreRaw().length() == 0) ? null : cmi.getScoreRaw());
                                data.put("lesson_location", cmi.getLessonLocation());
                            } else {
                                try {
                                    // SCORM 2004 session time is an ISO 8601 duration, so PT1M30S
                                    // gives 90 seconds. A parse failure sends 0.
                                    Duration d = Duration.parse(cmi.getCmiSessionTime());
                                    data.put("session_time", String.valueOf(d.getSeconds()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    data.put("session_time", "0");
                                }

                                data.put("completion_status", cmi.getCmiCompletionStatus());
                                data.put("score", (cmi.getCmiScoreRaw().length() == 0) ? null : cmi.getCmiScoreRaw());
                                data.put("lesson_location", cmi.getCmiLocation());
                            }

                            // The upload is queued as a one-time SubmitScormWork request built
                            // from the scorm id and this map.
                            Data inputData = SubmitScormWork.inputData(getContext(), scorm.getId(), data);

                            OneTimeWorkRequest uploadWorkRequest =
                                    new OneTimeWorkRequest.Builder(SubmitScormWork.class)
                                            .setInputData(inputData)
                                            .build();

                            WorkUtil.get().enqueue(uploadWorkRequest);
                        } else {
                            Toast.makeText(getActivity(), R.string.ScormreturnnonJSONcontent, Toast.LENGTH_SHORT).show();
                            reTry();
                        }
                    }
                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitScormEvent(SubmitScormEvent event) {
        // Short-circuit evaluation means getResponse is read only when getIsSuccess is true.
        if (event.getIsSuccess() && event.getResponse().isSuccessful()) {
            iTrainApplication.getInstance().stopRandDialog();

            // If the application's courseCompleted flag is not set, the item's on-screen seconds
            // are uploaded next and closing waits for onScreenDurationEvent; otherwise the player
            // closes at once.
            if (!iTrainApplication.getInstance().courseCompleted) {
                // Add the duration to api
                Data inputData = new Data.Builder()
                        .putInt("id", itemID)      // request<- InputData<- parameter
                        .putInt("sec", iTrainApplication.getInstance().getItemSec())
                        .build();

                // Create request to API
                OneTimeWorkRequest uploadWorkRequest =
                        new OneTimeWorkRequest.Builder(PutOnScreenDurationWork.class)
                                .setInputData(inputData)        // parameter
                                .build();

                WorkUtil.get().enqueue(uploadWorkRequest);
            } else {
                close();
            }
        } else {
            reTry();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenDurationEvent(OnScreenDurationEvent event) {
        // After the duration upload succeeds, listeners are told to refresh the lesson before the
        // player closes.
        if (event.getIsSuccess() && event.getResponse().isSuccessful()) {
            // Force update the lesson's item
            EventBus.getDefault().post(new LessonForceUpdateEvent());
            close();
        } else {
            reTry();
        }
    }

    /**
     * Shows an error dialog whose first callback resubmits through submitScorm and whose second
     * closes without saving. Each failure path in this class ends here.
     */
    public void reTry() {
        DialogUtil.errorDialog(getActivity(),
                getString(R.string.ScormprogresssubmissionfailDoyouwanttoretryorquitthisscormactivitywithoutsaving),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        uiHandler.post(submitScorm);
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        close();
                    }
                });
    }
}
