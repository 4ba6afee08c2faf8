/*
 * Lets the user search users by name, page through the results, collect picks in a horizontal
 * strip and submit them as recommendations for a course. Search and submit work runs on a private
 * looper thread through handler, which is started in onCreate. Results are handed back to the main
 * thread through uiHandler. Each loaded page is appended to users. Picks live in recommendeds and
 * are matched by user id, while each user's recommended flag is kept in step for the list rows.
 * Submitting encrypts the picked ids with KeyTools and sends them synchronously from the looper
 * thread. onDestroyView drops queued work and onDestroy quits that looper.
 */
package calvovo.ctf.smartlearning.fragment.course;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.RecommendSelectAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.data.UserPager;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects a Course in its arguments under "Course", and a host activity that is a MainBase.
 */
public class RecommendFrag extends Fragment {

    @BindView(R.id.recommend_search_text) EditText search;
    @BindView(R.id.recommend_search_cancel) ImageButton search_cancel;
    @BindView(R.id.recommend_list) ListView list;
    @BindView(R.id.recommend_selected_list) RecyclerView selectedList;
    @BindView(R.id.recommend_select_box) LinearLayout select_box;
    @BindView(R.id.recommend_select_btn) TextView select_btn;
    @BindView(R.id.recommend_submit_btn) TextView submit_btn;

    protected Unbinder unbinder;
    protected View v;
    protected Course course;

    View loading;
    protected KeyTools keyTools;

    /**
     * Loaded search results. They are emptied when page 1 loads, and each later page is appended.
     * The list adapter reads this same list.
     */
    protected List<User> users = new ArrayList<>();
    /**
     * Picked users, kept across searches. The same list is shared with selectAdapter, so every
     * change must be followed by a notify call on it.
     */
    protected List<User> recommendeds = new ArrayList<>();

    protected RecommendListAdapter adapter;
    protected RecommendSelectAdapter selectAdapter;
    /**
     * Paging info from the most recent response. getCount, getView and setupList read it, so it
     * must be set before the list adapter exists.
     */
    protected UserPager currentPager;

    /**
     * Built in onCreate on the main thread, so runnables posted to it touch views safely.
     */
    protected Handler uiHandler;

    protected Thread networkThread;

    /**
     * Assigned on networkThread once its looper is prepared. It stays null until that thread has
     * run.
     */
    protected Handler handler;

    /**
     * Taken from the search box only when page 1 loads. Later pages therefore keep the same query
     * even if the text changes.
     */
    protected String searchKey;

    /**
     * Stores the course in the arguments Bundle so that onCreate can read it back.
     */
    public static RecommendFrag newInstance(Course course){
        RecommendFrag f = new RecommendFrag();
        Bundle args = new Bundle();
        args.putSerializable("Course", course);
        f.setArguments(args);

        return f;
    }

