/*
 * Shows the topics of one discussion as a paged list, with pull-to-refresh, like toggles and a way
 * into a single topic. A background thread with its own Looper runs the fetch Runnable getTopics
 * through backHandler. Each fetch asks the server for the current page and parses the reply with
 * Gson. It appends the result to the shared topics list, then posts either setupUI or an insert
 * notice to the UI thread through uiHandler. setupUI wires the scroll listener and the refresh
 * gesture so both queue further fetches on backHandler; handlers are dropped with the view and
 * rebuilt with it, and onDestroy quits the background Looper.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.TopicsAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Discussion;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.data.TopicsPaging;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.listener.EndlessRecyclerViewScrollListener;
import calvovo.ctf.smartlearning.myinterface.TopicsAdapterInterface;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each TopicsAdapter is built with this fragment as its TopicsAdapterInterface, so the interface
 * methods below are the adapter's way back into the fragment.
 */
public class TopicsFrag extends RootFrag implements TopicsAdapterInterface {

    /**
     * The three bound fields are filled by ButterKnife.bind in onCreateView and set back to null
     * by unbind in onDestroyView, so they are only usable while a view exists.
     */
    @BindView(R.id.topic_main)
    FrameLayout main;
    @BindView(R.id.topic_refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.topic_list)
    RecyclerView topicList;
    /**
     * Read from the "info" argument in onCreate; its id selects which topics are fetched and its
     * lesson supplies the title.
     */
    Discussion discussion;
    Unbinder unbinder;
    View rootView;
    /**
     * Created on backThread against backLooper, so every Runnable posted to it, getTopics and the
     * like request included, runs on that thread rather than the UI thread.
     */
    protected Handler backHandler;
    /**
     * Built with no Looper argument, so it is tied to the Looper of the thread that constructs it,
     * here or in onCreateView; fetch results post setupUI and adapter updates through it.
     */
    protected Handler uiHandler = new Handler();
    protected Thread backThread;
    /**
     * Written by backThread and read from the UI thread in onCreateView and onDestroy, hence
     * volatile; it stays null until the thread has called Looper.prepare.
     */
    private volatile Looper backLooper;
    /**
     * The next page to request. getTopics sends the current value, and it is incremented once that
     * page has loaded, so the first fetch asks for page 1 and leaves 2.
     */
    protected int page = 1;
    /**
     * One list shared by the fetch callbacks and every adapter; it is appended to and cleared on
     * refresh but never reassigned, so each adapter built over it sees the same data.
     */
    List<Topic> topics = new ArrayList<>();
    TopicsAdapter topicsAdapter;
    public KeyTools keyTools;
    View loading;
    /**
     * Kept so that setupUI can detach the previous listener before adding a new one.
     */
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * The container that openTopic fills with a DiscussionFrag.
     */
    @Override
    public int getChildFragID() {
        return R.id.topic_main;
    }

