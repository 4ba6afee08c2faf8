/*
 * Lists trainees in two tabs, accepted and confirmed, and reloads them through a background work
 * request. A dedicated Looper thread started in the constructor owns handler. getTrainees runs on
 * that thread, shows the swipe spinner through uihandler and enqueues TraineesWork, or retries
 * every 500 ms while offline. onTraineesEvent arrives on an EventBus background thread; it parses
 * and splits the list, then posts the results to uihandler, which updates the shared lists and
 * calls updateUI. The confirm, extend, lock and unlock events each show a toast and, on success,
 * post another getTrainees; events reach the fragment only between onStart and onStop.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.TraineesListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.ConfirmTraineeEvent;
import calvovo.ctf.smartlearning.events.ExtendTraineeEvent;
import calvovo.ctf.smartlearning.events.LockTraineeEvent;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.events.UnlockTraineeEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.TraineesWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class RegisteredTraineesFrag extends RootFrag {

    /**
     * Owns the Looper behind handler; handler is assigned on that thread, so it is null until the
     * thread starts running.
     */
    protected Thread networkThread;
    protected Handler handler;
    protected WorkManager workManager = WorkUtil.get();
    /**
     * Created during field initialisation, so it posts to the Looper of whichever thread
     * constructs the fragment; view updates from handler's thread and from the ASYNC subscriber go
     * through it.
     */
    protected Handler uihandler = new Handler();
    View v, loading;
    /**
     * These are the list objects the adapters wrap; they are never reassigned, only passed to
     * ListUtil.updateList, so the adapters keep seeing the same instances.
     */
    List<Trainee> acceptedTrainees = new ArrayList<>();
    List<Trainee> confirmedTrainees = new ArrayList<>();

    @BindView(R.id.trainee_accepted_list)
    RecyclerView acceptedList;

    @BindView(R.id.trainee_confirmed_list)
    RecyclerView confirmedList;

    @BindView(R.id.reg_segment_box)
    SegmentedGroup segment;

    /**
     * Order matters: index 0 is the accepted box and index 1 the confirmed box, matching the
     * values passed to SEGMENT.
     */
    @BindViews({R.id.reg_accepted_box, R.id.reg_confirmed_box})
    List<LinearLayout> reg_boxes;

    @BindView(R.id.registered_refresh)
    SwipeRefreshLayout refresh;

    TraineesListAdapter acceptedAdapter, confirmedAdapter;

    /**
     * The first load is scheduled 200 ms after the Looper is prepared, before any view exists;
     * refresh may still be null at that point, so the spinner step is skipped but the request
     * still goes out.
     */
    public RegisteredTraineesFrag() {
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    handler.postDelayed(getTrainees(), 200);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    public static RegisteredTraineesFrag newInstance() {

        Bundle args = new Bundle();

        RegisteredTraineesFrag fragment = new RegisteredTraineesFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new Runnable on each call, so every post or retry is independent; it reaches views
     * only through uihandler.
     */
    public Runnable getTrainees() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The spinner is turned on only if it is not already refreshing, which covers
                    // both the first load and a swipe, where the layout has already started it.
                    if(refresh!=null && !refresh.isRefreshing())
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh.setRefreshing(true);
                            }
                        });
                    // Create the input data object.
                    if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
                        // accepted=true is the only input the worker gets; the split into accepted
                        // and confirmed trainees happens later, in onTraineesEvent.
                        Data data = new Data.Builder()
                                .putBoolean("accepted", true)
                                .build();

                        // ...then create a OneTimeWorkRequest that uses input data.
                        OneTimeWorkRequest traineesRequest =
                                new OneTimeWorkRequest.Builder(TraineesWork.class)
                                        .setInputData(data)
                                        .build();
                        // Submit the work request.
                        workManager.enqueue(traineesRequest);
                    }
                    else {
                        // While offline, a new copy is rescheduled every 500 ms and nothing is
                        // sent; this polling ends only when the connectivity check passes or
                        // onDestroy quits the Looper.
                        handler.postDelayed(getTrainees(), 500);
                    }
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.registered_trainees_layout, container, false);
        ButterKnife.bind(this, v);
        loading = ((BOCMainActivity)getActivity()).loading;

        // A swipe posts a reload to the background handler; the spinner is stopped in
        // onTraineesEvent.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(getTrainees());
            }
        });

        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs only toggles box visibility; both lists stay loaded.
                switch (checkedId){
                    case R.id.reg_accept_btn:
                        ViewCollections.set(reg_boxes, SEGMENT, 0);
                        break;
                    case R.id.reg_confirm_btn:
                        ViewCollections.set(reg_boxes, SEGMENT, 1);
                        break;
                }

            }
        });

        // The screen starts on the confirmed box (index 1), whichever segment button the layout
        // marks as checked.
        ViewCollections.set(reg_boxes, SEGMENT, 1);

        return v;
    }

    /**
     * Shows only the view whose position in the collection equals the value: for value 1,
     * reg_accepted_box (index 0) becomes GONE and reg_confirmed_box (index 1) VISIBLE.
     */
    static final Setter<View, Integer> SEGMENT = new Setter<View, Integer>() {
        @Override public void set(View view, Integer value, int index) {
            if(value==index)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    };

    @Override
    public void setMainBox() {

    }

    @Override
    public String getTitle() {
        return getString(R.string.registered_trainees_profile);
    }

    @Override
    public int getChildFragID() {
        return 0;
    }

    /**
     * Adapters and layout managers are created on the first call only and wrap the field lists;
     * later calls just notify them. Because it touches views, it is called from uihandler's
     * thread.
     */
    @Override
    public void updateUI() {
        if(acceptedAdapter==null){
            acceptedAdapter = new TraineesListAdapter(getActivity(), acceptedTrainees);
            acceptedList.setLayoutManager(new LinearLayoutManager(getActivity()));
            acceptedList.setAdapter(acceptedAdapter);
        }
        acceptedAdapter.notifyDataSetChanged();
        if(confirmedAdapter==null){
            confirmedAdapter = new TraineesListAdapter(getActivity(), confirmedTrainees);
            confirmedList.setLayoutManager(new LinearLayoutManager(getActivity()));
            confirmedList.setAdapter(confirmedAdapter);
        }
        confirmedAdapter.notifyDataSetChanged();
    }

    @Override
    public int backMode() {
        return 2;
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

    /**
     * Quitting the Looper drops any pending getTrainees, including offline polls and error
     * retries, and ends the background thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null)
            handler.getLooper().quit();
    }

    /**
     * On success, shows a toast and reloads the list on the background handler; on failure, only
     * shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeConfirmedEvent(ConfirmTraineeEvent event){
        if(event.getResponse().isSuccessful()){
            Toast.makeText(getActivity(), R.string.Trainee_Confirmed, Toast.LENGTH_LONG).show();
            handler.post(getTrainees());
        }
        else
            Toast.makeText(getActivity(), R.string.Traineeconfirmfail, Toast.LENGTH_LONG).show();
    }

    /**
     * Follows the confirm handler's pattern; failed extend, lock and unlock requests all share the
     * not-allowed message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeExtended(ExtendTraineeEvent event){
        if(event.getResponse().isSuccessful()){
            Toast.makeText(getActivity(), R.string.TraineeAccountextendedsuccessfully, Toast.LENGTH_LONG).show();
            handler.post(getTrainees());
        }
        else
            Toast.makeText(getActivity(), R.string.Youarenotallowedtoperformthataction, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeLocked(LockTraineeEvent event){
        if(event.getResponse().isSuccessful()){
            Toast.makeText(getActivity(), R.string.TraineeAccountdisabledsuccessfully, Toast.LENGTH_LONG).show();
            handler.post(getTrainees());
        }
        else
            Toast.makeText(getActivity(), R.string.Youarenotallowedtoperformthataction, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTraineeUnlocked(UnlockTraineeEvent event){
        if(event.getResponse().isSuccessful()){
            Toast.makeText(getActivity(), R.string.TraineeAccountenabledsuccessfully, Toast.LENGTH_LONG).show();
            handler.post(getTrainees());
        }
        else
            Toast.makeText(getActivity(), R.string.Youarenotallowedtoperformthataction, Toast.LENGTH_LONG).show();
    }

    /**
     * ASYNC means this runs on an EventBus background thread, so parsing happens here and every
     * view change is posted to uihandler; the spinner is stopped first, whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineesEvent(TraineesEvent event){
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                if(refresh!=null && refresh.isRefreshing())
                    refresh.setRefreshing(false);
            }
        });
        // If the connection itself failed, the spinner is stopped and nothing else happens; no
        // retry is scheduled.
        if(event.getConnectionSuccess()){
            Response<BaseResponse> response = event.getResponse();
            if(response.isSuccessful()) {
                BaseResponse new_res = response.body();
                String json = ResponseHandler.Checker(getActivity(), new_res);
                // A null from ResponseHandler.Checker skips the update and leaves the current
                // lists as they are.
                if(json!=null){
                    Gson gson = new Gson();
                    Type myType = new TypeToken<List<Trainee>>(){}.getType();
                    List<Trainee> tmp = gson.fromJson(json, myType);
                    final List<Trainee> acceptedResult = new ArrayList<>(),
                            confirmedResult = new ArrayList<>();
                    // Only registered trainees are kept: registered and confirmed ones go to
                    // confirmed, registered but unconfirmed ones to accepted. For example,
                    // (registered, confirmed) flags of (true, true), (true, false) and (false,
                    // true) give one confirmed, one accepted, and the third is dropped.
                    for(Trainee trainee : tmp){
                        if(trainee.getRegistered()){
                            if(trainee.getConfirmed())
                                confirmedResult.add(trainee);
                            else
                                acceptedResult.add(trainee);
                        }
                    }
                    // The field lists are updated on uihandler's thread, the same thread that then
                    // calls updateUI, rather than from this background thread.
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.updateList(confirmedTrainees, confirmedResult);
                            ListUtil.updateList(acceptedTrainees, acceptedResult);
                            updateUI();
                        }
                    });
                }
            }
            else{
                // A 401 shows a session-expired toast and logs out. A 503 logs out with no toast.
                // Any other error code retries after HTTP.getRetryDelay().
                if (response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_LONG).show();
                                ((MainBase)getActivity()).logoutAction();
                            }
                        });
                    } catch (Exception e){e.printStackTrace();}
                }
                else if(response.code()==503){
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((MainBase)getActivity()).logoutAction();
                        }
                    });
                }
                else
                    handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
            }
        }
    }
}