    /**
     * Builds a runnable for handler that loads one page of search results. For page 1 it first
     * empties users on the main thread and captures the trimmed box text, so " ann " becomes
     * "ann". A blank key sends no request and only hides the loading indicator. Otherwise the
     * response is parsed into currentPager, its users are appended, and setupList runs on the main
     * thread.
     */
    public Runnable getList(final int page){

        return new Runnable() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && getActivity() instanceof MainBase){
                            ((MainBase)getActivity()).showLoading();
                        }
                    }
                });

                // Page 1 means a fresh search, so earlier results are dropped before new ones
                // arrive.
                if(page == 1){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.removeAll(users);
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    searchKey = search.getText().toString().trim();
                }

                if(searchKey.length() > 0){
                    Call<BaseResponse> call = APIService.get().FindUser(HeaderBuilder.SecureHeader(getContext()), searchKey, page);
                    call.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {

                            try {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(getActivity() != null && getActivity() instanceof MainBase){
                                            ((MainBase)getActivity()).hideLoading();
                                        }
                                    }
                                });

                                if(response.isSuccessful()){

                                    BaseResponse baseResponse = response.body();
                                    // Checker yields the payload string, or null when the response
                                    // carries no usable data. Null is shown as "no result".
                                    String data = ResponseHandler.Checker(getContext(), baseResponse);

                                    if(data != null) {
                                        currentPager = new Gson().fromJson(data, UserPager.class);

                                        // Appends the page's users, so page 2 extends page 1
                                        // rather than replacing it.
                                        ListUtil.addList(users, currentPager.getData());

                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // setupList decides from currentPager whether to
                                                // create the adapter (page 1) or only refresh it.
                                                setupList();
                                            }
                                        });

                                    }else {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtil.errorDialog(getContext(), getString(R.string.NoResult));
                                            }
                                        });

                                    }

                                }else if(response.code() == 401){
                                    // An expired session shows a toast and then logs the user out
                                    // through the host activity.
                                    try{
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    ((MainBase)getActivity()).logoutAction();
                                }else {
                                    // Other HTTP errors show a failure dialog. Its retry button
                                    // queues the same page again on handler.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    try{
                                                        // The retry reloads the page that failed.
                                                        handler.post(getList(page));
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });

                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // A transport failure hides loading and shows a connection dialog
                            // without a retry action.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity() != null && getActivity() instanceof MainBase){
                                                ((MainBase)getActivity()).hideLoading();
                                            }
                                        }
                                    });
                                    DialogUtil.connectionFail(getContext());
                                }
                            });

                        }
                    });

                }else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && getActivity() instanceof MainBase){
                                ((MainBase)getActivity()).hideLoading();
                            }
                        }
                    });
                }

            }
        };

    }

    /**
     * Sets up state in this order: main-thread handler, course, key tools, then the background
     * looper thread. That thread must run before any search or submit can be posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.onCreate(getContext());
        uiHandler = new Handler();

        course = (Course) getArguments().getSerializable("Course");
        keyTools = KeyTools.getInstance(getContext());

        // A thread with its own Looper, so posted work runs one task at a time off the main
        // thread. This is what lets submitRecommends call execute() synchronously.
        networkThread = new Thread(){
            public void run() {
                try {
                    Looper.prepare();
                    //Initialize the Handler
                    handler = new Handler();
                    Looper.loop();
                }
                catch(Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        // Casts the host to MainBase, so any other host activity fails here.
        loading = ((MainBase)getActivity()).getLoading();
    }

    /**
     * Inflates and binds the layout, then wires the search box. Text changes toggle the clear
     * button, and Enter starts a page-1 search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.recommend_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if(s.length() == 0){
                    search_cancel.setVisibility(View.GONE);
                }else {
                    search_cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reacts, so one press starts one search. Returning
                // true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    handler.post(getList(1));

                    if(v != null){
                        // Hides the soft keyboard after submitting a search.
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    return true;
                }

                return false;
            }
        });

        return v;
    }

    /**
     * Row view holder. A new one is bound on every getView and item click instead of being kept on
     * the row.
     */
    class RecommendMemberViewHolder {

        @BindView(R.id.recommend_profile_pic) ImageView profilepic;
        @BindView(R.id.recommend_username) TextView username;
        @BindView(R.id.recommend_department) TextView department;
        @BindView(R.id.recommend_load_more_btn) Button loadMore;
        @BindView(R.id.normal_box) LinearLayout normal;

        public RecommendMemberViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Empties the box and hides the clear button. The loaded results stay as they are.
     */
    @OnClick(R.id.recommend_search_cancel)
    public void clearSearch(){
        search.getText().clear();
        search_cancel.setVisibility(View.GONE);
    }

    /**
     * Toggles selection of all loaded users. It is refused when more than 100 are loaded. If some
     * are unpicked, every loaded user not already in recommendeds (by id) is flagged and appended.
     * Example: 2 picks and 5 results with 1 overlap adds 4, inserted at positions 2 to 5. If all
     * are picked, every pick matching a loaded user is removed, and picks from other searches
     * stay.
     */
    @OnClick(R.id.recommend_select_btn)
    public void selectAll(){
        if(users.size() > 100){
            Toast.makeText(getActivity(), R.string.Ifyouwouldliketorecommendthiscoursetomorethan100userspleasecontacttheadministrator, Toast.LENGTH_SHORT).show();
        }else {

            // Start position of the appended block, used in the insert notification below.
            int org = recommendeds.size();

            // allSelected is true for an empty result list, so an empty list takes the removal
            // branch and changes nothing.
            if (!allSelected()){
                if(users.size() > 0) {
                    int count = 0;
                    for (User user : users) {
                        boolean notIn = true;
                        for (User recommend : recommendeds) {
                            if (user.getId().equals(recommend.getId())) {
                                notIn = false;
                                break;
                            }
                        }

                        if (notIn) {
                            user.setRecommended(true);
                            recommendeds.add(user);
                            count++;
                        }
                    }

                    selectAdapter.notifyItemRangeInserted(org, count);
                } else {
                    Toast.makeText(getActivity(), R.string.NoSearchresult, Toast.LENGTH_SHORT).show();
                }
            } else {
                for (User user : users) {
                    for (User recommend : recommendeds) {
                        if (recommend.getId().equals(user.getId())) {
                            // Breaking right after the removal ends the inner for-each before it
                            // can iterate the changed list.
                            recommendeds.remove(recommend);
                            break;
                        }
                    }
                }

                // Removed rows can sit anywhere in the strip, so the whole strip is refreshed
                // instead of a range.
                selectAdapter.notifyDataSetChanged();
            }

            // Refreshes the result rows so that they reflect the updated selection.
            adapter.notifyDataSetChanged();
            showSelectedList();

        }
    }

    /**
     * Drops every pick and clears the flag on every loaded user.
     */
    @OnClick(R.id.recommend_clear_btn)
    public void clearSelectedUser(){
        // The old size is read before emptying, so the removal notice covers every former strip
        // item.
        int size = recommendeds.size();

        while (recommendeds.size() > 0){
            recommendeds.remove(0);
        }

        for(User user : users){
            user.setRecommended(false);
        }

        selectAdapter.notifyItemRangeRemoved(0, size);
        adapter.notifyDataSetChanged();
        showSelectedList();
    }

    @OnClick(R.id.recommend_close_btn)
    public void close(){
        // Leaves the screen by popping the fragment back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Result adapter over the shared users list. It may add one extra footer row that loads the
     * next page.
     */
    public class RecommendListAdapter extends ArrayAdapter<User>{

        public RecommendListAdapter(Context context, int resource, List<User> users) {
            super(context, resource, users);
        }

        @Override
        public int getCount() {

            // Adds the footer row only when pages remain and some users are loaded. Example: page
            // 1 of 3 with 20 users gives 21 rows, and row 20 is the footer.
            if(currentPager.getCurrentPage() < currentPager.getLastPage() && users.size() != 0){
                return super.getCount() + 1;
            }else {
                return super.getCount();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if(v == null){
                v = LayoutInflater.from(getContext()).inflate(R.layout.recommend_member_item_layout, parent, false);
            }

            RecommendMemberViewHolder vh = new RecommendMemberViewHolder(v);

            // Positions at or past the real user count, such as row 20 above, are the footer.
            if(currentPager.getCurrentPage() < currentPager.getLastPage() && position >= super.getCount()){
                vh.loadMore.setVisibility(View.VISIBLE);
                vh.normal.setVisibility(View.GONE);

                vh.loadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loads the page after the current one on the background thread. Its users
                        // are appended to the list.
                        handler.post(getList(currentPager.getCurrentPage() + 1));
                    }
                });

            }else {
                vh.loadMore.setVisibility(View.GONE);
                vh.normal.setVisibility(View.VISIBLE);

                vh.username.setText(getItem(position).getName());

                if(getItem(position).getDepartmentName() != null){
                    vh.department.setText(getItem(position).getDepartmentName());
                }

                // A user with an icon URL gets a circle-cropped image with the default picture as
                // placeholder. Otherwise the default picture itself is loaded.
                if(getItem(position).getIconUrl() != null){

                    GlideApp.with(getActivity())
                            .load(getItem(position).getIconUrl())
                            .circleCrop()
                            .placeholder(R.drawable.btn_profile_def)
                            .fallback(R.drawable.btn_profile_def)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(vh.profilepic);
                }else{

                    GlideApp.with(getActivity())
                            .load(R.drawable.btn_profile_def)
                            .circleCrop()
                            .placeholder(R.drawable.btn_profile_def)
                            .fallback(R.drawable.btn_profile_def)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(vh.profilepic);
                }

            }

            return v;
        }
    }

    /**
     * Called on the main thread after each page arrives. For page 1 it creates the result adapter
     * and its click handling. For later pages it only refreshes the existing adapter. The strip
     * adapter is created once and given both recommendeds and the result adapter.
     */
    public void setupList(){
        if(currentPager.getCurrentPage() > 1){
            adapter.notifyDataSetChanged();

        }else {

            adapter = new RecommendListAdapter(getContext(), R.layout.recommend_member_item_layout, users);
            list.setAdapter(adapter);
            list.setFastScrollEnabled(true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer row sits at users.size() and is ignored here.
                    if (position < users.size()) {
                        User user = users.get(position);
                        RecommendMemberViewHolder vh = new RecommendMemberViewHolder(view);

                        Log.e("Recommended", user.getId() + "");

                        // Tapping toggles one user. If the user is already picked, it is removed
                        // at its strip index with a single-item removal notice. Otherwise it is
                        // appended and the last strip index is announced as inserted.
                        boolean _recommended = false;
                        for (User recommended_user : recommendeds) {
                            if (recommended_user.getId().equals(user.getId())) {
                                _recommended = true;
                                user.setRecommended(false);
                                int p  = recommendeds.indexOf(recommended_user);
                                recommendeds.remove(p);
                                selectAdapter.notifyItemRangeRemoved(p, 1);
                                showSelectedList();
                                // Stops iterating immediately after the list was changed.
                                break;
                            }
                        }

                        if(!_recommended){
                            user.setRecommended(true);
                            recommendeds.add(user);
                            showSelectedList();
                            selectAdapter.notifyItemRangeInserted(recommendeds.size() - 1, 1);
                        }

                    }
                }
            });
        }

        if(selectAdapter == null){
            selectAdapter = new RecommendSelectAdapter(getActivity(), recommendeds, adapter);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            selectedList.setLayoutManager(manager);
            selectedList.setAdapter(selectAdapter);
        }

        showSelectedList();

    }

    /**
     * Syncs the controls with the data. The strip shows only when there are picks, the button
     * label follows allSelected, and the button is hidden when there are no results.
     */
    protected void showSelectedList(){
        if(recommendeds.size() > 0){
            select_box.setVisibility(View.VISIBLE);
        }else {
            select_box.setVisibility(View.GONE);
        }

        if(allSelected()){
            select_btn.setText(R.string.deselect_all);
        }else {
            select_btn.setText(R.string.select_all);
        }

        if(users.size() > 0){
            select_btn.setVisibility(View.VISIBLE);
        }else {
            select_btn.setVisibility(View.GONE);
        }
    }

    /**
     * True when every loaded user has a pick with the same id, and vacuously true when there are
     * no results. It compares every pair, so the cost is results times picks.
     */
    protected boolean allSelected(){
        boolean selectedAll = true;
        for(User user : users){
            boolean selected = false;
            for(User recommend : recommendeds){
                if(recommend.getId().equals(user.getId())){
                    selected = true;
                    break;
                }
            }

            if(!selected){
                return false;
            }
        }

        return selectedAll;
    }

    /**
     * Submits only when there are 1 to 100 picks. The request runs on the background thread.
     */
    @OnClick(R.id.recommend_submit_btn)
    public void submitRecommend(){

        if(recommendeds.size() == 0){
            Toast.makeText(getActivity(), R.string.Plsselectmorethenoneuser, Toast.LENGTH_SHORT).show();
        }else if(recommendeds.size() > 100){
            Toast.makeText(getActivity(), R.string.Ifyouwouldliketorecommendthiscoursetomorethan100userspleasecontacttheadministrator, Toast.LENGTH_SHORT).show();
        }else {
            handler.post(submitRecommends);
        }
    }

    /**
     * Runs on the looper thread. It serialises the picked ids to a JSON array string, encrypts
     * that with KeyTools, adds the device public key and blocks on the request.
     */
    Runnable submitRecommends = new Runnable() {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && getActivity() instanceof MainBase){
                        ((MainBase)getActivity()).showLoading();
                    }
                }
            });

            JSONArray usersID = new JSONArray();
            for(User u : recommendeds){
                usersID.put(u.getId());
            }

            //使用device public key加密
            Map<String, String> dataMap = keyTools.encrypt(usersID.toString());
            //加上device public key
            dataMap.put("device_key", keyTools.getPublicKey());
            // The form body is built from the encrypted map for the current course's id.
            Call<BaseResponse> call = APIService.get().RecommendUsers(HeaderBuilder.SecureHeader(getContext()), course.getId(), Convert.mapToBody(dataMap));

           try {
                Response<BaseResponse> response = call.execute();
                // A 409 is handled like success: the selection is cleared and the "all
                // recommended" toast is shown.
                if(response.isSuccessful()
                    || response.code() == 409){

                    ResponseHandler.Checker(getContext(), response.body());

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearSelectedUser();
                            Toast.makeText(getContext(), R.string.Allusersrecommended, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                else if(response.code() == 401){
                    try{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    ((MainBase)getActivity()).logoutAction();

                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && getActivity() instanceof MainBase){
                            ((MainBase)getActivity()).hideLoading();
                        }
                    }
                });

            } catch (IOException e) {
                // A network I/O error only hides loading. The selection is kept, so the user can
                // submit again.
                e.printStackTrace();

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && getActivity() instanceof MainBase){
                            ((MainBase)getActivity()).hideLoading();
                        }
                    }
                });

            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && getActivity() instanceof MainBase){
                        ((MainBase)getActivity()).hideLoading();
                    }
                }
            });


        }
    };

    /**
     * Unbinds the views and discards queued handler work, so that no pending load or submit starts
     * after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Quits the background looper, so Looper.loop() returns and networkThread ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            handler.getLooper().quit();
        }
    }
}
