/*
 * The main screen of the learning app. On creation it reads the stored user to decide whether the
 * management and check-in tabs exist. It then builds the pager and bottom bar and starts a
 * background fetch of 2FA and user info. Downloads and the user fetch run as WorkManager requests
 * whose results come back as EventBus events handled here. Download requests show a loading
 * overlay that the matching handler hides before opening the file through a FileProvider URI. Tab
 * positions are worked out from isManager and canTakeAttendance, so the pager adapter, the
 * bottom-bar menu and the position getters must all use the same two flags.
 */
package calvovo.ctf.smartlearning.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.BOCMainPagerAdapter;
import calvovo.ctf.smartlearning.adapter.MainPagerAdapter;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.customview.NonSwipeableViewPager;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.CertDownloadEvent;
import calvovo.ctf.smartlearning.events.Lesson2FACheckedEvent;
import calvovo.ctf.smartlearning.events.LoginDryRunEvent;
import calvovo.ctf.smartlearning.events.OpenManagementEvent;
import calvovo.ctf.smartlearning.events.RegistrationCountEvent;
import calvovo.ctf.smartlearning.events.TwoFAInfoEvent;
import calvovo.ctf.smartlearning.events.UserReportDownloadEvent;
import calvovo.ctf.smartlearning.events.VerifyTwoFAEvent;
import calvovo.ctf.smartlearning.fragment.LanguageSettingFrag;
import calvovo.ctf.smartlearning.fragment.LinkAgentAccountFrag;
import calvovo.ctf.smartlearning.fragment.NotificationFrag;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.ResetPasswordFrag;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.WebFrag;
import calvovo.ctf.smartlearning.fragment.course.BOCCourseFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.management.BOCManagementFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CertDownloadWork;
import calvovo.ctf.smartlearning.works.LearningMapCertDownloadWork;
import calvovo.ctf.smartlearning.works.TwoFAInfoWork;
import calvovo.ctf.smartlearning.works.UserReportDownloadWork;

import java.io.File;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Concrete MainBase that hands its bound views to the base class through the getter overrides
 * below. It also adds the tab layout, the event handlers and the overlay fragments.
 */
public class BOCMainActivity extends MainBase {

    /**
     * The back, search and QR toolbar buttons, handed to the base class as a list through
     * getToolbarBtns.
     */
    @BindViews({R.id.main_btn_back, R.id.main_btn_search,
            R.id.main_btn_qr})
    List<View> toolsBarBtns;

    /**
     * Two network-speed labels, both returned together by getNetworkSpeedText.
     */
    @BindViews({R.id.networkspeed, R.id.networkspeed2})
    TextView[] networkspeed;

    @BindView(R.id.main_bottom_bar)
    BottomNavigationView main_bottom_bar;

    @BindView(R.id.main_pager)
    NonSwipeableViewPager main_pager;

    @BindView(R.id.main_toolbar)
    Toolbar main_toolbar;

    @BindView(R.id.main_toolbar_title)
    TextView main_toolbar_title;

    /**
     * The loading overlays are public fields as well as being returned by getLoading and
     * getCancelableLoading, so other classes can reach them directly.
     */
    @BindView(R.id.main_loading)
    public FrameLayout loading;

    @BindView(R.id.cancel_loading)
    public FrameLayout loading_cancel;

    @BindView(R.id.loading_text)
    public TextView loading_text;

    @BindView(R.id.cancel_loading_text)
    TextView cancel_loading_text;

    @BindView(R.id.main_btn_search)
    ImageButton search;

    @BindView(R.id.loading_cancel_btn)
    public ImageButton loading_cancel_btn;