    /**
     * The Discussion travels as a Serializable under the "info" key; onCreate reads that same key
     * back, so the two must change together.
     */
    public static TopicsFrag newInstance(Discussion discussion) {
        Bundle args = new Bundle();
        TopicsFrag fragment = new TopicsFrag();
        args.putSerializable("info", discussion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discussion = (Discussion) getArguments().getSerializable("info");
        // Casts the host to MainBase, so this fragment requires a MainBase activity.
        loading = ((MainBase) getActivity()).getLoading();
        keyTools = KeyTools.getInstance(getContext());
        if (uiHandler == null)
            uiHandler = new Handler();
        // The thread prepares a Looper, publishes it in backLooper, binds backHandler to it and
        // queues the first page fetch before entering the loop. Looper.loop blocks until onDestroy
        // calls quit, and an exception thrown by any posted Runnable is logged and ends the
        // thread.
        backThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    backLooper = Looper.myLooper();
                    backHandler = new Handler();
                    backHandler.post(getTopics);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.topic_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // onDestroyView dropped both handlers; a recreated view needs them again.
        if (uiHandler == null)
            uiHandler = new Handler();
        // Rebuilt only once the background Looper exists; on first creation backThread sets
        // backHandler itself.
        if (backHandler == null && backLooper != null)
            backHandler = new Handler(backLooper);
        // With items already loaded the adapter is rebuilt at once; an empty list waits for a
        // fetch response to call setupUI.
        if (topics.size() > 0)
            setupUI();
        return rootView;
    }

    @Override
    @OnClick(R.id.topic_back_btn)
    public void back() {
        // Reached from topic_back_btn through the binding class and hands the press to the
        // activity.
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        // Depends on discussion, so it is valid only after onCreate.
        return discussion.getLesson().getTitle();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setMainBox() {
        mainbox = refresh;
    }

    /**
     * Runs when a response arrives and the list is empty (once after the first page, and again
     * after a pull-to-refresh), and when the view is recreated while the list holds items. It
     * builds the adapter around the shared topics list.
     */
    protected void setupUI() {
        // A new adapter is made on every call, always over the same topics list.
        topicsAdapter = new TopicsAdapter(this, topics);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(llm);
        topicList.setAdapter(topicsAdapter);
        // The page number passed to onLoadMore is ignored. The fragment's own page counter decides
        // what is fetched next. After a refresh the previous listener goes, or each one would load
        // the next page.
        if (scrollListener != null) topicList.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                backHandler.post(getTopics);
            }
        };
        topicList.addOnScrollListener(scrollListener);
        // Refresh resets paging to 1 and empties the shared list before fetching. The response
        // then takes the empty-list branch in getTopics and calls setupUI again, which replaces
        // this listener and the scroll listener.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                topics.clear();
                // clear sends no change notice, so a new adapter over the emptied list makes the
                // RecyclerView drop the rows it was still showing.
                topicsAdapter = new TopicsAdapter(TopicsFrag.this, topics);
                topicList.setAdapter(topicsAdapter);
                backHandler.post(getTopics);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (backHandler != null) {
            // Pending fetches and UI posts are discarded and the handlers nulled; onCreateView
            // makes new ones for the next view, while backThread keeps looping until onDestroy.
            backHandler.removeCallbacksAndMessages(null);
            backHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting lets Looper.loop return so backThread finishes; if the thread has not yet
        // prepared a Looper there is nothing to quit.
        if (backLooper != null)
            backLooper.quit();
    }

    @Override
    public int backMode() {
        return 0;
    }

    /**
     * Does nothing when offline; otherwise it puts a DiscussionFrag for the topic into topic_main
     * and adds it to the back stack, so Back returns to this list.
     */
    @Override
    public void openTopic(Topic topic) {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            hideAll();
            DiscussionFrag newFrag = DiscussionFrag.newInstance(topic);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Discussion").addToBackStack(null).commit();
        }
    }

