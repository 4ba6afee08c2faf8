/*
 * Shows a list of exams in a swipe-to-refresh RecyclerView, filled by queuing a WorkManager job
 * and receiving its result as an EventBus event while the fragment is started. onRefresh resets
 * the page and both exam lists and calls getData, which enqueues either a paged registration
 * request (mode 1) or one full-list request (other modes). The matching subscriber parses the JSON
 * with Gson into rawExamList and examList, the full-list handler also collects distinct paper,
 * mode and month values, and each then posts updateUI. updateUI rebuilds the list adapter, builds
 * the three filter spinners once per view, and refills examList from rawExamList for whichever
 * filter is set. rawExamList keeps everything loaded, while examList holds only what is shown.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.ExamListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.ExamRegPage;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.ExamListEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.ExamRegListEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.listener.EndlessRecyclerViewScrollListener;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ExamListRangeWork;
import calvovo.ctf.smartlearning.works.ExamRegListPageWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Implementing OnRefreshListener lets the swipe gesture call onRefresh directly; onCreateView and
 * ExamListUpdateEvent call the same method.
 */
public class ExamListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.exam_enroll_list)
    RecyclerView list;
    @BindView(R.id.exam_no_enroll_box)
    FrameLayout noEnroll;
    @BindView(R.id.exam_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.exam_main_box)
    View main;

    @BindView(R.id.paper_spinner)
    Spinner paperSpinner;
    @BindView(R.id.mode_spinner)
    Spinner modeSpinner;
    @BindView(R.id.month_spinner)
    Spinner monthSpinner;
    @BindView(R.id.exam_list_spinner_holder)
    View spinnerHolder;

    /**
     * Replaced with a new ExamListAdapter on every updateUI call.
     */
    protected ExamListAdapter adapter;
    /**
     * paperList, modeList and monthList hold raw values taken from loaded exams, behind a label
     * placed at index 0 in onCreate. Spinner position 0 therefore means no filter, and spinner
     * position i maps back to index i of the matching list in updateUI.
     */
    protected List<String> monthList = new ArrayList<>();
    /**
     * The shown subset; it is cleared and refilled in place by updateUI, onRefresh and the event
     * handlers.
     */
    protected List<Exam> examList = new ArrayList<>();
    /**
     * Replaced by each record page in onExamRegListEvent and set to null by onExamListEvent; it is
     * passed to the adapter next to examList.
     */
    protected List<ExamRegistration> regList = new ArrayList<>();
    protected List<String> paperList = new ArrayList<>();
    protected List<String> modeList = new ArrayList<>();

    /**
     * Everything loaded since the last refresh. In record mode each page is appended, so the list
     * grows until its size reaches totalItem.
     */
    protected List<Exam> rawExamList = new ArrayList<>();

    protected ArrayAdapter<String> paperAdapter, modeAdapter,monthAdapter;

    /**
     * Read from the "mode" argument in onCreate and passed on to ExamListAdapter.
     */
    protected int mode = 0;

    protected boolean isRecord = false, isAssign = false, isCal = false;

    /**
     * Re-entry guard for the spinner listeners. A listener clears it, resets the other two
     * spinners and calls updateUI; the callbacks caused by those resets see false and do nothing.
     * updateUI sets it back to true 300 ms later.
     */
    protected boolean enable = true;

    /**
     * Recreated on every updateUI in record mode; the old one is removed first so only one
     * listener can request pages.
     */
    EndlessRecyclerViewScrollListener scrollListener;

    WorkManager workManager;

    /**
     * Reset to 1 by onRefresh and raised by one for each extra record page.
     */
    protected int current_page = 1;
    /**
     * Stays -1 until the first record page arrives. Until then the load-more test
     * rawExamList.size() < -1 is false, so no further page is requested before the total is known.
     */
    protected int totalItem = -1;
    /**
     * No "mode" key is stored, so Bundle.getInt in onCreate returns 0 and the fragment shows the
     * plain list.
     */
    public static ExamListFrag newInstance() {
        Bundle args = new Bundle();
        ExamListFrag fragment = new ExamListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The value is read in onCreate, which needs the arguments Bundle both factories set.
     */
    public static ExamListFrag newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode",mode);
        ExamListFrag fragment = new ExamListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    Handler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workManager = WorkUtil.get();
        // Created on the main thread, so posts from the subscribers below run on the UI
        // thread.
        uiHandler = new Handler();
        mode = getArguments().getInt("mode");
        // 1: record, 2: assign, 3: calendar; anything else is the plain list
        switch (mode){
            case 1: {
                isRecord = true;
                break;
            }
            case 2: {
                isAssign = true;
                break;
            }
            case 3: {
                isCal = true;
                break;
            }
            default:
            {
                break;
            }
        }
        // onCreate runs once per fragment instance, so these labels are added once and the lists
        // keep their values when the view is recreated.
        paperList.add(0,getString(R.string.Paper));
        modeList.add(0,getString(R.string.Mode));
        monthList.add(0,getString(R.string.Month));
    }

    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in v and returned below; ButterKnife fills the @BindView
        // fields from it.
        ButterKnife.bind(this, v = inflater.inflate(R.layout.exam_enroll_frag_layout, container, false));
        // A new view has spinners with no adapter or listener, so clearing these forces updateUI
        // to build them again for it.
        paperAdapter = modeAdapter = monthAdapter = null;
        // Record mode hides the filters because onExamRegListEvent never adds paper, mode or month
        // values, which would leave only the labels.
        if (isRecord)spinnerHolder.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        // The indicator is shown at once and turned off by the event handlers when a result
        // arrives.
        refreshLayout.setRefreshing(true);
        onRefresh();
        return v;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        // Calendar mode (3) gets the schedule title; every other mode uses the registration title.
        return (isCal) ? getString(R.string.exam_schedule):getString(R.string.Exam_Registration);
    }

    /**
     * Called after every data load and every filter change. It rebuilds the list adapter each
     * time, but the spinner adapters only on the first call after the view is created.
     */
    @Override
    public void updateUI() {
        try {
            // A fresh layout manager is needed each time, because the new scroll listener below is
            // built on it.
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(llm);
            list.setVisibility(View.VISIBLE);
            adapter = new ExamListAdapter(getActivity(), this, examList,regList, mode);
            list.setAdapter(adapter);
            if (isRecord){
                if (scrollListener != null) list.removeOnScrollListener(scrollListener);
                scrollListener = new EndlessRecyclerViewScrollListener(llm) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Uses current_page, not the page argument. Example: totalItem 45 with 20
                        // exams loaded moves current_page from 1 to 2 and enqueues page 2; at 45
                        // loaded nothing more is asked for.
                        if (rawExamList.size() < totalItem){
                            current_page = current_page + 1;
                            getData();
                        }
                    }
                };
                list.addOnScrollListener(scrollListener);
            }
            adapter.notifyItemRangeChanged(0,examList.size());
            // Built only while paperAdapter is null, which is the first call after onCreateView.
            if (paperAdapter == null){
                List<String> paperTmp = new ArrayList<>();
                for (String tmp:paperList){
                    try {
                        // Numeric papers 1 to 5 get a spelled-out word and other numbers are
                        // formatted as they stand. The label at index 0 is not a number, so
                        // Integer.valueOf throws and the catch adds it unchanged.
                        switch (Integer.valueOf(tmp)){
                            case 1:{
                                paperTmp.add(getString(R.string.paper__,getString(R.string.one)));
                                break;
                            }
                            case 2:{
                                paperTmp.add(getString(R.string.paper__,getString(R.string.two)));
                                break;
                            }
                            case 3:{
                                paperTmp.add(getString(R.string.paper__,getString(R.string.three)));
                                break;
                            }
                            case 4:{
                                paperTmp.add(getString(R.string.paper__,getString(R.string.four)));
                                break;
                            }
                            case 5:{
                                paperTmp.add(getString(R.string.paper__,getString(R.string.five)));
                                break;
                            }
                            default:{
                                paperTmp.add(getString(R.string.paper__,tmp));
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        paperTmp.add(tmp);
                    }
                }
                // paperTmp runs parallel to paperList, one display string per raw value in the
                // same order, which keeps spinner positions usable as paperList indices.
                paperAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,paperTmp);
                paperSpinner.setAdapter(paperAdapter);
                paperSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only one filter can be active: choosing a paper resets mode and month to
                        // position 0 before the list is rebuilt.
                        if (enable){
                            enable = false;
                            modeSpinner.setSelection(0);
                            monthSpinner.setSelection(0);
                            updateUI();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            // The spinner shows paperTmp, a local copy, so values added to paperList later only
            // appear after onCreateView clears the adapters again.
            paperAdapter.notifyDataSetChanged();
            if (modeAdapter == null){
                List<String> modeTmp = new ArrayList<>();
                for (String tmp:modeList){
                    // Each raw mode, the label at index 0 included, is turned into display text by
                    // Utilities.getExamMode, keeping modeTmp parallel to modeList.
                    modeTmp.add(Utilities.getExamMode(tmp,getActivity()));
                }
                modeAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,modeTmp);
                modeSpinner.setAdapter(modeAdapter);
                modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (enable){
                            enable = false;
                            paperSpinner.setSelection(0);
                            monthSpinner.setSelection(0);
                            updateUI();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            modeAdapter.notifyDataSetChanged();
            if (monthAdapter == null){
                List<String> monthTmp = new ArrayList<>();
                for (String tmp:monthList){
                    try {
                        // Integer.valueOf also accepts zero-padded text, so "03" maps to the March
                        // name; the non-numeric label falls into the catch.
                        switch (Integer.valueOf(tmp)){
                            case 1:{
                                monthTmp.add(getString(R.string.jan));
                                break;
                            }
                            case 2:{
                                monthTmp.add(getString(R.string.feb));
                                break;
                            }
                            case 3:{
                                monthTmp.add(getString(R.string.mar));
                                break;
                            }
                            case 4:{
                                monthTmp.add(getString(R.string.apr));
                                break;
                            }
                            case 5:{
                                monthTmp.add(getString(R.string.may));
                                break;
                            }
                            case 6:{
                                monthTmp.add(getString(R.string.jun));
                                break;
                            }
                            case 7:{
                                monthTmp.add(getString(R.string.jul));
                                break;
                            }
                            case 8:{
                                monthTmp.add(getString(R.string.aug));
                                break;
                            }
                            case 9:{
                                monthTmp.add(getString(R.string.sep));
                                break;
                            }
                            case 10:{
                                monthTmp.add(getString(R.string.oct));
                                break;
                            }
                            case 11:{
                                monthTmp.add(getString(R.string.nov));
                                break;
                            }
                            case 12:{
                                monthTmp.add(getString(R.string.dec));
                                break;
                            }
                            default:{
                                monthTmp.add(tmp);
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        monthTmp.add(tmp);
                    }
                }
                monthAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,monthTmp);
                monthSpinner.setAdapter(monthAdapter);
                monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (enable){
                            enable = false;
                            modeSpinner.setSelection(0);
                            paperSpinner.setSelection(0);
                            updateUI();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            monthAdapter.notifyDataSetChanged();
            // The size is saved before clearing so the adapter can be told how many rows were
            // removed.
            int size = examList.size();
            examList.clear();
            adapter.notifyItemRangeRemoved(0,size);
            // getSelectedItemPosition returns -1 when nothing is selected, so both -1 and the
            // label position 0 count as no filter.
            if (paperSpinner.getSelectedItemPosition() <= 0 && modeSpinner.getSelectedItemPosition() <= 0 && monthSpinner.getSelectedItemPosition() <= 0){
                // With no filter, every loaded exam is shown.
                ListUtil.updateList(examList,rawExamList);
                adapter.notifyItemRangeChanged(0,examList.size());
            }else {
                if (paperSpinner.getSelectedItemPosition() > 0){
                    String paper = paperList.get(paperSpinner.getSelectedItemPosition());
                    for (Exam exam:rawExamList){
                        // contains is a substring test, so a paper value of "1" also matches an
                        // exam whose paper is "12"; the contains check on examList skips exams
                        // already added.
                        if (exam.paper != null && exam.paper.contains(paper) && !examList.contains(exam)){
                            examList.add(exam);
                        }
                    }
                }
                if (modeSpinner.getSelectedItemPosition() > 0){
                    String mode = modeList.get(modeSpinner.getSelectedItemPosition());
                    for (Exam exam:rawExamList){
                        if (exam.mode != null && exam.mode.contains(mode) && !examList.contains(exam)){
                            examList.add(exam);
                        }
                    }
                }
                if (monthSpinner.getSelectedItemPosition() > 0){
                    String month = monthList.get(monthSpinner.getSelectedItemPosition());
                    for (Exam exam:rawExamList){
                        // The month is the second dash-separated field of startDate and is
                        // compared as text, so "03" matches only an exam whose field is exactly
                        // "03".
                        String[] parts = exam.startDate.split("-");
                        String examMonth = parts[1];
                        if (examMonth.equals(month)){
                            examList.add(exam);
                        }
                    }
                }
                adapter.notifyItemRangeChanged(0,examList.size());
            }
            // Keeps enable false for 300 ms so the selection callbacks caused by the
            // setSelection(0) calls above are ignored when they arrive.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enable = true;
                }
            },300);
        }catch (Exception e){
            // Any failure while rebuilding is only printed, and enable is then not reset by this
            // call.
            e.printStackTrace();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.exam_main;
    }

    @Override
    public void setMainBox() {
        // Hands this fragment's root box view to the base class field mainbox.
        mainbox = main;
    }

    /**
     * MAIN runs this on the UI thread, so the lists are not changed while updateUI reads them.
     * View changes are still posted to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamListEvent(ExamListEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The refresh indicator stops whether or not the load succeeded.
                    refreshLayout.setRefreshing(false);
                }
            });
            if (event.getConnectionSuccess()){
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()){
                    BaseResponse baseResponse = response.body();
                    String data = ResponseHandler.Checker(getContext(),baseResponse);
                    // Only a non-empty string from ResponseHandler.Checker is parsed, as a JSON
                    // array of Exam; an empty one leaves the lists as onRefresh cleared them.
                    if (!data.equals("")){
                        rawExamList.clear();
                        List<Exam> tmp = new Gson().fromJson(data, new TypeToken<List<Exam>>(){}.getType());
                        ListUtil.updateList(rawExamList,tmp);
                        // The plain list has no registration records, so the adapter receives null
                        // for them.
                        regList = null;
                        examList.clear();
                        ListUtil.updateList(examList, rawExamList);
                        for (Exam exam : examList) {
                            // New distinct values are appended behind the index 0 label and values
                            // from earlier loads are kept, so existing spinner positions still map
                            // to the same entries.
                            if (exam.paper != null && !paperList.contains(exam.paper)){
                                paperList.add(exam.paper);
                            }
                            if (exam.mode != null && !modeList.contains(exam.mode)){
                                modeList.add(exam.mode);
                            }
                            if (exam.startDate != null){
                                // Uses the same second dash-separated field that updateUI compares
                                // against when filtering by month.
                                String[] parts = exam.startDate.split("-");
                                String month = parts[1];
                                if (!monthList.contains(month)){
                                    monthList.add(month);
                                }
                            }
                        }
                        // updateUI runs only after all three filter lists are filled, so the
                        // spinners are first built with every value from this load.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamRegListEvent(ExamRegListEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            if (event.getConnectionSuccess()){
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()){
                    BaseResponse baseResponse = response.body();
                    String data = ResponseHandler.Checker(getContext(),baseResponse);
                    if (!data.equals("")){
                        // The same JSON is parsed twice: once for this page's registrations, which
                        // replace regList, and once for the server's total count, which the
                        // load-more check compares with.
                        regList = new Gson().fromJson(data, ExamRegPage.class).data;
                        totalItem = new Gson().fromJson(data, ExamRegPage.class).total;
                        List<Exam> tmp = new ArrayList<>();
                        // Each registration contributes its exam, in page order.
                        for (ExamRegistration regExam:regList){
                            tmp.add(regExam.exam);
                        }
                        // Pages are appended rather than replacing the lists, so scrolling
                        // accumulates exams until onRefresh clears them.
                        ListUtil.addList(rawExamList,tmp);
                        ListUtil.addList(examList,tmp);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so results of work that finishes while the
        // fragment is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign event){
        // An assignment confirmation closes this screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void updateList(ExamListUpdateEvent event){
        // Reloads from page 1, clearing what was shown.
        onRefresh();
    }

    /**
     * Only enqueues the work; the result comes back later through onExamListEvent or
     * onExamRegListEvent.
     */
    public void getData(){
        try {
            if (isRecord){
                // The record request sends current_page under the key "page"; the full-list
                // request below takes no input.
                Data data = new Data.Builder().putInt("page",current_page).build();
                workManager.enqueue(new OneTimeWorkRequest.Builder(ExamRegListPageWork.class).setInputData(data).build());
            }else {
                workManager.enqueue(new OneTimeWorkRequest.Builder(ExamListRangeWork.class).build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Resetting the page and clearing both lists before the request means the result
            // replaces the old data instead of being appended to it.
            current_page = 1;
            rawExamList.clear();
            examList.clear();
            getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