    /**
     * True when the stored user has a positive manager ID. It decides whether the management tab
     * exists and shifts every later tab position by one.
     */
    public boolean isManager = false;
    /**
     * Adds the check-in/out tab when true. Like isManager, it must not change after the pager and
     * bottom bar are built, or the position getters stop matching the pages.
     */
    public boolean canTakeAttendance = false;
    /**
     * Title passed to backMode for the management and check-in pages. Nothing in this class
     * assigns it, so it stays empty here.
     */
    String mBackModeTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bocmain);
        // Views must be bound before any getter below returns them.
        ButterKnife.bind(this);
        // Stops the app-wide random dialog. onTwoFAVerify and onLoginDryRun start it again after a
        // successful check.
        iTrainApplication.getInstance().stopRandDialog();
        currentUser = SharedPreference.getUser(this);

        // A missing user or a manager ID of 0 or below means not a manager. For example, ID 7
        // enables the management tab and ID 0 does not.
        if (currentUser == null || currentUser.getManagerID() <= 0) {
            isManager = false;
        } else {
            isManager = true;
        }

        canTakeAttendance = currentUser != null && currentUser.canTakeAttendance();
        // Both flags are computed before setupMainUI, so anything built from getMainPagerAdapter,
        // setupNavBar or the position getters sees their final values.
        setupMainUI();
        // Only enqueues the work; the result arrives later in on2FAInfo.
        get2FAInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeExamReg(RegistrationCountEvent event) {
        try {
            if (isManager) {
                if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                    String data;
                    BaseResponse baseResponse = event.getResponse().body();
                    data = ResponseHandler.Checker(this, baseResponse);
                    if (!data.equals("")) {
                        try {
                            int pending = Integer.parseInt(data);
                            if (pending > 0) {
                                // Joins the pending-count sentence and the visit-Management hint
                                // with a blank line between them.
                                String str = getString(R.string.Youhave_candidatewaitingforyourconfirmationontheirexamenrolment, String.valueOf(pending)) + "\n\n" + getString(R.string.PleasevisitManagementtoreview);
                                new MaterialDialog.Builder(this).
                                        title(getString(R.string.Notice)).
                                        content(str).
                                        negativeText(R.string.Close)
                                        .positiveText(R.string.Goto)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                try {
                                                    // The positive button posts an event instead of
                                                    // switching tabs directly. openManagement receives
                                                    // it on the main thread in posting order.
                                                    EventBus.getDefault().post(new OpenManagementEvent());
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected ViewPager.OnPageChangeListener getMainPagerChangeListener() {

        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the bottom bar's highlighted item in step with the page and sets the toolbar
            // back mode for that page. Getters that return -1 for an absent tab never equal a real
            // position, so those branches are skipped.
            @Override
            public void onPageSelected(int position) {
                Timber.d("Mode:%s", backMode);
                // On the course list the back mode comes from the root fragment. Modes 2 and 3
                // keep the inherited backModeTitle and hide search; any other mode shows the
                // "Main" title.
                if (position == getCourseList()) {
                    getNavBar().setSelectedItemId(R.id.my_feed_item);
                    Timber.d("CourseList");
                    // The cast assumes every course, management and check-in page is a RootFrag.
                    backMode = (((RootFrag) pagerAdapter.getItem(position)).getBackMode());

                    if (backMode == 2 || backMode == 3) {
                        backMode(backMode, backModeTitle);
                        getSearchBtn().setVisibility(View.GONE);
                    } else {
                        backMode(backMode, getString(R.string.Main));
                    }
                } else if (position == getManagement()) {
                    getNavBar().setSelectedItemId(R.id.management_item);
                    Timber.d("getManagement()");
                    backMode = (((RootFrag) pagerAdapter.getItem(position)).getBackMode());

                    backMode(backMode, mBackModeTitle);
                } else if (position == getCheckInOut()) {
                    getNavBar().setSelectedItemId(R.id.checkinout_item);

                    backMode = (((RootFrag) pagerAdapter.getItem(position)).getBackMode());

                    backMode(backMode, mBackModeTitle);
                } else if (position == getNotification()) {
                    getNavBar().setSelectedItemId(R.id.notification_item);
                    Timber.d("getNotification()");
                    // Notifications always use back mode 4, and the list is refreshed each time
                    // the page is shown.
                    backMode(4, getString(R.string.notification));
                    NotificationFrag frag = (NotificationFrag) pagerAdapter.getItem(getNotification());
                    frag.updateNotifications();
                } else if (position == getProfile()) {
                    getNavBar().setSelectedItemId(R.id.profile_item);
                    Timber.d("getProfile()");
                    // Profile uses back mode 1 and reloads the profile each time the page is
                    // selected.
                    backMode(1, getString(R.string.Profile));
                    ProfileFrag profileFrag = (ProfileFrag) pagerAdapter.getItem(getProfile());
                    profileFrag.updateProfile();
                } else {
                    backMode(1, getString(R.string.Course));
                    Timber.d("else Course");
                }
                // After any page change, a LessonInfoFrag that was the last shown root has its
                // video paused, its timers stopped and its video state saved. Errors here are only
                // logged, so they never block the page switch.
                try {
                    Timber.d("lastShowRootFrag:%s", lastShowRootFrag);
                    if (lastShowRootFrag instanceof LessonInfoFrag) {
                        LessonInfoFrag target = (LessonInfoFrag) lastShowRootFrag;
                        Timber.d("lastShowRootFrag is LessonInfoFrag");
                        target.pauseVideoAndStopAllTimerAndSaveVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }


    /**
     * Posts to the handler rather than enqueuing inline. The TwoFAInfoWork result is delivered as
     * a TwoFAInfoEvent to on2FAInfo.
     */
    public void get2FAInfo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OneTimeWorkRequest certDownload = new OneTimeWorkRequest.Builder(TwoFAInfoWork.class).build();
                WorkUtil.get().enqueue(certDownload);
            }
        });

    }

    /**
     * Shows the loading overlay and queues LearningMapCertDownloadWork with the certificate id
     * under the key "id". In this class hideLoading is called only from the download event
     * handlers.
     */
    public void LearningMapCertDownload(int id) {
        showLoading();
        Data input = new Data.Builder()
                .putInt("id", id)
                .build();
        OneTimeWorkRequest certDownload = new OneTimeWorkRequest.Builder(LearningMapCertDownloadWork.class)
                .setInputData(input)
                .build();
        WorkUtil.get().enqueue(certDownload);
    }

    /**
     * Same flow as LearningMapCertDownload but with CertDownloadWork. Its event is handled by
     * onCertDownload, which hides the overlay.
     */
    public void certDownload(int id) {
        showLoading();
        Data input = new Data.Builder()
                .putInt("id", id)
                .build();
        OneTimeWorkRequest certDownload = new OneTimeWorkRequest.Builder(CertDownloadWork.class)
                .setInputData(input)
                .build();
        WorkUtil.get().enqueue(certDownload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertDownload(CertDownloadEvent event) {
        hideLoading();
        if (event.getConnectionSuccess()) {
            File out = event.getFile();
            // The authority string must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this, "calvovo.itrain.boclife.fileProvider", out);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Grants the receiving viewer temporary read access to the content URI. setFlags
            // replaces any flags set earlier on the intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoURI, "application/pdf");

            startActivity(intent);

        } else {
            Toast.makeText(this, R.string.Yourcertificateisbeingprepared, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Report download takes a string id, still under the key "id". It is finished by
     * onUserReportDownload.
     */
    public void userReportDownload(String id) {
        showLoading();
        Data input = new Data.Builder()
                .putString("id", id)
                .build();
        OneTimeWorkRequest uerReportDownload = new OneTimeWorkRequest.Builder(UserReportDownloadWork.class)
                .setInputData(input)
                .build();
        WorkUtil.get().enqueue(uerReportDownload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserReportDownload(UserReportDownloadEvent event) {
        hideLoading();
        if (event.getConnectionSuccess()) {
            File out = event.getFile();
            Uri photoURI = FileProvider.getUriForFile(this, "calvovo.itrain.boclife.fileProvider", out);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type for an .xlsx spreadsheet, so the viewer chosen is one that opens Excel
            // workbooks.
            intent.setDataAndType(photoURI, "application/"
                    + "vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            startActivity(intent);

        } else {
            // The failure message reuses the certificate string for reports too.
            Toast.makeText(this, R.string.Yourcertificateisbeingprepared, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checked on every resume, not just at creation. A stored user whose passwordReset is 0 is
     * sent to the reset-password screen again, and onBackPressed keeps that screen open until the
     * value changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            User user = SharedPreference.getUser(this);
            if (user != null) {
                if (user.passwordReset == 0) {
                    Toast.makeText(this, R.string.Pleasechangeyourdefaultpassword, Toast.LENGTH_SHORT).show();
                    openResetPassword();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread (ASYNC), so all UI work is posted through uihandler. The Checker
     * output is parsed as User JSON, stored in currentUser and in SharedPreference, and its unread
     * count drives the notification badge. A 401 shows a session-expired toast and logs out. A
     * connection failure posts an empty runnable.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on2FAInfo(TwoFAInfoEvent event) {

        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();


            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(this, baseResponse);

                if (data != null) {
                    // Persisting the refreshed user means later SharedPreference.getUser calls, in
                    // onResume and onBackPressed, see its current passwordReset value.
                    currentUser = new Gson().fromJson(data, User.class);
                    SharedPreference.setUser(currentUser, this);
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BOCMainActivity.this.setupBadge(currentUser.getUnreadNotificationsCount());
                        }
                    });
                }
            } else if (response.code() == 401) {
                try {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BOCMainActivity.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // logoutAction runs right after the toast is posted, still on the event's
                // background thread.
                this.logoutAction();
            }

        } else {
            uihandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

    }

    /**
     * On a successful verify response, token refresh starts, any non-empty token returned as data
     * replaces the app token, the random dialog restarts, and Lesson2FACheckedEvent tells
     * listeners the check passed. Any unsuccessful or failed call shows the check dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTwoFAVerify(VerifyTwoFAEvent event) {

        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse loginResponse = response.body();
                String data;
                data = ResponseHandler.Checker(this, loginResponse);
                iTrainApplication.getInstance().startRefreshToken();
                if (data != null && !data.equals("")) {
                    iTrainApplication.getInstance().setToken(data);
                }
                iTrainApplication.getInstance().startRandDialog();
                EventBus.getDefault().post(new Lesson2FACheckedEvent());

            } else {
                iTrainApplication.getInstance().displayCheckDialog();
            }
        } else {
            iTrainApplication.getInstance().displayCheckDialog();
        }

    }

    /**
     * Same success path as onTwoFAVerify, except the response body is not read. refreshToken is
     * called instead of setting a token from the body.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginDryRun(LoginDryRunEvent event) {
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                iTrainApplication.getInstance().startRefreshToken();
                iTrainApplication.getInstance().refreshToken();
                iTrainApplication.getInstance().startRandDialog();
                EventBus.getDefault().post(new Lesson2FACheckedEvent());
            } else {
                iTrainApplication.getInstance().displayCheckDialog();
            }
        } else {
            iTrainApplication.getInstance().displayCheckDialog();
        }

    }

    @Override
    protected MainPagerAdapter getMainPagerAdapter() {
        // The adapter gets the same two flags as the position getters, so its page order matches
        // the indices those getters return.
        return new BOCMainPagerAdapter(getSupportFragmentManager(), isManager, canTakeAttendance);
    }

    @Override
    public TextView[] getNetworkSpeedText() {
        return networkspeed;
    }

    @Override
    public ViewPager getMainPager() {
        return main_pager;
    }

    @Override
    public Toolbar getToolbar() {
        return main_toolbar;
    }

    @Override
    public TextView getToolbarTitle() {
        return main_toolbar_title;
    }

    @Override
    public List<View> getToolbarBtns() {
        return toolsBarBtns;
    }

    @Override
    public ImageButton getSearchBtn() {
        return search;
    }

    @Override
    public View getLoading() {
        return loading;
    }

    @Override
    public View getCancelableLoading() {
        return loading_cancel;
    }

    @Override
    public TextView getCancelableLoadingText() {
        return cancel_loading_text;
    }

    @Override
    public BottomNavigationView getNavBar() {
        return main_bottom_bar;
    }

    /**
     * The tag lookup stops a second WebFrag from stacking on an open one. The fragment replaces
     * the whole activity_main container and is put on the back stack, so Back returns to the
     * pager.
     */
    public void openWebView(String url, Attachment attachment) {
        if (getSupportFragmentManager().findFragmentByTag("WebView") == null) {
            WebFrag newFrag = WebFrag.newInstance(url, attachment);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_main, newFrag, "WebView")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The tag "Linked Agent Account" must stay identical to the one onBackPressed looks up, or
     * Back skips the fragment's own back handling.
     */
    public void openLinkedAgentAccount() {
        if (getSupportFragmentManager().findFragmentByTag("Linked Agent Account") == null) {
            LinkAgentAccountFrag newFrag = LinkAgentAccountFrag.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Linked Agent Account")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Switches to the management page and pops its child fragments by calling onBackPressed until
     * the root has none. It then casts the root to BOCManagementFrag and opens registered
     * trainees. It relies on isManager; otherwise getManagement is -1.
     */
    public void forceOpenRegisteredTrainees() {
        if (getMainPager().getCurrentItem() != getManagement()) {
            getMainPager().setCurrentItem(getManagement());
        }
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getManagement());

        while (frag.getChildFrag() != null) {
            this.onBackPressed();
        }
        BOCManagementFrag management = (BOCManagementFrag) frag;
        management.openRegisteredTrainees();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of running inside post. So the
     * dialog's click handler finishes before the page switch and child-fragment popping happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void openManagement(OpenManagementEvent event) {
        if (getMainPager().getCurrentItem() != getManagement()) {
            getMainPager().setCurrentItem(getManagement());
        }
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getManagement());

        while (frag.getChildFrag() != null) {
            this.onBackPressed();
        }
    }

    /**
     * Page order is course list, management, check-in, notifications, profile, with absent tabs
     * removed. These getters never return 0. Management is page 1 for managers and -1 (absent)
     * otherwise.
     */
    @Override
    public int getManagement() {
        if (isManager) return 1;
        else return -1;
    }

    /**
     * Check-in comes after management when both exist. Manager with attendance gives 2, attendance
     * alone gives 1, and no attendance gives -1.
     */
    @Override
    public int getCheckInOut() {
        if(isManager){
            if(canTakeAttendance) return 2;
            else return 1;
        }else{
            if(canTakeAttendance) return 1;
            else return -1;
        }
    }

    /**
     * Profile is the last page. Example: manager with attendance gives 4; neither flag gives 2.
     */
    @Override
    public int getProfile() {
        if(isManager){
            if(canTakeAttendance) return 4;
            else return 3;
        }else{
            if(canTakeAttendance) return 3;
            else return 2;
        }
    }

    /**
     * Notifications sit just before profile. Manager with attendance gives 3, either flag alone
     * gives 2, neither gives 1.
     */
    @Override
    public int getNotification() {
        if(isManager){
            if(canTakeAttendance) return 3;
            else return 2;
        }else{
            if(canTakeAttendance) return 2;
            else return 1;
        }
    }

    /**
     * Returns the course page to its root by popping children through onBackPressed, then opens
     * the offline course list on the BOCCourseFrag root.
     */
    public void forceOpenOfflineCourse() {
        if (getMainPager().getCurrentItem() != getCourseList()) {
            getMainPager().setCurrentItem(getCourseList());
        }
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());

        while (frag.getChildFrag() != null) {
            this.onBackPressed();
        }
        BOCCourseFrag course = (BOCCourseFrag) pagerAdapter.getItem(getCourseList());
        course.openOfflineCourse();
    }

    /**
     * Configures a red badge with white text on the notification item. A positive count shows the
     * number both on the bar and on the launcher icon through ShortcutBadger. Zero or a negative
     * count hides and clears both. Any exception is only logged.
     */
    @Override
    public void setupBadge(int count) {
        try {
            BadgeDrawable badge = getNavBar().getOrCreateBadge(R.id.notification_item);
            badge.setBadgeGravity(BadgeDrawable.TOP_END);
            badge.setBackgroundColor(Color.parseColor("RED"));
            badge.setBadgeTextColor(Color.parseColor("WHITE"));
            if (count > 0) {
                if (getNotification() != -1 && badge != null) {
                    badge.setVisible(true);
                    badge.setNumber(count);
                }
                ShortcutBadger.applyCount(this, count);
            } else {
                if (getNotification() != -1 && badge != null) {
                    badge.setVisible(false);
                    badge.clearNumber();
                }
                ShortcutBadger.removeCount(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overlay fragments are checked by tag in a fixed order: reset password, then linked agent
     * account, then language setting. Only when none is showing does the default back handling
     * run. If anything throws, the catch still falls back to the default so Back keeps working.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().findFragmentByTag("Reset Password") != null) {
                ResetPasswordFrag frag = (ResetPasswordFrag) getSupportFragmentManager().findFragmentByTag("Reset Password");
                // While the stored user still has passwordReset 0, Back does nothing, so the reset
                // screen cannot be dismissed. If no user is stored, this lookup throws and the
                // catch falls back to default back handling.
                if (SharedPreference.getUser(this).passwordReset == 0) {
                    return;
                }
                frag.close();
            } else if (getSupportFragmentManager().findFragmentByTag("Linked Agent Account") != null) {
                LinkAgentAccountFrag lfrag = (LinkAgentAccountFrag) getSupportFragmentManager().findFragmentByTag("Linked Agent Account");
                lfrag.back();
            } else if (getSupportFragmentManager().findFragmentByTag("Language Setting") != null) {
                LanguageSettingFrag langfrag = (LanguageSettingFrag) getSupportFragmentManager().findFragmentByTag("Language Setting");
                langfrag.dismiss();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Removes the menu items for tabs the pager lacks, so the remaining items line up with the
     * position getters. When both items are removed, the wider item background is used.
     */
    @Override
    protected void setupNavBar() {

        if(!isManager) getNavBar().getMenu().removeItem(R.id.management_item);
        if(!canTakeAttendance) getNavBar().getMenu().removeItem(R.id.checkinout_item);

        if(!isManager && !canTakeAttendance){
            getNavBar().setItemBackgroundResource(R.drawable.bottom_nav_bar_bg_wide);
        }else{
            getNavBar().setItemBackgroundResource(R.drawable.bottom_nav_bar_bg);
        }

        getNavBar().setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked by hand, and the listener returns false below so
                // BottomNavigationView does not also select it.
                menuItem.setChecked(true);

                switch (menuItem.getItemId()) {

                    case R.id.management_item: {
                        BOCMainActivity.this.getMainPager().setCurrentItem(getManagement());
                        RootFrag mfrag = (RootFrag) pagerAdapter.getItem(getManagement());
                        // Each tab switch pops that page's child fragments through onBackPressed
                        // until its root is showing again.
                        if (pagerAdapter.getItem(getManagement()) instanceof RootFrag) {
                            while (mfrag.getChildFrag() != null) {
                                BOCMainActivity.this.onBackPressed();
                            }
                        }
                        break;
                    }
                    case R.id.checkinout_item: {
                        BOCMainActivity.this.getMainPager().setCurrentItem(getCheckInOut());
                        RootFrag cfrag = (RootFrag) pagerAdapter.getItem(getCheckInOut());
                        if (pagerAdapter.getItem(getCheckInOut()) instanceof RootFrag) {
                            while (cfrag.getChildFrag() != null) {
                                BOCMainActivity.this.onBackPressed();
                            }
                        }
                        break;
                    }
                    case R.id.my_feed_item:
                        try {
                            Timber.d("my_feed_item");
                            BOCMainActivity.this.getMainPager().setCurrentItem(getCourseList());
                            RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
                            Timber.d("RootFrag:%s", frag);
                            // The static playing flag blocks popping while a lesson video plays
                            // and shows a toast instead, so the lesson stays open.
                            if (!LessonInfoFrag.playing) {
                                while (frag.getChildFrag() != null) {
                                    Timber.d("getChildFrag:%s", frag.getChildFrag());
                                    BOCMainActivity.this.onBackPressed();
                                }
                            } else {
                                Toast.makeText(BOCMainActivity.this, "Video playing", Toast.LENGTH_SHORT).show();
                            }
                            // The toolbar is hidden only once the course page is back at its root.
                            // A blocked pop leaves it visible.
                            if (frag.getChildFrag() == null) {
                                getToolbar().setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.notification_item:
                        BOCMainActivity.this.getMainPager().setCurrentItem(getNotification());
                        // Opening notifications clears both the bar badge and the launcher count
                        // by passing zero to setupBadge.
                        BOCMainActivity.this.setupBadge(0);
                        break;

                    case R.id.profile_item: {
                        BOCMainActivity.this.getMainPager().setCurrentItem(getProfile());
                        ProfileFrag pFrag = (ProfileFrag) pagerAdapter.getItem(getProfile());
                        // Selecting profile refreshes the shown cache size each time.
                        pFrag.updateCacheSize();
                        break;
                    }


                }

                // Returning false leaves highlighting to the setChecked call above and to
                // onPageSelected's setSelectedItemId.
                return false;
            }
        });

    }
}