    /**
     * The request depends on topic.getLiked(): true sends UnlikeDiscussionTopic, while false or
     * null sends LikeDiscussionTopic with a body. The button is disabled while the request runs
     * and re-enabled on any response or failure.
     */
    @Override
    public void likeTopic(final Topic topic, final ImageButton like_btn, final TextView likes) {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            Runnable like = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            like_btn.setEnabled(false);
                        }
                    });
                    Call<BaseResponse> call;
                    // The like body is an empty JSON object encrypted by keyTools, with the
                    // device's public key added as device_key; the unlike request carries no body.
                    JSONObject jsonObject = new JSONObject();
                    Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                    dataMap.put("device_key", keyTools.getPublicKey());
                    if (topic.getLiked() != null && topic.getLiked()) {
                        call = APIService.get().UnlikeDiscussionTopic(
                                HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(),
                                topic.getId());
                    } else {
                        call = APIService.get().LikeDiscussionTopic(
                                HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(),
                                topic.getId(),
                                Convert.mapToBody(dataMap));
                    }
                    call.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    like_btn.setEnabled(true);
                                }
                            });
                            // Only a successful reply flips the like state. A 401 shows a
                            // session-expired toast and then calls logoutAction on the MainBase
                            // host; any other code appears in an error dialog.
                            if (response.isSuccessful()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The count is parsed from the TextView's own text, not
                                        // from the topic, so that text must hold a plain integer.
                                        // For example, "5" on an unliked topic becomes "6", the
                                        // flag turns true and the button goes to full opacity.
                                        int likecounter = Integer.valueOf(likes.getText().toString());
                                        if (topic.getLiked() != null && topic.getLiked()) {
                                            topic.setLiked(false);
                                            like_btn.setAlpha(0.3f);
                                            likes.setText(String.valueOf(--likecounter));
                                        } else {
                                            topic.setLiked(true);
                                            like_btn.setAlpha(1f);
                                            likes.setText(String.valueOf(++likecounter));
                                        }
                                    }
                                });
                            } else if (response.code() == 401) {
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
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.errorDialog(TopicsFrag.this.getContext(),
                                                getString(R.string.ServerReturn) + response.code());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    like_btn.setEnabled(true);
                                }
                            });
                            // The connection-failed dialog appears only if the device still
                            // reports a connection; otherwise the failure is only printed.
                            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.connectionFail(getContext());
                                    }
                                });
                            }
                            t.printStackTrace();
                        }
                    });
                }
            };
            backHandler.post(like);
        } else {
            // Offline, no like is attempted; a topic fetch is queued instead and a toast reports
            // offline mode.
            backHandler.post(getTopics);
            Toast.makeText(getContext(), R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Context Context() {
        return getContext();
    }

    @Override
    public Activity Activity() {
        return getActivity();
    }

    /**
     * Runs on backThread and requests the page held in page for this discussion. page advances
     * only after a parsed success, so each retry button posts this Runnable again for the same
     * page.
     */
    protected Runnable getTopics = new Runnable() {
        @Override
        public void run() {

            // The loading indicator is shown before the request and hidden in both callbacks,
            // whatever the outcome.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase)
                        ((MainBase) getActivity()).showLoading();
                }
            });
            Call<BaseResponse> call = APIService.get().DiscussionTopics(
                    HeaderBuilder.SecureHeader(getContext()),
                    discussion.getId(), page);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // The fragment may be detached by the time the reply comes; the reply is then
                    // dropped without touching the UI.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh != null && refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase) getActivity()).hideLoading();
                        }
                    });
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        // Checker yields the payload string or null; null leads to a data-error
                        // dialog whose buttons either retry the same page or go back.
                        String data = ResponseHandler.Checker(getContext(), baseResponse);
                        if (data != null) {
                            Gson gson = new Gson();
                            TopicsPaging topicsPaging = gson.fromJson(data, TopicsPaging.class);
                            page++;

                            if (topics.size() == 0) // first page: list not shown yet
                            {
                                // If the first page comes back empty the list stays empty, so the
                                // next response takes this branch again and rebuilds the adapter.
                                topics.addAll(topicsPaging.getData());
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupUI();
                                    }
                                });
                            } else {
                                // Example: with 10 topics loaded and 10 more arriving, startSize
                                // is 10 and addedCount is 10, so rows 10 to 19 are announced as
                                // inserted.
                                final int startSize = topics.size();
                                topics.addAll(topicsPaging.getData());
                                final int addedCount = topics.size() - startSize;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        topicsAdapter.notifyItemRangeInserted(startSize, addedCount);
                                    }
                                });
                            }


                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError),
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    backHandler.post(getTopics);
                                                }
                                            }, new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    getActivity().onBackPressed();
                                                }
                                            });
                                }
                            });
                        }

                    } else if (response.code() == 401) {
                        // A 401 logs the user out through the MainBase host after a
                        // session-expired toast; any other HTTP error offers retry or back in a
                        // connection dialog.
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
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.connectionFail(getContext(),
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                backHandler.post(getTopics);
                                            }
                                        }, new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                getActivity().onBackPressed();
                                            }
                                        });
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A transport failure clears both progress indicators and offers the same
                    // retry-or-back choice as a non-401 HTTP error.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh != null && refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase) getActivity()).hideLoading();
                            DialogUtil.connectionFail(getContext(),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            backHandler.post(getTopics);
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                        }
                    });
                }
            });
        }
    };

}
