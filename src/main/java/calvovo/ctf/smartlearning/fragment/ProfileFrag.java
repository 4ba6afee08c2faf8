/*
 * Shows the user's profile page: name, title and ID, badges, a bar chart of learning-log counts,
 * trees of course and learning-map certificate status, and the size of cached lesson files with a
 * tree of them. Requests start as runnables posted to handler, which runs on a private looper
 * thread; most only enqueue WorkManager jobs. Their results come back as EventBus events on
 * background threads, are parsed with Gson into fields, and are drawn through uiHandler or
 * runOnUiThread. getCurrentUser heads the chain: a loaded user leads to enrolled courses and
 * learning maps, then their cert lists and trees, plus the learning log and profile picture.
 * Events reach the fragment only between onStart and onStop, and handler exists only once
 * networkThread is running.
 */
package calvovo.ctf.smartlearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.vincent.filepicker.filter.entity.ImageFile;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.BadgeListAdapter;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.Badge;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.CheckIn;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.ECertstatus;
import calvovo.ctf.smartlearning.data.LearningLog;
import calvovo.ctf.smartlearning.data.LearningMapCertstatus;
import calvovo.ctf.smartlearning.data.LearningMapItem;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.dialog.ChangeProfilePicDialog;
import calvovo.ctf.smartlearning.events.CertListEvent;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.events.EnrolledCoursesEvent;
import calvovo.ctf.smartlearning.events.LearningLogEvent;
import calvovo.ctf.smartlearning.events.LearningMapsCertListEvent;
import calvovo.ctf.smartlearning.events.LearningMapsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.ImageUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.viewHolder.CertCourseHolder;
import calvovo.ctf.smartlearning.viewHolder.CertLearningMapHolder;
import calvovo.ctf.smartlearning.viewHolder.ManagerItemHolder;
import calvovo.ctf.smartlearning.works.CertGenWork;
import calvovo.ctf.smartlearning.works.CertListWork;
import calvovo.ctf.smartlearning.works.CheckInDayWork;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.EnrolledCoursesWork;
import calvovo.ctf.smartlearning.works.ExamStatsWork;
import calvovo.ctf.smartlearning.works.LearningLogWork;
import calvovo.ctf.smartlearning.works.LearningMapsCertListWork;
import calvovo.ctf.smartlearning.works.LearningMapsWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

import timber.log.Timber;

public class ProfileFrag extends Fragment{
    @BindView(R.id.profile_pic_loading) ProgressBar profile_pic_loading;
    @BindView(R.id.profile_pic) ImageView profile_pic;
    @BindView(R.id.profile_addpic_text) TextView profile_addpic_text;
    /**
     * Four period buttons in the order all, m, q, y. A button's index in this list is the pos
     * value that setupBarChart takes and that SELECT_LOG compares against.
     */
    @BindViews({R.id.profile_log_all_btn, R.id.profile_log_m_btn, R.id.profile_log_q_btn, R.id.profile_log_y_btn}) List<Button> log_btns;
    @BindView(R.id.profile_segmented_control) SegmentedControl profileControl;
    @BindView(R.id.profile_staffName) TextView staffName;
    @BindView(R.id.profile_staffPosition) TextView staffPosition;
    @BindView(R.id.profile_staffID) TextView staffID;
    @BindView(R.id.profile_badge_list) RecyclerView badge_list;
    @BindView(R.id.profile_resetpw_btn) LinearLayout reset_btn;
    @BindView(R.id.profile_setting_btn) LinearLayout setting_btn;
    @BindView(R.id.profile_achiev_page) View achievementPage;
    @BindView(R.id.profile_swiperefresh) SwipeRefreshLayout swiperefresh;
    @BindView(R.id.learning_log_text) TextView learningLogText;
    @BindView(R.id.profile_no_badge_text) TextView no_badge;
    @BindView(R.id.learning_log_list) FrameLayout log_list;
    @BindView(R.id.learning_map_list) FrameLayout learningMapsList;
    @BindView(R.id.manager_frame) FrameLayout frame;
    @BindView(R.id.profile_cache_page) View cachePage;
    @BindView(R.id.cache_size_text) TextView cache_size_text;
    @BindView(R.id.cache_box) LinearLayout cache_box;
    @BindView(R.id.profile_barchart) HorizontalBarChart barchart;
    protected Unbinder unbinder;
    View loading;
    protected View rootView;
    /**
     * Handler on networkThread's looper. It is assigned inside that thread, so it stays null until
     * the thread starts running. onDestroyView quits its looper and sets it back to null.
     */
    protected Handler handler;
    protected Thread networkThread;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper; background code posts view updates through it.
     */
    protected Handler uiHandler;
    /**
     * Handler on offlineThread's looper, assigned inside that thread once it runs. updateUI uses
     * it for delayed re-checks, and onDestroy quits its looper.
     */
    protected Handler offlineHandler;
    protected Thread offlineThread;
    /**
     * Source of the encrypt calls and the public key that the picture uploads put in their request
     * bodies.
     */
    protected KeyTools keyTools;
    /**
     * The signed-in user, either parsed from a server response or read back from SharedPreference.
     * setupUI, setupBadge and getProfilePic read it, and all three fail if it is null.
     */
    protected User currentUser;
    protected CheckIn checkIn;
    protected BadgeListAdapter badapter;

    /**
     * Filled by onEnrolledCoursesEvent. buildCourseList matches each entry against eCertStatuses,
     * so both must be set before the course tree can be built.
     */
    protected List<Course> courses;
    protected List<LearningMapItem> learningMapItems;
    /**
     * Shared by buildCourseList and buildLMCourseList; each call replaces it with a new root.
     * cacheRoot belongs only to buildFileStructure.
     */
    protected TreeNode root;
    protected TreeNode cacheRoot;

