/*
 * Shows the trainees who can be assigned to an exam, lets the user filter them and pick some, then
 * opens a confirmation screen for the picks. Loading runs on a private looper thread started in
 * onCreate. The Runnable from getTrainees enqueues a TraineesWork request, and the result comes
 * back through EventBus to onTraineesEvent. That method parses the JSON and posts the list update
 * to uiHandler. allTrainees holds the last fetched list, displayTrainees holds the adapter's rows,
 * and selectedTrainees holds the picks, which the adapter changes through addSelectedTrainee,
 * removeSelectedTrainee and traineeExist.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.AssignTraineesListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.TraineesWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class AssignTraineeFrag extends RootFrag {

    /**
     * Root view inflated in onCreateView and returned to the fragment manager.
     */
    protected View v;
    @BindView(R.id.assign_main)
    protected View main;
    @BindView(R.id.assign_refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.assign_list)
    protected RecyclerView list;
    @BindView(R.id.assign_search_text)
    protected TextInputEditText searchText;
    @BindView(R.id.search_cancel)
    protected ImageButton cancel;

    protected AssignTraineesListAdapter adapter;
    protected Exam exam;
    /**
     * displayTrainees is the same list instance handed to the adapter, so it is only ever changed
     * in place; selectedTrainees is kept apart from filtering, so picks survive a new search.
     */
    protected List<Trainee> allTrainees = new ArrayList<>(), displayTrainees = new ArrayList<>(), selectedTrainees = new ArrayList<>();
    /**
     * networkThread owns its own Looper, and handler is created on that thread and bound to it, so
     * work posted to handler runs off the UI thread.
     */
    protected Thread networkThread;
    protected Handler handler;

    /**
     * When true, the new-trainee button ignores the exam's remaining public quota, and the flag is
     * passed on to the child screens.
     */
    protected boolean isAdminAssign = false;

    /**
     * Leaves "isAdminAssign" out of the arguments, so onCreate falls back to false.
     */
    public static AssignTraineeFrag newInstance(Exam exam) {
        Bundle args = new Bundle();
        args.putSerializable("exam", exam);
        AssignTraineeFrag fragment = new AssignTraineeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public static AssignTraineeFrag newInstance(Exam exam, boolean isAdminAssign) {
        Bundle args = new Bundle();
        args.putSerializable("exam", exam);
        args.putBoolean("isAdminAssign", isAdminAssign);
        AssignTraineeFrag fragment = new AssignTraineeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_trainee);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; the exam is read back from the Serializable
        // put there.
        exam = (Exam) getArguments().getSerializable("exam");
        isAdminAssign = getArguments().getBoolean("isAdminAssign", false);

        // The thread prepares a Looper, binds handler to it and posts the first fetch 200 ms
        // later. It then loops until onDestroy quits that Looper. Any Throwable is only logged,
        // and the thread ends.
        networkThread = new Thread() {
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

    @Override
    public void updateUI() {
        // The adapter is built on the first update around displayTrainees; later calls only tell
        // it that the data changed.
        if (adapter == null) {
            adapter = new AssignTraineesListAdapter(getActivity(), displayTrainees, AssignTraineeFrag.this);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getChildFragID() {
        return R.id.assign_child;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.assign_trainee_frag_layout, container, false);
        ButterKnife.bind(this, v);
        // Shows the cancel button only while the search box has text; an empty box hides it.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Enter on key-down runs the filter and hides the soft keyboard; returning true consumes
        // that key, and all other keys fall through.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    filter();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // A swipe queues a fresh fetch on the looper thread with the same 200 ms delay as the
        // first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(getTrainees(), 200);
            }
        });
        return v;
    }

    /**
     * Skipped while a refresh is running or before any trainees have loaded. The query is trimmed
     * and lowercased, then the box is cleared, so each query applies once. All shown rows are
     * removed and the matches are inserted. For example, "ann" keeps a trainee whose email
     * contains "ann", and an empty query restores the full list.
     */
    protected void filter() {
        try {
            if (!refreshLayout.isRefreshing() && allTrainees.size() > 0) {
                String target = searchText.getEditableText().toString().trim().toLowerCase();
                searchText.getEditableText().clear();
                // The old size is saved before clearing so that the removal notice covers exactly
                // the rows the adapter had.
                int tmp = displayTrainees.size();
                displayTrainees.clear();
                adapter.notifyItemRangeRemoved(0, tmp);
                if (target.length() == 0) {
                    ListUtil.updateList(displayTrainees, allTrainees);
                } else {
                    for (Trainee trainee : allTrainees) {
                        // If one trainee throws, for example from a null name field in
                        // toLowerCase, that trainee is left out and the loop goes on.
                        try {
                            if (trainee.user.name.toLowerCase().contains(target) || trainee.user.lastName.toLowerCase().contains(target)
                                    || trainee.user.firstName.toLowerCase().contains(target) || trainee.user.fullName.toLowerCase().contains(target)
                                    || trainee.user.email.toLowerCase().contains(target)) {
                                displayTrainees.add(trainee);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyItemRangeInserted(0, displayTrainees.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only empties the box and hides the button; the rows stay as the last filter left them.
     */
    @OnClick(R.id.search_cancel)
    public void clearSearch() {
        searchText.getText().clear();
        cancel.setVisibility(View.GONE);
    }

    @OnClick(R.id.assign_new_trainee_btn)
    public void OpenReferNewTrainee() {
        // Without remaining public quota and without admin mode, the click does nothing.
        if (exam.remainingPublicQuota > 0 || isAdminAssign) {
            // Hides this screen's content and swaps the child container, adding a back-stack entry
            // so that Back returns here.
            hideAll();
            ReferAndAssignTraineeFrag newFrag = ReferAndAssignTraineeFrag.newInstance(exam, isAdminAssign);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Refer and Assign Trainees").addToBackStack(null).commit();
        }
    }

    @OnClick(R.id.assign_trainee_clear_btn)
    public void clearSelect() {
        // Drops every pick, then rebinds all shown rows so their selection state is redrawn.
        selectedTrainees.clear();
        adapter.notifyItemRangeChanged(0, displayTrainees.size());
    }

    @OnClick(R.id.assign_trainee_confirm_btn)
    public void confirmSelect() {
        // At least one pick is needed to go on; with none, an alert is shown instead.
        if (selectedTrainees.size() > 0) {
            hideAll();
            ConfirmReferAssignFrag newFrag = ConfirmReferAssignFrag.newInstance(exam, selectedTrainees, isAdminAssign);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Confirm Refer and Assign Trainees").addToBackStack(null).commit();
        } else {
            DialogUtil.simpleAlert(getActivity(), R.string.Pleaseselectatleastonetrainee);
        }
    }

    /**
     * Each call builds a fresh Runnable. It shows the spinner via uiHandler, then queues
     * TraineesWork when online, and the result comes back as a TraineesEvent. When offline it
     * schedules itself again after HTTP.getRetryDelay().
     */
    protected Runnable getTrainees() {
        return new Runnable() {
            @Override
            public void run() {
                // run() executes on the looper thread, or on the UI thread when retried from
                // uiHandler, so the spinner change is always posted to uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
                if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
                    // Input flags handed to TraineesWork.
                    Data data = new Data.Builder().putBoolean("accepted", true).putBoolean("only_current", true).build();

                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TraineesWork.class).setInputData(data).build();

                    worker.enqueue(request);
                } else {
                    // The offline retry goes to uiHandler, not to handler, so the retried check
                    // runs on the UI thread.
                    uiHandler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so a TraineesEvent or ConfirmManagerAssign
        // posted while stopped does not reach this fragment.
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
        // Quitting the Looper ends networkThread's loop. handler is null if the thread has not yet
        // created it.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * When the confirm screen reports a finished assignment, a Back press on the main thread
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign event) {
        getActivity().onBackPressed();
    }

    /**
     * Trainees are matched by id, so adding one that is already selected does nothing.
     */
    public void addSelectedTrainee(Trainee trainee) {
        if (!traineeExist(trainee)) {
            selectedTrainees.add(trainee);
        }
    }

    public void removeSelectedTrainee(Trainee trainee) {
        // The break is required: removing from the list and then going on with the for-each would
        // throw ConcurrentModificationException. Only the first match by id is removed.
        for (Trainee tmp : selectedTrainees) {
            if (tmp.id == trainee.id) {
                selectedTrainees.remove(tmp);
                break;
            }
        }
    }

    /**
     * A linear scan of selectedTrainees comparing ids.
     */
    public boolean traineeExist(Trainee trainee) {
        boolean exist = false;
        for (Trainee tmp : selectedTrainees) {
            if (tmp.id == trainee.id) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, so all view work is posted to
     * uiHandler. The spinner is stopped first, whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineesEvent(TraineesEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // On a failed connection, nothing follows beyond stopping the spinner.
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                // Checker returns the payload string, or null, in which case the lists stay
                // unchanged.
                String data = ResponseHandler.Checker(getActivity(), baseResponse);
                if (data != null) {
                    Type type = new TypeToken<List<Trainee>>() {
                    }.getType();
                    List<Trainee> traineelist = new Gson().fromJson(data, type);
                    // The parsed trainees are copied into a final list so the UI-thread Runnable
                    // can capture them.
                    final List<Trainee> tmp = new ArrayList<>();
                    for (Trainee trainee : traineelist) {
                        tmp.add(trainee);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Replacing both lists resets any active filter to the full fetched
                            // list.
                            ListUtil.updateList(allTrainees, tmp);
                            ListUtil.updateList(displayTrainees, allTrainees);
                            updateUI();
                        }
                    });
                }
            } else {
                // An HTTP 401 shows a session-expired toast and logs out on the UI thread; a 503
                // logs out at once.
                if (response.code() == 401) {//sessionExpired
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
                } else if (response.code() == 503) {
                    ((MainBase) getActivity()).logoutAction();
                } else {//retry
                    // Any other HTTP error retries on the looper thread after HTTP.getRetryDelay().
                    handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                }
            }
        }
    }
}
