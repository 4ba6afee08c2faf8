/*
 * Shows a searchable, pull-to-refresh list of admin users and opens an exam-info screen for one of
 * them. Loading is asynchronous: getData shows the spinner and hands a one-off AdminAssignListWork
 * request to the inherited worker. The result comes back as an AdminAssignListEvent on an EventBus
 * background thread. That handler parses the JSON into users, then on the UI thread refills the
 * shared admins list and rebuilds the adapter. Events only reach the fragment between onStart and
 * onStop. Search filters admins in memory and never touches the network.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.AdminAssignListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.AdminAssignListEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.works.AdminAssignListWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminAssignListFrag extends RootFrag {

    /**
     * Full, unfiltered list from the last successful load. Search reads from it, and only the
     * event handler refills it, on the UI thread.
     */
    List<User> admins = new ArrayList<>();

    AdminAssignListAdapter adapter;
    View v;

    @BindView(R.id.confirm_exam_main)ConstraintLayout main;
    @BindView(R.id.confirm_exam_list)RecyclerView list;
    @BindView(R.id.confirm_search_text)
    TextInputEditText searchText;
    @BindView(R.id.confirm_exam_refresh)SwipeRefreshLayout refresh;

    /**
     * The Bundle is empty, so the fragment needs no arguments.
     */
    public static AdminAssignListFrag newInstance() {
        Bundle args = new Bundle();
        AdminAssignListFrag fragment= new AdminAssignListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before getData, which reads refresh. The first load therefore starts
        // as soon as the view is created.
        v = inflater.inflate(R.layout.confirm_exam_frag_layout,container,false);
        ButterKnife.bind(this,v);
        getData();
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Search runs only when Enter is pressed, not as the user types.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // While a load is running, or before any admins have arrived, this returns
                        // false and the key gets its normal handling.
                        if(!refresh.isRefreshing() && admins.size()>0){
                            // Trimming and lowercasing make the match ignore case and surrounding
                            // spaces. For example, " ANN " matches any field containing "ann".
                            String keyword = searchText.getText().toString().trim().toLowerCase();
                            List<User> tmp = new ArrayList<>();
                            Utilities.hideKeyboard(getActivity());
                            if(keyword != null && !keyword.equals("") ){
                                for(User admin: admins){
                                    // A user with a null name, lastName, firstName, fullName or
                                    // email throws here. The per-user catch skips that user
                                    // instead of ending the whole search.
                                    try {
                                        if(admin.name.toLowerCase().contains(keyword) || admin.lastName.toLowerCase().contains(keyword) || admin.firstName.toLowerCase().contains(keyword) || admin.fullName.toLowerCase().contains(keyword) || admin.email.toLowerCase().contains(keyword)){
                                            tmp.add(admin);
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            }
                            else{
                                // An empty keyword copies every admin into tmp, so clearing the
                                // field and pressing Enter shows the full list again.
                                ListUtil.updateList(tmp,admins);
                            }
                            // Only the displayed adapter changes; admins itself is never filtered.
                            buildAdminsList(tmp);
                            // Returning true consumes the Enter press.
                            return true;
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                return false;
            }
        });
        return v;
    }

    /**
     * The spinner stays on until onAdminAssignListEvent clears it. The check avoids setting it
     * again when a swipe has already started it.
     */
    public void getData(){
        try {
            if(!refresh.isRefreshing()){refresh.setRefreshing(true);}
            OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(AdminAssignListWork.class);
            OneTimeWorkRequest request = requestBuilder.build();
            worker.enqueue(request);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_admin_quota);
    }

    @Override
    public void updateUI() {
        // Always rebuilds from the full list, so a reload drops any search filter that is in
        // effect.
        buildAdminsList(admins);
    }

    /**
     * Creates a new adapter and layout manager on every call, rather than updating the existing
     * ones.
     */
    public void buildAdminsList(List<User> adminsDisplay){
        adapter = new AdminAssignListAdapter(getActivity(),adminsDisplay,this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    /**
     * Another screen posting ExamListUpdateEvent triggers a fresh load here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(ExamListUpdateEvent event){
        getData();
    }

    /**
     * ASYNC runs this handler off the main thread, so every view change is posted through
     * uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAdminAssignListEvent(AdminAssignListEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner is cleared before the response is checked, so a failed or empty
                    // load also stops it.
                    if(refresh.isRefreshing()){refresh.setRefreshing(false);}
                }
            });
             // On a connection failure or an unsuccessful HTTP status, admins and the displayed
             // list keep their previous contents.
             if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                 BaseResponse baseResponse = event.getResponse().body();
                 String data = ResponseHandler.Checker(getContext(),baseResponse);
                 // An empty string from ResponseHandler.Checker leaves the list unchanged.
                 if(!data.equals("")){
                     // Parsing is done here, off the UI thread. tmp is final so the posted
                     // Runnable can read it.
                     final List<User> tmp = new Gson().fromJson(data,new TypeToken<List<User>>(){}.getType());
                     uiHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             // Refilling admins inside the posted Runnable keeps every change to
                             // it on the same thread as the search handler that reads it.
                             ListUtil.updateList(admins,tmp);
                             updateUI();
                         }
                     });
                 }
             }
        }catch (Exception e){e.printStackTrace();}
    }

    public void openExamList(User user){
        // Current content is hidden before the child fragment is shown in the child container.
        hideAll();
        AdminAssignExamInfoFrag newFrag = AdminAssignExamInfoFrag.newInstance(user);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Adding to the back stack lets Back remove the info fragment and return to this list.
        transaction.replace(getChildFragID(),newFrag,"Admin Assign Exam Info").addToBackStack(null).commit();
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_child;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means a load that finishes while the
        // fragment is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
