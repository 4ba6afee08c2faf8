/*
 * Lists the user's notifications in a swipe-to-refresh list and, on a tap, hands the item to the
 * hosting MainBase to open a course, a discussion topic or openScanResult. Fetches run on a
 * private looper thread: onCreateView starts networkThread, whose handler posts getNotifications,
 * which turns on the spinner and enqueues a NotificationsWork job. Results are handled as
 * NotificationsEvent on an EventBus background thread between onStart and onStop. A successful
 * reply is parsed with Gson into notifications, saved with SharedPreference and shown through
 * setupUI on the UI thread. The handler, the list and the bound views are shared by the UI thread,
 * the looper thread and the event thread, and onDestroyView quits the looper.
 */
package calvovo.ctf.smartlearning.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Notification;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.events.NotificationsEvent;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.NotificationsWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import timber.log.Timber;

public class NotificationFrag extends Fragment {
    @BindView(R.id.notification_list)
    ListView list;
    @BindView(R.id.notification_no)
    TextView no;
    /**
     * The tasks posted to the UI thread check this for null because a fetch or an event can arrive
     * after onDestroyView has unbound it.
     */
    @BindView(R.id.noti_refresh)
    SwipeRefreshLayout refresh;

    /**
     * Runs only a Looper; all fetch requests are posted to it through handler and run one at a
     * time in posting order.
     */
    protected Thread networkThread;
    /**
     * Assigned on networkThread after Looper.prepare, so it is null for a short time after
     * onCreateView returns and again after onDestroyView; a post made then throws a
     * NullPointerException.
     */
    protected Handler handler;

    /**
     * Written on the EventBus background thread and read by setupUI on the UI thread; null until
     * the first successful parse.
     */
    protected List<Notification> notifications;

    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView to set the three
     * views to null.
     */
    Unbinder unbinder;

    public NotificationFrag() {

    }

