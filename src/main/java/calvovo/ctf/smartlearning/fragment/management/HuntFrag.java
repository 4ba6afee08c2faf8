/*
 * Shows trainees who have neither a manager nor a referral, loading them through background work.
 * The constructor starts a looper thread that posts getTrainees after 200 ms; each run enqueues
 * TraineesWork when a network is available and otherwise reposts itself. The result arrives as a
 * TraineesEvent on a background thread, where onTraineesEvent filters the list and posts the copy
 * and updateUI to uiHandler, and on some error statuses schedules another getTrainees on the
 * looper thread. AcceptTraineeEvent is handled on the main thread, and both subscriptions exist
 * only between onStart and onStop.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.TraineesListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.AcceptTraineeEvent;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.TraineesWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class HuntFrag extends RootFrag {
    @BindView(R.id.trainees_hunt_list)
    RecyclerView list;

    @BindView(R.id.hunt_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created once in updateUI over trainees and kept across view recreation, so a new view reuses
     * it.
     */
    TraineesListAdapter adapter;

    View v;
    protected Handler handler;
    /**
     * Changed only inside runnables posted to uiHandler, through ListUtil.updateList in
     * onTraineesEvent.
     */
    List<Trainee> trainees = new ArrayList<>();

    protected Thread networkThread;

    public static HuntFrag newInstance() {
        HuntFrag fragment = new HuntFrag();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The thread starts when the fragment object is built, before it is attached or has a view,
     * and runs until onDestroy quits its looper.
     */
    public HuntFrag() {

        // Background looper thread used for loading and retrying the trainee list
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    // handler is assigned on this thread, so it is null until this runs; onDestroy
                    // checks for null to cover a destroy before then.
                    handler.postDelayed(getTrainees(), 200);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        networkThread.start();
    }

    /**
     * Returns a new Runnable on each call and nothing removes earlier pending ones, so a swipe
     * while a retry is waiting leaves both queued.
     */
    protected Runnable getTrainees() {
        return new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TraineesWork.class)
                            .build();
                    worker.enqueue(request);
                } else {
                    // Offline, this retries after HTTP.getRetryDelay() milliseconds, as postDelayed
                    // counts them. It keeps repeating until a connection appears.
                    handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                }
            }
        };
    }

    @Override
    public int getChildFragID() {
        return 0;
    }

    @Override
    public void setMainBox() {

    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.Management);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateUI() {
        // The adapter is attached only when the RecyclerView does not already hold it, as after
        // onCreateView supplies a new view; otherwise only notifyDataSetChanged runs.
        if (adapter == null) {
            adapter = new TraineesListAdapter(getActivity(), trainees, 0);
        }
        if (list.getAdapter() != adapter) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.hunt_layout, container, false);
        ButterKnife.bind(this, v);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading is posted to the looper thread; the spinner goes off when the next
                // TraineesEvent arrives, so while offline it stays on through the retries.
                handler.post(getTrainees());
            }
        });
        // When the view is recreated with data already loaded, this reattaches the existing
        // adapter at once instead of waiting for the next event.
        if (adapter != null)
            updateUI();

        return v;
    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the network thread and discards any retries still queued on it.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeAcceptedEvent(AcceptTraineeEvent event) {
        // Runs on the main thread, so the dialog and the activity call need no posting; the host
        // must be a BOCMainActivity.
        if (event.getResponse().isSuccessful()) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.RecruitmentSuccess)
                    .content(R.string.Thetraineecontactinformationhasbeensenttoyouremail)
                    .negativeText(R.string.Dismiss)
                    .build()
                    .show();
            ((BOCMainActivity) getActivity()).forceOpenRegisteredTrainees();
        } else {
            DialogUtil.simpleAlert(getActivity(), R.string.Trainee_accept_fail);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineesEvent(TraineesEvent event) {
        // The spinner is stopped for every event, including a failed connection, and the null
        // check covers a view that was destroyed or never created.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // When the connection itself failed nothing further happens: no retry is scheduled, unlike
        // an error status other than 401 or 503.
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(getActivity(), baseResponse);

                // The data is parsed only when Checker returns non-null; otherwise trainees is
                // left unchanged.
                if (data != null) {
                    Gson gson = new Gson();
                    TypeToken<List<Trainee>> token = new TypeToken<List<Trainee>>() {
                    };
                    List<Trainee> traineelist = gson.fromJson(data, token.getType());
                    // Keep only trainees that have neither a manager nor a referral
                    final List<Trainee> tmp = new ArrayList<>();
                    // For example, from three trainees where the first has a managerId and the
                    // second a referralId, only the third is kept.
                    for(Trainee trainee: traineelist){
                        if(trainee.getManagerId() == null &&
                                trainee.getReferralId() == null){
                            tmp.add(trainee);
                        }
                    }
                    // The copy and the redraw are posted together so trainees changes on the same
                    // thread that draws it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.updateList(trainees, tmp);
                            updateUI();
                        }
                    });
                }
            } else if (response.code() == 401) {
                // A 401 shows a session-expired toast and logs out, both on the UI thread.
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_LONG).show();
                            ((MainBase) getActivity()).logoutAction();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(response.code() == 503){
                ((MainBase) getActivity()).logoutAction();
            }else {
                // Any other error status schedules another load on the looper thread after
                // HTTP.getRetryDelay().
                handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
            }
        }
    }

}