    /**
     * One learning-log summary per period, filled by onLearningLogEvent for the types "a", "m",
     * "q" and "y". setupBarChart picks one by button index, and each stays null until its event
     * arrives.
     */
    protected LearningLog logAll;
    protected LearningLog logM;
    protected LearningLog logQ;
    protected LearningLog logY;

    // Highlights the selected learning log period button
    final Setter<Button, Integer> SELECT_LOG = (view, value, index) -> {
        // ViewCollections.set calls this once per button with the button's list index, so only the
        // button whose index equals value gets the red circle and white text. Every other button
        // gets a transparent background and normal text. Example: value 2 highlights the third
        // button and resets the other three.
        if(value == index){
            view.setBackgroundResource(R.drawable.red_circle);
            view.setTextColor(getResources().getColor(R.color.white));
        }else{
            view.setBackgroundResource(android.R.color.transparent);
            view.setTextColor(getResources().getColor(R.color.text_color));
        }
    };

    /**
     * Builds the fragment with an empty arguments bundle; nothing here reads those arguments.
     */
    public static ProfileFrag newInstance() {
        ProfileFrag fragment = new ProfileFrag();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so keyTools, workManager and uiHandler are ready
        // before networkThread starts posting work.
        keyTools = KeyTools.getInstance(getContext());
        // Casts the host activity to MainBase; this line and later ones that call MainBase methods
        // require the activity to be that type.
        loading = ((MainBase)getActivity()).getLoading();
        workManager = WorkUtil.get();
        // onCreate runs on the main thread, so this handler posts to the main looper.
        uiHandler = new Handler();
        // Background looper thread for offline re-checks. offlineHandler is created inside run(),
        // so it is still null just after start() returns, until the new thread reaches that line.
        offlineThread = new Thread(){
            @Override
            public void run() {
                try{
                    // Looper.prepare must come before new Handler() on this thread; otherwise the
                    // no-argument Handler constructor throws because the thread has no looper.
                    Looper.prepare();
                    offlineHandler = new Handler();
                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        offlineThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.profile_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Until setupBarChart sets data, the chart shows the Loading string in the theme text
        // colour.
        barchart.setNoDataText(getString(R.string.Loading));
        barchart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
        // Network worker thread. Posting getCurrentUser and then getEnrolled before Looper.loop
        // queues them in that order, and they run one after the other once the loop starts. Every
        // later handler.post from this class also runs here, one task at a time.
        networkThread = new Thread(){
            @Override
            public void run() {
                try{
                    Looper.prepare();
                    handler = new Handler();
                    handler.post(getCurrentUser);
                    handler.post(getEnrolled);
                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        return rootView;
    }
    /**
     * Same setup as the online case, plus a connection toast. The reset button is dimmed after
     * setupUI because setupUI sets its alpha back to 1.
     */
    protected void setupOfflineUI(){
        setupUI();
        Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();

        reset_btn.setAlpha(0.5f);
    }
    protected void setupUI(){
        // A null currentUser or title throws here, and the catch at the end skips the rest of the
        // setup.
        try{
            // The match is case-sensitive and looks for the text anywhere in the title, so "Branch
            // Manager" hides the reset button but "manager" does not.
            if(currentUser.getTitle().contains("Manager")){
                reset_btn.setVisibility(View.GONE);
            }

            // Starts on segment 0 so that the first segment matches the achievement page, which is
            // the page shown first.
            profileControl.setSelectedSegment(0);
            profileControl.addOnSegmentSelectListener(
                    new OnSegmentSelectedListener() {
                        @Override
                        public void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
                            // The listener is also told when a segment is deselected or
                            // reselected. Only selection changes pages, and each position 0 to 3
                            // shows exactly one of the four pages and hides the other three.
                            if (isSelected) {
                                switch(segmentViewHolder.getAbsolutePosition()){
                                    case 0:{
                                        achievementPage.setVisibility(View.VISIBLE);
                                        log_list.setVisibility(View.GONE);
                                        learningMapsList.setVisibility(View.GONE);
                                        cachePage.setVisibility(View.GONE);
                                    } break;
                                    case 1: {
                                        achievementPage.setVisibility(View.GONE);
                                        log_list.setVisibility(View.VISIBLE);
                                        learningMapsList.setVisibility(View.GONE);
                                        cachePage.setVisibility(View.GONE);
                                    }break;
                                    case 2: {
                                        achievementPage.setVisibility(View.GONE);
                                        log_list.setVisibility(View.GONE);
                                        learningMapsList.setVisibility(View.VISIBLE);
                                        cachePage.setVisibility(View.GONE);
                                    } break;
                                    case 3: {
                                        achievementPage.setVisibility(View.GONE);
                                        log_list.setVisibility(View.GONE);
                                        learningMapsList.setVisibility(View.GONE);
                                        cachePage.setVisibility(View.VISIBLE);
                                    } break;
                                }
                            }
                        }
                    }
            );
            reset_btn.setAlpha(1f);

            staffName.setText(currentUser.getName().toUpperCase());
            staffPosition.setText(currentUser.getTitle());
            staffID.setText(String.valueOf(currentUser.getId()));

            // A pull to refresh forces a server fetch. needDownload is set first so that
            // getCurrentUser does not just reuse the stored user. Clearing handler's queue first
            // drops pending retries and delayed requests, leaving one fresh getCurrentUser.
            swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh(){
                    needDownload = true;
                    handler.removeCallbacksAndMessages(null);
                    handler.post(getCurrentUser);
                }

            });

            learningLogText.setSelected(true);
            setupBadge();
            updateCacheSize();
            // Cleared after a full setup, so a later getCurrentUser reuses the stored user. A
            // refresh, a picture change, updateProfile or the offline path sets it back to true.
            needDownload = false;

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Works out the size on the UI thread by way of the network thread, so handler must already
     * exist when this is called.
     */
    public void updateCacheSize(){
        handler.post(getCacheSize);
    }
    protected void getProfilePic(){
        try{
            Uri uri;
            // A null icon URL shows the add-picture prompt and loads the bundled default drawable
            // through a res: URI. Glide's placeholder, fallback and error images are also the
            // default, so a failed load looks the same as having no picture.
            if(currentUser.getIconUrl() != null){
                profile_addpic_text.setVisibility(View.GONE);
                uri = Uri.parse(currentUser.getIconUrl());
            }else{
                profile_addpic_text.setVisibility(View.VISIBLE);
                uri = new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.btn_profile_def)).build();
            }
            GlideApp
                    .with(this)
                    .load(uri)
                    .circleCrop()
                    .placeholder(R.drawable.btn_profile_def)
                    .fallback(R.drawable.btn_profile_def)
                    .error(R.drawable.btn_profile_def)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profile_pic);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a temporary list from the user's badges (empty if the user has none) and passes it
     * with badges to ListUtil.updateList. The adapter and horizontal layout manager are created
     * only on the first non-empty result. Later calls only notify the adapter over the current
     * size.
     */
    protected void setupBadge(){
        List<Badge> tmp = new ArrayList<>();
        if(currentUser.getBadges()!=null)ListUtil.addList(tmp, currentUser.getBadges());
        ListUtil.updateList(badges, tmp);
        // An empty list shows the no-badge text instead, and leaves any existing adapter as it is.
        if(badges != null && badges.size() >0){
            no_badge.setVisibility(View.GONE);
            if(badapter == null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                badapter = new BadgeListAdapter(getContext(),badges);
                badge_list.setLayoutManager(layoutManager);
                badge_list.setAdapter(badapter);
            }
            badapter.notifyItemRangeChanged(0, badges.size());
        }else{
            no_badge.setVisibility(View.VISIBLE);
        }
    }
    @OnClick(R.id.profile_setting_btn)
    public void openSetting(){
        ((MainBase)getActivity()).openProfileSetting();
    }
    @OnClick(R.id.profile_UserQR_btn)
    public void openUserQR(){
        ((MainBase)getActivity()).openUserQR();
    }
    @OnClick(R.id.change_pic_btn)
    public void changeProfilePic(){
        // When online, opens the picture dialog with this fragment as its target, so the dialog's
        // results reach onActivityResult. When offline and not yet in offline mode, getCurrentUser
        // is run so that it can notice the lost connection and switch; once in offline mode, only
        // a toast is shown.
        if(NetworkUtil.isConnectedOrConnecting(getContext())){
            ChangeProfilePicDialog dialog = ChangeProfilePicDialog.newInstance();
            dialog.setTargetFragment(this, 111);
            dialog.show(getFragmentManager(), "Change Profile Pic");
        }else{
            if(!offlineMode)handler.post(getCurrentUser);
            else Toast.makeText(getContext(),R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick(R.id.profile_resetpw_btn)
    public void openResetPassword(){
        // Same online and offline split as changeProfilePic: online opens the reset screen,
        // otherwise getCurrentUser runs once to switch to offline mode, and after that a toast is
        // shown.
        if(NetworkUtil.isConnectedOrConnecting(getContext())){
            ((MainBase)getActivity()).openResetPassword();
        }else{
            if(!offlineMode)handler.post(getCurrentUser);
            else Toast.makeText(getContext(),R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Re-runs getCurrentUser on the offline looper after HTTP.getNetworkCheckInterval(). Any exception,
     * such as offlineHandler not yet being set, is caught.
     */
    public void updateUI(){
        try {
            offlineHandler.postDelayed(getCurrentUser, HTTP.getNetworkCheckInterval());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @OnClick(R.id.learning_log_btn)
    public void openLearningLog(){
        ((MainBase)getActivity()).openLearningLog();
    }
    @OnClick(R.id.profile_logout_btn)
    public void logout(){
        // Finishing the host activity ends this screen; no server call is made here.
        getActivity().finish();
    }
    /**
     * The four period buttons pass their list index 0 to 3, which setupBarChart uses both to
     * highlight the button and to pick logAll, logM, logQ or logY.
     */
    @OnClick(R.id.profile_log_all_btn)
    public void logAll(){
        setupBarChart(0);
    }
    @OnClick(R.id.profile_log_m_btn)
    public void logM(){
        setupBarChart(1);
    }
    @OnClick(R.id.profile_log_q_btn)
    public void logQ(){setupBarChart(2);}
    @OnClick(R.id.profile_log_y_btn)
    public void logY(){
        setupBarChart(3);
    }
    @OnClick(R.id.clear_cache_btn)
    public void clearAll(){
        // Asks for confirmation before deleting anything. Only a positive answer runs the
        // clean-up.
        new MaterialDialog.Builder(getContext())
                .content(R.string.Doyouwanttoclearallcache)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        File internalFolder = getContext().getFilesDir();
                        // Deletes every subdirectory of the app's internal files directory; plain
                        // files at the top level stay.
                        for(File courseFolder:internalFolder.listFiles()) {
                            if (courseFolder.isDirectory()) {
                                FileUtil.deleteFolder(courseFolder);
                            }
                        }
                        // Both tasks go to the network thread in order, so the cache tree is
                        // rebuilt only after the deletion above has finished. Glide's
                        // clearDiskCache must not run on the main thread, which is why it is
                        // posted here.
                        handler.post(buildFileStructure);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GlideApp.get(getActivity()).clearDiskCache();
                            }
                        });
                    }
                })
                .show();
    }
    protected void setupBarChart(int pos){
        try{
            // Clearing first drops the previous period's data, so the chart shows its no-data text
            // if the steps below throw.
            barchart.removeAllViews();
            barchart.clear();
            // For pos outside 0 to 3 the buttons keep their current highlight, and the switch
            // below falls through to logAll.
            if(pos >= 0 && pos <= 3) ViewCollections.set(log_btns, SELECT_LOG, pos);
            barchart.setDrawValueAboveBar(true);
            barchart.setDescription("");
            barchart.setTouchEnabled(false);
            barchart.setFitBars(true);
            barchart.animateY(3000);
            barchart.setDrawGridBackground(false);

            Legend legend = barchart.getLegend();
            legend.setEnabled(false);

            // If the chosen log has not arrived yet, log is null, the first getter below throws,
            // and the catch leaves the chart empty.
            LearningLog log = logAll;
            switch (pos){
                case 1: log = logM;break;
                case 2: log = logQ;break;
                case 3: log = logY;break;
            }

            // Four bars at x = 0, 1, 2 and 3 for recommended, non-compulsory, compulsory and
            // completed counts. Each x is the index of its label in the formatter's array below.
            ArrayList<BarEntry> entries = new ArrayList<>();
            entries.add(new BarEntry(0f, log.getRecommended().floatValue()));
            entries.add(new BarEntry(1f, log.getNonCompulsory().floatValue()));
            entries.add(new BarEntry(2f, log.getCompulsory().floatValue()));
            entries.add(new BarEntry(3f, log.getCompleted().floatValue()));

            BarDataSet set = new BarDataSet(entries, "");
            set.setColor(ContextCompat.getColor(getContext(), R.color.ctf_background_red));
            set.setDrawValues(true);
            set.setValueTextSize(10f);


            // Turns an axis position into its label by cutting it to an int index. With
            // granularity 1 the axis asks only for whole positions, so 2.0 gives the
            // CompletedCompulsory string. A position outside 0 to 3 would be out of the array's
            // range.
            AxisValueFormatter xformatter = new AxisValueFormatter() {
                private final String[] quarters = new String[]{
                        getString(R.string.CompletedRecommend), getString(R.string.CompletedElective),
                        getString(R.string.CompletedCompulsory),getString(R.string.CompletedCourse)};

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return quarters[(int) value];
                }

                @Override
                public int getDecimalDigits() { return 0; }
            };

            barchart.getAxisLeft().setEnabled(false);
            // Sets a zero floor on both value axes even though they are hidden, so bars grow from
            // zero and not from the smallest count.
            barchart.getAxisLeft().setAxisMinValue(0f);
            barchart.getAxisRight().setEnabled(false);
            barchart.getAxisRight().setAxisMinValue(0f);
            XAxis xAxis = barchart.getXAxis();
            xAxis.setGranularity(1f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(xformatter);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(12f);
            xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));

            // Shows bar values as whole numbers by cutting off the fraction, so 3.0 prints as "3"
            // and 2.7 as "2".
            ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf((int)value);
                }
            };

            BarData data = new BarData(set);
            data.setValueTextSize(10f);
            // Bars take half of the one-unit gap between x positions, leaving space between
            // neighbouring bars.
            data.setBarWidth(0.5f);
            data.setValueTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            data.setDrawValues(true);
            data.setValueFormatter(formatter);
            barchart.setData(data);
            barchart.invalidate();
            // When the chart gains focus it replays the three-second rise animation.
            barchart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        barchart.animateY(3000);
                        barchart.invalidate();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Enqueues one CheckInDayWork and one ExamStatsWork job.
     */
    protected Runnable getInfo = new Runnable() {
        @Override
        public void run() {
            workManager.enqueue(new OneTimeWorkRequest.Builder(CheckInDayWork.class).build());
            workManager.enqueue(new OneTimeWorkRequest.Builder(ExamStatsWork.class).build());
        }
    };
    /**
     * Shows the loading view, then enqueues the enrolled-courses and learning-maps jobs.
     * onEnrolledCoursesEvent and onLearningMapsEvent hide the loading view, whether or not their
     * connection succeeded.
     */
    protected Runnable getEnrolled = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs later on the UI thread, so the activity is checked again; it may
                    // have detached since the post.
                    if(getActivity()!=null && getActivity() instanceof MainBase)((MainBase)getActivity()).showLoading();
                }
            });
            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(EnrolledCoursesWork.class).build());
            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(LearningMapsWork.class).build());
        }
    };
    /**
     * Fetches the certificate list for courses. onCertListEvent parses the result and, on success,
     * builds the course tree from it and the courses list.
     */
    protected Runnable getCertList = new Runnable() {
        @Override
        public void run() {
            workManager.enqueue(new OneTimeWorkRequest.Builder(CertListWork.class).build());
        }
    };
    /**
     * Fetches the learning-map certificate list. onLearningMapsCertListEvent parses it and builds
     * the learning-map tree.
     */
    protected Runnable getLearningMapList = new Runnable() {
        @Override
        public void run() {
            workManager.enqueue(new OneTimeWorkRequest.Builder(LearningMapsCertListWork.class).build());
        }
    };

    /**
     * Starts LearningLogWork. onLearningLogEvent receives each result, one type at a time.
     */
    protected Runnable getLearningLog = new Runnable() {
        @Override
        public void run() {
            workManager.enqueue(new OneTimeWorkRequest.Builder(LearningLogWork.class).build());
        }
    };

    /**
     * Decides between a server fetch and the stored user. It fetches only when connected and
     * either a fetch is forced or nothing is stored. Otherwise it works from SharedPreference, and
     * the UI is then drawn only if offline mode has just been entered.
     */
    protected Runnable getCurrentUser = new Runnable() {
        @Override
        public void run() {
            if(NetworkUtil.isConnectedOrConnecting(getContext()) && (needDownload || SharedPreference.getUser(getContext()) == null)){
                // CertGenWork is enqueued together with the user fetch; the fresh user itself is
                // handled by onCurrentUserEvent.
                workManager.enqueue(new OneTimeWorkRequest.Builder(CertGenWork.class).build());
                workManager.enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
            }
            else{
                currentUser = SharedPreference.getUser(getContext());
                // Stops any refresh spinner and, when a user is stored, passes its unread
                // notification count to the activity's badge.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(swiperefresh!=null && swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                        if(currentUser != null)
                            ((MainBase)getActivity()).setupBadge(currentUser.getUnreadNotificationsCount());
                    }
                });
                if(currentUser != null){
                    // Runs once, the first time a stored user is used while disconnected. Setting
                    // offlineMode stops it from repeating until a successful response clears the
                    // flag.
                    if(!offlineMode && !NetworkUtil.isConnectedOrConnecting(getContext())){
                        offlineMode = true;
                        uiHandler.post(() -> {
                            setupOfflineUI();
                            // setupUI clears needDownload; the stored user stands in only until the connection returns.
                            needDownload = true;
                        });
                    }
                    // The learning log is requested and the picture loaded, even when offline.
                    handler.post(getLearningLog);
                    uiHandler.post(() -> {
                        getProfilePic();
                    });
                }
            }
        }

    };
    /**
     * Shows the total size of the internal files directory as human-readable text. The size is
     * measured inside the UI-thread post, and any failure is only printed.
     */
    protected Runnable getCacheSize = new Runnable() {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        cache_size_text.setText(FileUtil.humanReadableByteCount(FileUtil.dirSize(getContext().getFilesDir()), true));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    };

    /**
     * Set when the app falls back to the stored user while disconnected. Cleared by successful
     * user and cert responses. The click handlers read it to choose between re-checking the
     * connection and showing the offline toast.
     */
    protected boolean offlineMode = false;
    /**
     * Starts true, so the first getCurrentUser fetches from the server when a connection exists.
     */
    protected boolean needDownload = true;
    protected WorkManager workManager;
    /**
     * Starts as an empty list, so setupBadge can read its size before any badges load.
     */
    protected List<Badge> badges = new ArrayList<>();

    /**
     * Cert statuses for courses and for learning maps, filled by their cert-list events. The tree
     * builders read them and fail if they are still null.
     */
    protected List<ECertstatus> eCertStatuses;
    protected List<LearningMapCertstatus> lmECertStatuses;
    // Builds a course/lesson tree of cached files that still match a lesson attachment
    protected Runnable buildFileStructure = new Runnable() {
        @Override
        public void run() {
            // Clears the old tree on the UI thread first; the scan below runs on the calling
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frame.removeAllViews();
                }
            });
            cacheRoot = TreeNode.root();
            File internalFolder = getContext().getFilesDir();
            // Expects top-level folders named by course ID, with lesson folders inside named by
            // lesson ID. A non-numeric folder name throws NumberFormatException, and the catch
            // skips just that course folder.
            for(File courseFolder: internalFolder.listFiles()){
                try {
                    if(courseFolder.isDirectory() && courseFolder.listFiles().length>0){
                        int courseID = Integer.parseInt(courseFolder.getName());
                        Course course = SharedPreference.getCourse(courseID, getContext());
                        if(course != null){
                            TreeNode courseChild = new TreeNode(new ManagerItemHolder.Item(course)).setViewHolder(new ManagerItemHolder(getContext()));
                            for(File lessonFolder: courseFolder.listFiles()){
                                if(lessonFolder.isDirectory() && lessonFolder.listFiles().length>0){
                                    int lessonID = Integer.parseInt(lessonFolder.getName());
                                    Lesson lesson = SharedPreference.getLesson(lessonID, getContext());
                                    // Lessons that are not stored in SharedPreference are skipped.
                                    if(lesson == null) continue;

                                    // hvAtt becomes true when any file in the lesson folder has
                                    // the same name as any of the lesson's attachments. The outer
                                    // loop stops at the first file that matches.
                                    boolean hvAtt = false;
                                    for(File file:lessonFolder.listFiles()){
                                        for(Attachment attachment:lesson.getAttachments()){
                                            if(attachment.getName().equals(file.getName())) hvAtt = true;
                                        }
                                        if(hvAtt) break;
                                    }
                                    if(hvAtt){
                                        TreeNode lessonChild = new TreeNode(new ManagerItemHolder.Item(lesson)).setViewHolder(new ManagerItemHolder(getContext()));
                                        courseChild.addChild(lessonChild);
                                        lessonChild.setClickListener(new TreeNode.TreeNodeClickListener() {
                                            @Override
                                            public void onClick(TreeNode node, Object value) {
                                                ManagerItemHolder.Item item = (ManagerItemHolder.Item) value;
                                                if(getActivity() != null ) ((MainBase)getActivity()).forceOpenLesson(item.lesson.getId());
                                            }
                                        });
                                        // The course gets its click listener only when at least
                                        // one of its lessons has a matching file. It is set again
                                        // for each such lesson, and the same listener results each
                                        // time.
                                        courseChild.setClickListener(new TreeNode.TreeNodeClickListener() {
                                            @Override
                                            public void onClick(TreeNode node, Object value) {
                                                ManagerItemHolder.Item item = (ManagerItemHolder.Item) value;
                                                if(getActivity() != null ) ((MainBase)getActivity()).forceOpenCourse(item.course.getId());
                                            }
                                        });
                                    }
                                }
                            }
                            // Courses with no matching lessons are left out. Each course that is
                            // kept starts expanded, so its lessons are visible.
                            if(courseChild.getChildren().size()>0){
                                cacheRoot.addChild(courseChild);
                                courseChild.setExpanded(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tree view is created and attached on the UI thread once the whole scan has
            // finished.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AndroidTreeView tView = new AndroidTreeView(getActivity(), cacheRoot);
                    tView.setDefaultAnimation(true);
                    frame.addView(tView.getView());
                }
            });
        }
    };
    /**
     * Drops queued network runnables, stops the network looper and clears handler before the
     * views are unbound.
     */
    @Override
    public void onDestroyView() {
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            // In onActivityResult the 401 branch can replace handler with one on the calling
            // thread, and for activity callbacks that is the main looper. This check keeps the
            // main looper from being quit.
            if(handler.getLooper() != Looper.getMainLooper()) handler.getLooper().quit();
            handler = null;
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The offline thread is created in onCreate, so it is stopped here in onDestroy and not in
        // onDestroyView.
        if(offlineHandler!=null){
            offlineHandler.removeCallbacksAndMessages(null);
            offlineHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; each request code has its own branch, and any other
        // code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 401:{
                    // Drops queued work and swaps in a handler bound to the calling thread, then
                    // opens BOCLogin with Refresh set to false and finishes this activity.
                    if(handler!=null){
                        handler.removeCallbacksAndMessages(null);
                        handler = new Handler();
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BOCLogin.class);
                    intent.putExtra("Refresh", false);
                    startActivity(intent);
                    getActivity().finish();
                }break;
                case 301:{
                    try {
                        // Reads the bitmap from the "data" extra and uploads it on the network
                        // thread. A null intent or missing extra throws here and is only printed.
                        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProfilePic(imageBitmap);
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }break;
                case 302:{
                    try {
                        // Uses the first picked image. It is decoded at profile_pic's measured
                        // size, so the upload is no larger than the view needs. An empty list
                        // throws and is caught.
                        ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                        ImageFile imageFile = list.get(0);
                        Uri uri = Uri.fromFile(new File(imageFile.getPath()));
                        final Bitmap bitmap = ImageUtil.decodeSampledBitmapFromUri(getContext(), uri, profile_pic.getMeasuredWidth(), profile_pic.getMeasuredHeight());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProfilePic(bitmap);
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }break;
                case 303:{
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The delete call is started from the network thread. Its result,
                                // like the upload's, triggers a forced user reload on success.
                                deleteProfilePic();
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }break;
            }
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 70, encrypts the bytes into a field map, adds the
     * device's public key and posts the map as the request body. A null bitmap sends an encrypted
     * empty string.
     */
    protected void updateProfileCover(final Bitmap bitmap) {
        final Map<String, String> data;
        if(bitmap != null){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            byte[] bytes = bos.toByteArray();
            data = keyTools.encrypt(bytes);
        }else{
            data = keyTools.encrypt("");
        }
        data.put("device_key", keyTools.getPublicKey());

        Call<BaseResponse> call = APIService.get().UpdateProfileCover(HeaderBuilder.SecureImageHeader(getContext()),Convert.mapToBody(data));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success forces a fresh user fetch so that the new cover appears. A 401 shows a
                // session-expired toast and logs out. Other errors show an upload-failed toast.
                if(response.isSuccessful()){
                    needDownload = true;
                    handler.post(getCurrentUser);
                }else{
                    if(response.code() == 401){
                        try {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        Toast.makeText(getContext(),R.string.UploadfailPleasetryagain, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Same encoding as updateProfileCover: JPEG at quality 70, encrypted, with device_key added. A
     * null bitmap sends an encrypted empty string.
     */
    protected void updateProfilePic(final Bitmap bitmap) {
        final Map<String, String> data;
        if(bitmap != null){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            byte[] bytes = bos.toByteArray();
            data = keyTools.encrypt(bytes);
        }else{
            data = keyTools.encrypt("");
        }
        data.put("device_key", keyTools.getPublicKey());

        Call<BaseResponse> call = APIService.get().UpdateProfilePic(HeaderBuilder.SecureImageHeader(getContext()),Convert.mapToBody(data));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success sets needDownload and reloads the user, which refreshes the picture
                // through getProfilePic. A 401 logs out, and any other status shows the connection
                // toast.
                if(response.isSuccessful()){
                    needDownload = true;
                    handler.post(getCurrentUser);
                }else{
                    if(response.code() == 401){
                        try {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A transport failure, such as no network, shows the connection-status toast on
                // the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Sends a delete request with only the image headers and no body. Its response handling
     * matches updateProfilePic.
     */
    protected void deleteProfilePic() {


        Call<BaseResponse> call = APIService.get().DeleteProfilePic(HeaderBuilder.SecureImageHeader(getContext()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    needDownload = true;
                    handler.post(getCurrentUser);
                }else{
                    if(response.code() == 401){
                        try {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Like deleteProfilePic, but for the cover image.
     */
    protected void deleteCover() {


        Call<BaseResponse> call = APIService.get().DeleteProfileCover(HeaderBuilder.SecureImageHeader(getContext()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    needDownload = true;
                    handler.post(getCurrentUser);
                }else{
                    if(response.code() == 401){
                        try {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Forces a server reload of the user. If handler is still null, the exception is caught and
     * nothing happens.
     */
    public void updateProfile(){
        try{
            needDownload = true;
            handler.post(getCurrentUser);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cache_manager_btn)
    public void openCacheManager(){
        ((MainBase)getActivity()).openCacheManager();
    }

    /**
     * Builds a flat tree with one node per enrolled course, each paired with the first cert status
     * whose courseId equals the course id, or with null if none matches. It first resets each
     * course's completed, compulsory and recommended flags to FALSE in place. A null courses or
     * eCertStatuses throws, and the old list stays cleared.
     */
    protected void buildCourseList() {
        try{
            log_list.removeAllViews();
            root = TreeNode.root();
            for (Course course : courses) {
                course.setCompleted(Boolean.FALSE);
                course.setCompulsory(Boolean.FALSE);
                course.setRecommended(Boolean.FALSE);

                Timber.d("course:%s",course.id);
                ECertstatus tmp =null;
                for (ECertstatus eCertstatus: eCertStatuses){
                    if(course.id.equals(eCertstatus.courseId)){
                        Timber.d("eCertstatus.courseId:%s",eCertstatus.courseId);
                        Timber.d("eCertstatus.status:%s",eCertstatus.status);
                        tmp = eCertstatus;
                        break;
                    }
                }

                TreeNode cchild = new TreeNode(new CertCourseHolder.CourseItem(course,tmp)).setViewHolder(new CertCourseHolder(getContext()));
                root.addChild(cchild);
                root.setExpanded(true);
            }
            // The tree view is rebuilt from scratch each time and is the only child of log_list.
            AndroidTreeView tView = new AndroidTreeView(getActivity(), root);
            tView.setDefaultAnimation(true);
            log_list.addView(tView.getView());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as buildCourseList, but for learning maps: each item is paired with the first
     * status whose learningMapID equals the item id, or with null if none matches. It writes the
     * shared root field.
     */
    protected void buildLMCourseList() {
        try{
            learningMapsList.removeAllViews();
            root = TreeNode.root();
            for (LearningMapItem item : learningMapItems) {
                LearningMapCertstatus tmp =null;
                for (LearningMapCertstatus status: lmECertStatuses){
                    if(item.id.equals(status.learningMapID)){
                        tmp = status;
                        break;
                    }
                }
                TreeNode cchild = new TreeNode(new CertLearningMapHolder.LMItem(item,tmp)).setViewHolder(new CertLearningMapHolder(getContext()));
                cchild.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {

                    }
                });
                root.addChild(cchild);
                root.setExpanded(true);
            }
            AndroidTreeView tView = new AndroidTreeView(getActivity(), root);
            tView.setDefaultAnimation(true);
            learningMapsList.addView(tView.getView());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers receive events only while registered. An event posted after onStop, or
        // before onStart, does not reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEnrolledCoursesEvent(EnrolledCoursesEvent event) {
        // The loading view is hidden whether or not the connection succeeded. Courses are parsed
        // only from a successful response that ResponseHandler.Checker accepts.
        if(event.getConnectionSuccess()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase)((MainBase)getActivity()).hideLoading();
                }
            });
            if (event.getResponse().isSuccessful()) {
                String data = ResponseHandler.Checker(getContext(), event.getResponse().body());
                if (data != null) {
                    courses = new Gson().fromJson(data, new TypeToken<List<Course>>() {
                    }.getType());

                    // The cert list is requested only after courses is set, so buildCourseList has
                    // both lists when the cert event arrives.
                    handler.post(getCertList);
                }
            }
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase)((MainBase)getActivity()).hideLoading();
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLearningMapsEvent(LearningMapsEvent event) {
        // Same flow as onEnrolledCoursesEvent: hide the loading view, then parse the learning maps
        // and request their cert statuses.
        if(event.getConnectionSuccess()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase)((MainBase)getActivity()).hideLoading();
                }
            });
            if (event.getResponse().isSuccessful()) {
                String data = ResponseHandler.Checker(getContext(), event.getResponse().body());
                if (data != null) {
                    learningMapItems = new Gson().fromJson(data, new TypeToken<List<LearningMapItem>>() {
                    }.getType());
                    handler.post(getLearningMapList);
                }
            }
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && getActivity() instanceof MainBase)((MainBase)getActivity()).hideLoading();
                }
            });
        }

    }
    /**
     * Arrives on an EventBus background thread (ASYNC), so every view change is sent to the UI
     * thread. On success the user is stored, offline mode is cleared, and the enrolled courses,
     * UI, learning log and picture are loaded in turn. A 401 logs out. Any other HTTP error
     * retries getCurrentUser after HTTP.getRetryDelay(). A connection failure switches to offline
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCurrentUserEvent(CurrentUserEvent event) {
        // Any response or failure ends the refresh spinner first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(swiperefresh!=null && swiperefresh.isRefreshing())
                    swiperefresh.setRefreshing(false);
            }
        });
        if(event.getConnectionSuccess()){
            try{
                Response<BaseResponse> response = event.getResponse();
                if(response.isSuccessful()){
                    BaseResponse baseResponse = response.body();
                    // Offline mode is cleared on any successful response, even if Checker then
                    // returns null.
                    offlineMode = false;
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if(data != null){

                        currentUser = (new Gson()).fromJson(data, User.class);
                        // The fresh user is stored before the UI uses it, so later offline runs of
                        // getCurrentUser read this copy.
                        SharedPreference.setUser(currentUser, getContext());
                        if(currentUser != null){
                            // Enrolled courses are queued on the network thread. The UI, learning
                            // log and picture follow on the UI thread, with setupUI running before
                            // the log request is posted.
                            handler.post(getEnrolled);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        setupUI();
                                        handler.post(getLearningLog);
                                        getProfilePic();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainBase)getActivity()).setupBadge(currentUser.getUnreadNotificationsCount());
                            }
                        });

                    }

                }else{
                    if(response.code() == 401){
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        // A non-401 error schedules another user fetch on the network thread after
                        // the retry delay, and this continues while errors come back.
                        handler.postDelayed(getCurrentUser, HTTP.getRetryDelay());
                    }
                }

            }catch (Exception e){
                if(getActivity()!= null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(swiperefresh!=null && swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                    }
                });
                e.printStackTrace();
            }
        }else{
            try {
                if (!offlineMode) { // only run first time if offline
                    // Uses the stored user only if one exists; with none stored, the page stays
                    // unfilled.
                    offlineMode = true;
                    currentUser = SharedPreference.getUser(getContext());
                    if (currentUser != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupOfflineUI();
                            }
                        });

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Builds the course list only when the data parses. A 401 logs out, and any other HTTP error
     * retries the cert list request.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCertListEvent(CertListEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(swiperefresh!=null && swiperefresh.isRefreshing())
                    swiperefresh.setRefreshing(false);
            }
        });
        if(event.getConnectionSuccess()){
            Timber.d("onCertListEvent getConnectionSuccess");
            try{
                Response<BaseResponse> response = event.getResponse();
                if(response.isSuccessful()){
                    Timber.d("onCertListEvent isSuccessful");
                    BaseResponse baseResponse = response.body();
                    offlineMode = false;
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if(data != null){
                        Timber.d("onCertListEvent data:%s",data);
                        // The parsed statuses replace the whole list, and the course tree is then
                        // rebuilt on the UI thread.
                        eCertStatuses = new Gson().fromJson(data, new TypeToken<List<ECertstatus>>() {}.getType());
                        Timber.d("onCertListEvent eCertStatuses.size:%s",eCertStatuses.size());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildCourseList();
                            }
                        });
                    }

                }else{
                    if(response.code() == 401){
                        Timber.d("onCertListEvent code 401");
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        Timber.d("onCertListEvent other code:%s",response.code());
                        // Retries only the cert-list request. The courses already parsed are kept
                        // for the next attempt.
                        handler.postDelayed(getCertList, HTTP.getRetryDelay());
                    }
                }

            }catch (Exception e){
                Timber.d("onCertListEvent Exception");
                if(getActivity()!= null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(swiperefresh!=null && swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                    }
                });
                e.printStackTrace();
            }
        }else{
            Timber.d("onCertListEvent fail");
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLearningMapsCertListEvent(LearningMapsCertListEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(swiperefresh!=null && swiperefresh.isRefreshing())
                    swiperefresh.setRefreshing(false);
            }
        });
        if(event.getConnectionSuccess()){
            try{
                Response<BaseResponse> response = event.getResponse();
                if(response.isSuccessful()){
                    BaseResponse baseResponse = response.body();
                    // Success clears offline mode and rebuilds the learning-map tree on the UI
                    // thread.
                    offlineMode = false;
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if(data != null){
                        lmECertStatuses = new Gson().fromJson(data, new TypeToken<List<LearningMapCertstatus>>() {}.getType());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildLMCourseList();
                            }
                        });
                    }

                }else{
                    if(response.code() == 401){
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ((MainBase)getActivity()).logoutAction();
                    }else{
                        // A non-401 error retries the learning-map cert list after the retry
                        // delay.
                        handler.postDelayed(getLearningMapList, HTTP.getRetryDelay());
                    }
                }

            }catch (Exception e){
                if(getActivity()!= null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(swiperefresh!=null && swiperefresh.isRefreshing())
                            swiperefresh.setRefreshing(false);
                    }
                });
                e.printStackTrace();
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLearningLogEvent(LearningLogEvent event) {
        // Each event carries one period's log; the type chooses which field it fills. Only "a"
        // redraws the chart (index 0) and stops the spinner. The other types are stored until
        // their button is tapped, and an unknown type is ignored.
        if(event.getResponse() != null){
            switch (event.getType()) {
                case "a": {
                    logAll = (new Gson()).fromJson(ResponseHandler.Checker(getContext(),event.getResponse().body()), LearningLog.class);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupBarChart(0);
                            if (swiperefresh != null && swiperefresh.isRefreshing())
                                swiperefresh.setRefreshing(false);
                        }
                    });
                }
                break;
                case "m": logM = (new Gson()).fromJson(ResponseHandler.Checker(getContext(),event.getResponse().body()), LearningLog.class);break;
                case "q": logQ = (new Gson()).fromJson(ResponseHandler.Checker(getContext(),event.getResponse().body()), LearningLog.class);break;
                case "y": logY = (new Gson()).fromJson(ResponseHandler.Checker(getContext(),event.getResponse().body()), LearningLog.class);break;
            }
        }else{
            // A missing response only stops the refresh spinner; the stored logs keep their
            // earlier values.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(swiperefresh!=null && swiperefresh.isRefreshing())
                        swiperefresh.setRefreshing(false);
                }
            });
        }


    }
}
