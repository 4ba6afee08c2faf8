/*
 * Drives a login screen: a background looper thread first resets the local storage folder and
 * then, unless the launch intent sets "Refresh" to false, tries an automatic token refresh. The
 * login runnables build a JSON credential payload, encrypt it with KeyTools and enqueue a
 * WorkManager job. Login and refresh results arrive as EventBus events handled on background
 * threads. Those handlers store the token on the application and open the main screen, or post
 * dialogs and toasts through uiHandler. Each onResume runs a root check, then the permission
 * request, then a minimum-version check, while subclasses supply the UI and the loading view that
 * is shown and hidden throughout.
 */
package calvovo.ctf.smartlearning.activity.base;

import android.Manifest;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Version;
import calvovo.ctf.smartlearning.events.LoginEvent;
import calvovo.ctf.smartlearning.events.RefreshTokenEvent;
import calvovo.ctf.smartlearning.fragment.ForgotPasswordFrag;
import calvovo.ctf.smartlearning.fragment.LanguageSettingFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DeviceID;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.LoginWork;
import calvovo.ctf.smartlearning.works.RefreshTokenWork;
import calvovo.ctf.smartlearning.works.SimpleLoginWork;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public abstract class LoginBase extends AppCompatActivity {

    // For Permission
    public final static int REQUEST_PERMISSIONS = 111;
    /**
     * All three are checked by hasPermissions and requested together by askForPermission; the
     * version check runs only once every one of them is granted.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    // End Permission
    // Encryption
    protected KeyTools keyTools;
    // The session token that enterMain hands to the application
    protected String tmpToken;
    // Work
    protected WorkManager workManager;
    // Handler
    protected Handler uiHandler;
    /**
     * Bound to networkThread's looper, so it stays null until that thread has run Looper.prepare;
     * onDestroy checks for null before quitting it. uiHandler, by contrast, is bound to the main
     * looper.
     */
    protected Handler handler;
    // Thread
    protected Thread networkThread;

    /**
     * Posted to handler, so it runs on networkThread and wipes and recreates FileUtil.baseFolder
     * on every onCreate. The failure toast is posted to uiHandler so that it shows on the main
     * thread.
     */
    protected Runnable makeSystemFolder = new Runnable() {
        @Override
        public void run() {
            FileUtil.deleteFolder(FileUtil.baseFolder);
            // mkdirs returns false when the folders could not be created; the folder was just
            // deleted, so an existing folder does not count here.
            if (!FileUtil.baseFolder.mkdirs()){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginBase.this, "LocalStore create failed.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Removes FileUtil.baseFolder and every subdirectory of the app's internal files directory.
     */
    protected Runnable clearAllCache = new Runnable() {
        @Override
        public void run() {
            FileUtil.deleteFolder(FileUtil.baseFolder);
            File internalFolder = getFilesDir();
            // Only directories are deleted, so plain files sitting directly in getFilesDir()
            // survive.
            for (File courseFolder : internalFolder.listFiles()) {
                if (courseFolder.isDirectory()) {
                    FileUtil.deleteFolder(courseFolder);
                }
            }
        }
    };

    /**
     * Returns work meant to run off the main thread. UI steps are posted to uiHandler, the
     * credentials are encrypted, and SimpleLoginWork is enqueued; the login outcome is not handled
     * in this method. Unlike login, it also saves the trimmed username and password to
     * SharedPreference.
     */
    protected Runnable simpleLogin(final String staffID, final String password) {
        return new Runnable() {
            @Override
            public void run() {
                // Keyboard hiding and showing the loading view are two separate posts; the main
                // looper runs them in posting order.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hide Keyboard
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                });

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getloading comes from the subclass; the same view is later hidden by the
                        // event handlers or by enterMain.
                        DialogUtil.loading(getloading(), true);
                    }
                });

                // Insert data
                JSONObject jsonObject = new JSONObject();
                // The fields are trimmed, so an entry such as " abc " is sent as "abc". staffID
                // and password must be non-null, or trim throws before any request is made.
                try {
                    jsonObject.put("external_id", staffID.trim());
                    jsonObject.put("password", password.trim());
                    jsonObject.put("device", DeviceID.get(LoginBase.this));
                    jsonObject.put("channel_id",SharedPreference.getChannelID(LoginBase.this));
                } catch (JSONException e) {
                    // If a put fails, the method still goes on to encrypt whatever the object
                    // holds at that point.
                    DialogUtil.jsonError(LoginBase.this);
                    e.printStackTrace();
                }
                // Encrypt and get data to upload
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                // The public key is added after encryption, so it is the one entry in the map that
                // is not part of the encrypted payload.
                dataMap.put("device_key", keyTools.getPublicKey());

                // Credentials are stored before the request is enqueued, so they are saved
                // whatever the server answers.
                SharedPreference.setUsername(LoginBase.this, staffID.trim());
                SharedPreference.setPassword(LoginBase.this, password.trim());


                // Data.Builder.putAll needs a Map<String, Object>, so the String map is copied
                // into a new HashMap of that type.
                Data login = new Data.Builder().putAll(new HashMap<>(dataMap)).build();

                // enqueue returns at once; the request itself runs later under WorkManager.
                workManager.enqueue(new OneTimeWorkRequest.Builder(SimpleLoginWork.class).setInputData(login).build());
            }
        };
    }

    /**
     * Same flow as simpleLogin but with a fuller identity payload and LoginWork. Keyboard hiding
     * and the loading view share one post, and nothing is written to SharedPreference.
     */
    protected Runnable login(final String id, final String password, final String bankAccount, final String staffID, final String phoneNumber) {
        return new Runnable() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hide Keyboard
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        DialogUtil.loading(getloading(), true);
                    }
                });
                // Insert data
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", id.trim());
                    jsonObject.put("password", password.trim());
                    jsonObject.put("bank_account", bankAccount.trim());
                    // staffID is sent as "nid" after trimming and upper-casing, e.g. " a12b "
                    // becomes "A12B".
                    jsonObject.put("nid", staffID.trim().toUpperCase());
                    jsonObject.put("phone", phoneNumber.trim());
                    jsonObject.put("device", DeviceID.get(LoginBase.this));
                    jsonObject.put("channel_id",SharedPreference.getChannelID(LoginBase.this));
                } catch (JSONException e) {
                    DialogUtil.jsonError(LoginBase.this);
                    e.printStackTrace();
                }
                // Encrypt and get data to upload
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key", keyTools.getPublicKey());

                Data login = new Data.Builder().putAll(new HashMap<>(dataMap)).build();

                // onLogin handles a LoginEvent; the loading view stays visible until that handler,
                // or enterMain, hides it.
                workManager.enqueue(new OneTimeWorkRequest.Builder(LoginWork.class).setInputData(login).build());

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // workManager and uiHandler must be set before networkThread starts, because the runnables
        // it posts use both.
        workManager = WorkUtil.get();
        // Created on the main thread, so it posts to the main looper; every toast and dialog in
        // this class goes through it.
        uiHandler = new Handler();

        LocaleHelper.onCreate(this);


        // keyTools is set here because the login runnables encrypt with it and onTokenRefresh
        // decrypts with it.
        keyTools = KeyTools.getInstance(this);

        // Make file folder
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Gives this thread a message queue so that handler can be created on it.
                    // Looper.loop then keeps the thread alive, running posted Runnables one at a
                    // time until onDestroy quits the looper.
                    Looper.prepare();
                    // Thread Handler Callbacks
                    handler = new Handler();
                    // makeSystemFolder is posted before refreshToken, so the folder reset always
                    // finishes before the refresh starts.
                    handler.post(makeSystemFolder);

                    // Auto login
                    if (getIntent().getBooleanExtra("Refresh", true)) {
                        // The extra defaults to true, so an intent without it triggers the
                        // automatic refresh.
                        handler.post(refreshToken);
                        // Changes the extra on this same Intent object, so later reads of
                        // getIntent() see false and skip the refresh.
                        getIntent().putExtra("Refresh", false);
                    }
                    Looper.loop();

                } catch (Throwable t) {
                    // Anything thrown on this thread, including from posted Runnables, ends the
                    // loop and is only logged.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }


    /**
     * Runs on networkThread. When online, a stored token causes RefreshTokenWork to be enqueued
     * and its RefreshTokenEvent is handled by onTokenRefresh; without a stored token, the loading
     * view is just hidden. When offline, a stored token plus a stored user let the app enter main
     * directly with cached data.
     */
    protected Runnable refreshToken = new Runnable() {
        @Override
        public void run() {
            // Check network
            if (NetworkUtil.isConnectedOrConnecting(LoginBase.this)) {
                // A null token and an empty token both count as "no token", so the login form is
                // left for the user.
                if (SharedPreference.getToken(LoginBase.this) == null || SharedPreference.getToken(LoginBase.this).equals("")) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), false);
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), true);
                            workManager.enqueue(new OneTimeWorkRequest.Builder(RefreshTokenWork.class).build());
                            // Hides the loading view after 5000 ms even if no RefreshTokenEvent
                            // has arrived by then.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    DialogUtil.loading(getloading(), false);
                                }
                            }, 5000);
                        }
                    });
                }
                // Network has been lost
            } else {
                // Even if the network lost, entering the Main anyway could access the previous course info.
                if (SharedPreference.getToken(LoginBase.this) != null && SharedPreference.getUser(LoginBase.this) != null) {
                    // Offline entry needs both a token and a user; a missing user leaves the login
                    // screen in place with no message.
                    tmpToken = SharedPreference.getToken(LoginBase.this);
                    enterMain();
                }
            }
        }
    };

    /**
     * Hides the loading view, starts BOCMainActivity and finishes this activity, so Back from main
     * does not return to login. Called from refreshToken, onTokenRefresh and the delayed post in
     * onLogin.
     */
    protected void enterMain() {
        Intent main_intent = new Intent();
        main_intent.setClass(LoginBase.this, BOCMainActivity.class);
        DialogUtil.loading(getloading(), false);
        // setExitSharedElementCallback exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                    // Make sure the shared elements will be visible in the parent activity (we won't
                    // care about them in particular in the child)
                    for (final View view : sharedElements) {
                        // Only ImageViews are made visible again; view.post defers the change
                        // until the view's next pass on the UI thread.
                        if (view instanceof ImageView) {
                            view.post(new Runnable() { public void run() {
                                view.setVisibility(View.VISIBLE);
                            }});
                        }
                    }
                }
            });
        }
        startActivity(main_intent);
        finish();
    }

    /**
     * Maps server error codes to messages: 1 user missing, 2 expired, 3 wrong password, 4 identity
     * check failed. Any other code keeps the default connection-problem text; for example, code 7
     * shows that default. An exception, such as a null error, is only printed and no dialog
     * appears.
     */
    protected void loginError(calvovo.ctf.smartlearning.data.Error error) {
        try {
            String message = getString(R.string.Connectionproblempleasetryagain);
            switch (error.getCode()) {
                case 1: message = getString(R.string.Theuserdoesnotexist); break;
                case 2: message = getString(R.string.Theuserisexpired); break;
                case 3: message = getString(R.string.Thepasswordiswrong); break;
                case 4: message = getString(R.string.Theidentityverificationfailed); break;
            }
            DialogUtil.errorDialog(LoginBase.this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The check repeats on every resume, so coming back from the settings screen or from the
     * permission dialog re-runs root, permission and version checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        detectRoot();
    }

    public void detectRoot() {
        RootBeer rootBeer = new RootBeer(this);
        // A rooted device gets a toast and the activity is finished, so the permission request and
        // version check never run.
        if (rootBeer.isRooted()) {
            Toast.makeText(this, "Rooted Device", Toast.LENGTH_SHORT).show();
            // We found indication of root
            super.finish();
        } else {
            // Asking for Permissions
             askForPermission();
        }
    }


    /**
     * Called from onNewIntent to rebuild the screen.
     */
    protected abstract void setupUI();
    protected abstract void setupHost();
    /**
     * Returns the view that DialogUtil.loading shows and hides; it must be ready before any login
     * or refresh step posts to uiHandler.
     */
    public abstract View getloading();

    // Permissions
    protected boolean askForPermission() {
        // Returns false right after asking; checkMinVersion runs only on a later call that finds
        // everything granted, for example from the next onResume.
        if (!hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
            return false;
        } else {
            checkMinVersion();
            return true;
        }
    }

    /**
     * Handles only REQUEST_PERMISSIONS. A permission passes if it is granted or if a rationale may
     * still be shown, meaning the user could be asked again. The first one that is denied with no
     * rationale, for example after "don't ask again", triggers a toast and opens this app's
     * settings page, then the method returns. An empty grantResults, as when the request was
     * cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0) {
                    for (String permission : permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginBase.this, permission) ||
                                ActivityCompat.checkSelfPermission(LoginBase.this, permission) == PackageManager.PERMISSION_GRANTED) {
                        } else {
                            Toast.makeText(LoginBase.this, R.string.Pleaseenablealltherequiredpermissionbeforereopentheapp, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI with this app's name makes the settings screen open
                            // on this app's details.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                setExitSharedElementCallback(new SharedElementCallback() {
                                    @Override
                                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                                        // Make sure the shared elements will be visible in the parent activity (we won't
                                        // care about them in particular in the child)
                                        for (final View view : sharedElements) {
                                            if (view instanceof ImageView) {
                                                view.post(new Runnable() { public void run() {
                                                    view.setVisibility(View.VISIBLE);
                                                }});
                                            }
                                        }
                                    }
                                });
                            }
                            startActivity(intent);
                            return;
                        }
                    }
                }
                break;
        }
    }

    public boolean hasPermissions(String... permissions) {
        // Below API 23, or when the array is null, it returns true, since runtime permission
        // checks apply only from API 23. An empty array also returns true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // EventBus
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so login and refresh events posted while the
        // activity is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // handler is null if networkThread has not yet created it. Quitting the looper ends that
        // thread and drops any Runnables still queued.
        if (handler != null) {
            handler.getLooper().quit();
        }
        super.onDestroy();
    }

    /**
     * ASYNC mode delivers the event on a background thread, which is why every UI change is posted
     * to uiHandler. A successful response is decrypted with its IV, and a non-empty token is
     * stored before entering main. A failing setToken or an empty token shows TokenExpired, and a
     * failed connection only hides the loading view.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTokenRefresh(RefreshTokenEvent event) {
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String token = keyTools.decrypt(baseResponse.getIv(), baseResponse.getData(), this);
                if(token != null && !token.equals("")) {
                    try {
                        iTrainApplication.getInstance().setToken(token);
                        enterMain();
                    } catch (Exception e) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                Toast.makeText(LoginBase.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), false);
                            Toast.makeText(LoginBase.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // Every non-successful status clears the application token; the code only picks
                // the message: 401 session expired, 403 account disabled, anything else token
                // expired.
                if(response.code() == 401){
                    iTrainApplication.getInstance().setToken(null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), false);
                            Toast.makeText(LoginBase.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });

                }else if(response.code() == 403){
                    iTrainApplication.getInstance().setToken(null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), false);
                            Toast.makeText(LoginBase.this, R.string.Useraccountdisable, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    iTrainApplication.getInstance().setToken(null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(getloading(), false);
                            Toast.makeText(LoginBase.this, R.string.TokenExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(getloading(), false);
                }
            });
        }
    }

    /**
     * Also runs on a background thread. A successful response yields a token through
     * ResponseHandler.Checker, and a non-empty one is stored before main opens. Error statuses
     * each get their own message, and any exception, including failure to read or parse the error
     * body, ends in the "incorrect authentication details" dialog.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLogin(LoginEvent event) {
        try {
            if (event.getConnectionSuccess()) {
                final Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    // Successfully log in, get token
                    BaseResponse baseResponse = response.body();
                    String token = ResponseHandler.Checker(LoginBase.this, baseResponse);
                    // A null or empty token from a successful HTTP response is treated as a bad
                    // server reply, not as a login failure.
                    if (token == null || token.equals("")) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                DialogUtil.errorDialog(LoginBase.this, getString(R.string.IncorrectTokenfromserver));
                            }
                        });
                    } else {
                        iTrainApplication.getInstance().setToken(token);
                        // The token is stored at once, but main opens 1000 ms later on the UI
                        // thread; enterMain is what hides the loading view on this path.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterMain();
                            }
                        }, 1000);
                    }
                } else {
                    // 402 only hides the loading view and shows no message.
                    if (response.code() == 402) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                            }
                        });
                    } else if(response.code() == 401){
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                Toast.makeText(LoginBase.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else if(response.code() == 403){
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                Toast.makeText(LoginBase.this, R.string.Useraccountdisable, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if(response.code() == 422){
                            // errorBody().string() reads the error body once; a read or parse
                            // failure is caught below.
                            final BaseResponse br = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.loading(getloading(), false);
                                    // The parsed body's error code picks the message in
                                    // loginError.
                                    loginError(br.getError());
                                }
                            });

                    } else if(response.code() == 503) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                DialogUtil.errorDialog(LoginBase.this, getString(R.string.ServerDown));
                            }
                        });

                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.loading(getloading(), false);
                                // The status is added to the text, e.g. a 500 reply ends the
                                // message with "Code :500".
                                DialogUtil.errorDialog(LoginBase.this, getString(R.string.IncorrectStaffIDOrPasswordPleaseTryAgain) + "Code :" + response.code());
                            }
                        });

                    }
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.loading(getloading(), false);
                        // Reached when the work reports that no connection could be made.
                        DialogUtil.connectionFail(LoginBase.this);
                    }
                });
            }
        } catch (Exception e) {
            // Catches anything thrown above, so the loading view is always hidden on this path.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(getloading(), false);
                    DialogUtil.errorDialog(LoginBase.this, getString(R.string.IncorrectAuthenticationDetails));
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent is delivered to this existing instance, the subclass rebuilds its UI.
        setupUI();
    }

    protected void openSetting() {
        // The tag lookup stops a second copy from being stacked. Adding to the back stack lets
        // Back restore the login layout in R.id.login_main.
        if (this.getSupportFragmentManager().findFragmentByTag("Language Setting") == null) {
            Fragment newFrag = LanguageSettingFrag.newInstance(false);
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_main, newFrag, "Language Setting")
                    .addToBackStack(null).commit();
        }
    }

    protected void openForgotPassword() {
        // Same pattern as openSetting, under the "Forgot Password" tag.
        if (this.getSupportFragmentManager().findFragmentByTag("Forgot Password") == null) {
            Fragment newFrag = ForgotPasswordFrag.newInstance();
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_main, newFrag, "Forgot Password")
                    .addToBackStack(null).commit();
        }
    }


    /**
     * Fetches versions.json from the API host through AllenVersionChecker and parses it with Gson.
     * An update prompt appears only when bocl.android.minVersion is strictly greater than 34: a
     * minVersion of 35 shows the dialog with the given download URL, while 34 returns null and
     * nothing is shown. A request failure is ignored.
     */
    public void checkMinVersion() {
        try {
           AllenVersionChecker
                    .getInstance()
                    .requestVersion()
                    .setRequestUrl(APIService.getHost() + "/storage/versions.json")
                    .request(new RequestVersionListener() {
                        @Nullable
                        @Override
                        public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                            // This yourVersionCode is used as a variable to hold your app's version code to check for the update.
                            Version response = new Gson().fromJson(result, Version.class);
                            int yourVersionCode = 34;
                            if(response.bocl.android.minVersion > yourVersionCode){
                                UIData uiData = UIData.create();
                                uiData.setDownloadUrl(response.bocl.android.url);
                                uiData.setTitle(getString(R.string.UpdateRequired));
                                uiData.setContent(getString(R.string.ThereisanupdateavailableDoyouwanttoinstalltheupdate));
                                return uiData;
                            }else{
                                return null;
                            }
                        }
                        @Override
                        public void onRequestVersionFailure(String message) {
                        }
                    })
                    .setForceUpdateListener(new ForceUpdateListener() {
                        @Override
                        public void onShouldForceUpdate() {
                            // Called by the library when a forced update is declined; running the
                            // check again brings the prompt back, so the app cannot be used past
                            // it.
                            checkMinVersion();
                        }
                    })
                   .executeMission(LoginBase.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