    /**
     * A fragment made here gets an empty, non-null arguments bundle.
     */
    public static NotificationFrag newInstance() {
        NotificationFrag f = new NotificationFrag();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only warns; the view and the fetch thread are still created without a connection.
        if (!NetworkUtil.isConnectedOrConnecting(getContext())) {
            Toast.makeText(getContext(), R.string.NoNetworkConnection, Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Looper.prepare gives this new thread a message queue, and the Handler created next is
        // bound to it, so every Runnable posted to handler runs here and not on the UI thread.
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    // Queued before the loop starts, so it runs as soon as Looper.loop begins
                    // draining the queue; this gives the first fetch without a swipe.
                    handler.post(getNotifications);

                    // Blocks until onDestroyView quits this looper, after which run returns and
                    // the thread ends; any throwable from a posted task is logged and also ends
                    // the loop.
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return v;
    }

    /**
     * Lets other code ask for a fresh fetch on networkThread; a failed post is printed, not thrown
     * to the caller.
     */
    public void updateNotifications(){
        try{
            handler.post(getNotifications);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after each successful parse. It sets the refresh listener again and
     * replaces the adapter. A null or empty list makes the "no" label visible and clears the
     * list's adapter.
     */
    protected void setupUI(){
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing a fetch that is still queued before posting a new one keeps repeated
                // swipes from stacking several work requests.
                handler.removeCallbacks(getNotifications);
                handler.post(getNotifications);
            }
        });

        // Example: a parsed list of three items hides the no label and shows three rows, while an
        // empty JSON array shows the label and an empty list.
        if (notifications != null && notifications.size() > 0) {
            no.setVisibility(View.GONE);
            // A new adapter is built on every call, over the list from the latest parse.
            list.setAdapter(new NotificationAdapter(getContext(), R.layout.notification_item, notifications));
        } else {
            list.setAdapter(null);
            no.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on networkThread. It only starts the spinner and enqueues NotificationsWork through
     * WorkUtil; the reply is handled in onNotificationsEvent when a NotificationsEvent is
     * delivered.
     */
    protected Runnable getNotifications = new Runnable() {
        @Override
        public void run() {
            // View calls must run on the UI thread, so the spinner is switched on there; the
            // isRefreshing check avoids restarting it when a swipe gesture has already shown it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refresh != null && !refresh.isRefreshing()) {
                        refresh.setRefreshing(true);
                    }
                }
            });
            // Each run builds a new one-time request, so each post to handler enqueues one job.
            OneTimeWorkRequest notificationWorkRequest =
                    new OneTimeWorkRequest.Builder(NotificationsWork.class)
                            .build();
            WorkUtil.get().enqueue(notificationWorkRequest);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets list, no and refresh to null; UI tasks that run later see the null refresh and skip
        // it.
        unbinder.unbind();

        // Dropping all pending posts stops fetches from starting after the view is gone. Later
        // updateNotifications calls then land in their catch. Quitting the looper ends
        // networkThread.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop only; a NotificationsEvent posted outside that window
        // is not delivered here, and setupUI is called only from this handler.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC delivery runs this on an EventBus worker thread, apart from both the UI thread and
     * networkThread, so every view change inside is sent back through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNotificationsEvent(NotificationsEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is stopped first for every event, whatever the outcome below.
                if (refresh != null && refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
        // When the event reports no connection, only the spinner stops and the list keeps its last
        // content.
        if (event.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    // A null result from Checker skips parsing and leaves the shown list as it
                    // was.
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if (data != null) {
                        // TypeToken keeps the List<Notification> element type, which a plain
                        // List.class would lose to erasure, so Gson builds Notification objects
                        // and not maps.
                        notifications = new Gson().fromJson(data, new TypeToken<List<Notification>>() {
                        }.getType());

                        SharedPreference.setNotification(notifications, getContext());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }
                } else {
                    // Only 401 is acted on; other failed HTTP codes just stop the spinner. A 401
                    // shows the session-expired toast, then calls logoutAction on the hosting
                    // activity, which must be a MainBase or the cast throws into the outer catch.
                    if (response.code() == 401) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((MainBase) getActivity()).logoutAction();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One row per Notification, with the row text, icon and tap action chosen from the
     * notification's type string.
     */
    public class NotificationAdapter extends ArrayAdapter<Notification> {

        public NotificationAdapter(@NonNull Context context, int resource, @NonNull List<Notification> objects) {
            super(context, resource, objects);
        }

        /**
         * Inside this inner class getContext is the adapter's own context, while getString and
         * getActivity resolve to the enclosing fragment.
         */
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as it is; a row is inflated only when convertView is null.
            if (v == null) {
                // getting reference to the convert view
                v = LayoutInflater.from(getContext()).inflate(R.layout.notification_item, parent, false);
            }

            // A holder is bound on every call, for recycled rows too, so each getView looks the
            // six views up again.
            NotificationViewHolder vh = new NotificationViewHolder(v);

            final Notification notification = getItem(position);
            // Both formats use the device's default time zone, so the shown day or time is local
            // even when the parsed timestamp was read as UTC.
            final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("MM-dd");
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

            try {
                // A null or unparseable createdAt clears the date text.
                Date date = jsonDateStringToDate(notification.getCreatedAt());
                if (date != null) {
                    // older than one day: show the day, otherwise the time
                    if (System.currentTimeMillis() - date.getTime() > 86400000L) {
                        vh.date.setText(dayMonthFormat.format(date));
                    } else {
                        vh.date.setText(timeFormat.format(date));
                    }
                } else {
                    vh.date.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Default title; each matched branch below overwrites it with its own prefix or text.
            vh.content.setText(notification.getData().getTitle());
            // A non-null readAt marks the item as read: the indicator is hidden and the row is
            // white, while an unread item shows the indicator on a tinted background.
            vh.ind.setVisibility(notification.getReadAt() != null ? View.GONE : View.VISIBLE);
            vh.main.setBackgroundColor(Color.parseColor(notification.getReadAt() != null ? "#ffffff" : "#ffdfdf"));

            // Types are tested with contains, in this order, and only the first match applies;
            // when none matches, only the title, indicator and background set above change.
            if (notification.getType().contains("NoticeNotification")) {
                vh.content.setText(getString(R.string.Notice_) + notification.getData().getTitle());
                vh.description.setText(R.string.Clicktoviewmore);
                // Set on the whole row; the tap passes the notification's description to
                // openScanResult on the hosting MainBase.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainBase) getActivity()).openScanResult(notification.getData().getDescription());
                    }
                });
                // Glide loads a fixed drawable, center-cropped with a cross-fade; each branch
                // picks its own icon.
                GlideApp.with(getContext())
                        .load(R.drawable.btn_ranking)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("DiscussionReplyNotification")) {
                vh.content.setText(getString(R.string.Topic) + ": " + notification.getData().getTitle());
                // The reply's author comes from data's user, and data's title names the topic in
                // both the content and this sentence.
                vh.description.setText(notification.getData().getUser().getName() + getString(R.string._repliedYourTopic_) + notification.getData().getTitle());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id and discussion id come from the nested topic object, unlike
                        // the DiscussionTopicNotification branch, where data itself is the topic.
                        final Topic tmpTopic = new Topic();
                        tmpTopic.setTitle(notification.getData().getTitle());
                        tmpTopic.setId(notification.getData().getTopic().getId());
                        tmpTopic.setDiscussionId(notification.getData().getTopic().getDiscussion().getId());
                        ((MainBase)getActivity()).forceOpenDiscussion(tmpTopic);
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.btn_question_ask)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("RecommendedNotification")) {
                // The recommender and the course come from separate objects in data; the content
                // line uses data's own title.
                vh.content.setText(getString(R.string.Recommends_) + " " + notification.getData().getTitle());
                vh.description.setText(notification.getData().getRecommender().getName() + getString(R.string._RecommendedACourse_) + notification.getData().getCourse().getTitle() + getString(R.string._ToYou));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When data has no course, the NullPointerException is caught and the
                        // course is built from data's own id and title.
                        final Course tmpCourse = new Course();
                        try {
                            tmpCourse.setId(notification.getData().getCourse().getId());
                            tmpCourse.setTitle(notification.getData().getCourse().getTitle());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            tmpCourse.setId(notification.getData().getId());
                            tmpCourse.setTitle(notification.getData().getTitle());
                        }
                        ((MainBase)getActivity()).forceOpenCourse(tmpCourse);
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.btn_main_recommend)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("CourseNotification")) {
                vh.content.setText(getString(R.string.Course) + ": " + notification.getData().getTitle());
                // The description uses the nested course title when present, else data's own
                // title; the tap handler below falls back in the same way.
                if (notification.getData().getCourse() != null) {
                    vh.description.setText(getString(R.string.Admin) + getString(R.string._RecommendedACourse_) + notification.getData().getCourse().getTitle() + getString(R.string._ToYou));
                } else {
                    vh.description.setText(getString(R.string.Admin) + getString(R.string._RecommendedACourse_) + notification.getData().getTitle() + getString(R.string._ToYou));
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Course tmpCourse = new Course();
                        try{
                            tmpCourse.setId(notification.getData().getCourse().getId());
                            tmpCourse.setTitle(notification.getData().getCourse().getTitle());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            tmpCourse.setId(notification.getData().getId());
                            tmpCourse.setTitle(notification.getData().getTitle());
                        }
                        ((MainBase)getActivity()).forceOpenCourse(tmpCourse);
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.btn_main_recommend)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("OfflineCourse") || notification.getType().contains("Manager")) {
                // Offline-course and manager types share one layout: the plain title, the
                // view-more hint and a tap that passes the description to openScanResult.
                vh.content.setText(notification.getData().getTitle());
                vh.description.setText(R.string.Clicktoviewmore);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainBase) getActivity()).openScanResult(notification.getData().getDescription());
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.offline_course_btn_image)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("AssignmentNotification")) {
                vh.content.setText(notification.getData().getTitle());
                // The description is set only when a course is present. Otherwise it is cleared.
                if (notification.getData().getCourse() != null) {
                    // The course title fills the placeholder of the formatted
                    // assign_notification_content string.
                    vh.description.setText(getString(R.string.assign_notification_content, notification.getData().getCourse().getTitle()));
                } else {
                    vh.description.setText("");
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no course attached, data's own id and title stand in, as in the
                        // other course branches.
                        final Course tmpCourse = new Course();
                        try{
                            tmpCourse.setId(notification.getData().getCourse().getId());
                            tmpCourse.setTitle(notification.getData().getCourse().getTitle());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            tmpCourse.setId(notification.getData().getId());
                            tmpCourse.setTitle(notification.getData().getTitle());
                        }
                        ((MainBase)getActivity()).forceOpenCourse(tmpCourse);
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.btn_main_recommend)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            } else if (notification.getType().contains("DiscussionTopicNotification")) {
                // Both the content and the description name the lesson of data's discussion;
                // data's title is the question's title.
                vh.content.setText(getString(R.string.Lesson) + ": " + notification.getData().getDiscussion().getLesson().getTitle());
                vh.description.setText(notification.getData().getDiscussion().getLesson().getTitle() + getString(R.string._HasANewQuestion_) + notification.getData().getTitle());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Topic tmpTopic = new Topic();
                        tmpTopic.setTitle(notification.getData().getTitle());
                        // Here data is the topic itself, so its own id and discussionId are used
                        // to open it.
                        tmpTopic.setId(notification.getData().getId());
                        tmpTopic.setDiscussionId(notification.getData().getDiscussionId());
                        ((MainBase)getActivity()).forceOpenDiscussion(tmpTopic);
                    }
                });
                GlideApp.with(getContext())
                        .load(R.drawable.btn_question_ask)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vh.image);
            }

            // When convertView was given, this is that same view with its contents rebound.
            return v;
        }

        /**
         * Holds the six row views, which ButterKnife fills through the matching ViewBinding class
         * when the holder is constructed.
         */
        class NotificationViewHolder {
            @BindView(R.id.noti_main)
            RelativeLayout main;
            @BindView(R.id.noti_content)
            TextView content;
            @BindView(R.id.noti_desc)
            TextView description;
            @BindView(R.id.noti_date)
            TextView date;
            @BindView(R.id.noti_in)
            ImageView ind;
            @BindView(R.id.noti_image)
            ImageView image;

            public NotificationViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    /**
     * Uses the ISO-like pattern when both "T" and "Z" appear, else the space-separated one. The
     * 'Z' pattern is read as UTC; the other uses the default time zone. Both patterns need
     * milliseconds. Null or unparseable input returns null.
     */
    private Date jsonDateStringToDate(String data) {
        try {
            Timber.d("jsonDateStringToDate:%s", data);
            SimpleDateFormat dateFormat;
            if (data.contains("T") && data.contains("Z")) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            }
            // DateFormat.parse reads from the start of the string and ignores trailing text, so
            // extra characters after the milliseconds do not make it fail.
            return dateFormat.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
