/*
 * Shows the replies to one discussion topic as a paged list with endless scroll and
 * pull-to-refresh. onCreate starts a background looper thread whose first task is getReplies.
 * getReplies shows the loading overlay, requests the current page and, on success, advances page
 * and appends the parsed items to the shared replies list. The first batch builds the list through
 * setupUI, and later batches only notify the adapter of the inserted range. Scrolling, refresh and
 * the retry buttons all post getReplies back to backHandler. onDestroyView drops pending tasks and
 * both handlers, and onDestroy quits the looper.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.RepliesAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.RepliesPaging;
import calvovo.ctf.smartlearning.data.Reply;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.listener.EndlessRecyclerViewScrollListener;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyFrag extends RootFrag {
    protected View v;
    protected Unbinder unbinder;
    protected Topic topic;

    @BindView(R.id.reply_list)
    RecyclerView reply_list;
    @BindView(R.id.reply_refresh)
    SwipeRefreshLayout refresh;

    View loading;
    /**
     * backThread owns the looper; backHandler posts to that looper, and backLooper keeps a
     * reference so a new handler can be built after the old one is dropped.
     */
    protected Thread backThread;
    protected Handler backHandler;
    /**
     * Volatile because it is written on backThread and read on the main thread in onCreateView and
     * onDestroy.
     */
    private volatile Looper backLooper;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so tasks posted here
     * run where the views were created.
     */
    protected Handler uiHandler = new Handler();
    protected RepliesAdapter repliesAdapter;
    protected EndlessRecyclerViewScrollListener scrollListener;
    /**
     * The same list instance is handed to each RepliesAdapter, so appending here and then
     * notifying the adapter is how new rows appear.
     */
    protected List<Reply> replies = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, advances each time a page arrives, and goes back
     * to 1 on pull-to-refresh.
     */
    protected int page = 1;

    /**
     * Stores the topic under "Info", the key that onCreate reads it back from; creating the
     * fragment any other way leaves getArguments() null.
     */
    public static ReplyFrag newInstance(Topic topic) {
        Bundle args = new Bundle();
        ReplyFrag fragment = new ReplyFrag();
        args.putSerializable("Info", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) getArguments().getSerializable("Info");
        // The cast requires the host activity to be a MainBase.
        loading = ((MainBase)getActivity()).getLoading();

        // onDestroyView sets uiHandler to null, so it is rebuilt here if it is missing.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        // Background looper thread on which the reply requests are started
        backThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Looper.prepare must come before new Handler(), which binds to this thread's
                    // looper. The first request is queued before the loop starts and runs as soon
                    // as Looper.loop() begins.
                    Looper.prepare();
                    backLooper = Looper.myLooper();
                    backHandler = new Handler();
                    backHandler.post(getReplies);
                    Looper.loop();
                } catch (Throwable t) {
                    // Once an error escapes, the loop has stopped and requests posted later are
                    // not run.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.reply_frag_layout, container, false);
        // Fills reply_list and refresh through ReplyFrag_ViewBinding; the returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        // onDestroyView drops backHandler, so a recreated view needs a new one on the looper that
        // is still running. If the thread has not prepared its looper yet, backHandler stays as it
        // is.
        if (backHandler == null && backLooper != null) {
            backHandler = new Handler(backLooper);
        }
        // When the view comes back with replies already loaded, the list is rebuilt right away;
        // otherwise setupUI waits for the first page to arrive.
        if (replies.size() > 0) {
            setupUI();
        }
        return v;
    }

    /**
     * Must run on the main thread with the views bound; it is called again after each refresh,
     * which replaces the adapter and the scroll listener.
     */
    protected void setupUI() {
        repliesAdapter = new RepliesAdapter(getContext(), replies);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        reply_list.setLayoutManager(llm);
        reply_list.setAdapter(repliesAdapter);

        // After a refresh the previous listener goes, or each one would load the next page.
        if (scrollListener != null) reply_list.removeOnScrollListener(scrollListener);
        // onLoadMore ignores its own page argument; the fragment's page field decides which page
        // is fetched.
        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                backHandler.post(getReplies);
            }
        };

        reply_list.addOnScrollListener(scrollListener);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and clearing the list sends the next response down the
                // replies.size() == 0 path, which calls setupUI again.
                page = 1;
                replies.clear();
                repliesAdapter = new RepliesAdapter(getContext(), replies);
                reply_list.setAdapter(repliesAdapter);
                backHandler.post(getReplies);
            }
        });
    }

    @Override
    public int backMode() {
        return 0;
    }

    @Override
    public String getTitle() {
        return topic.getTitle();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int getChildFragID() {
        return 0;
    }

    @Override
    public void setMainBox() {

    }

    /**
     * Runs on backThread; every call requests the page value held at that moment, and the response
     * path is what advances it.
     */
    protected Runnable getReplies = new Runnable() {
        @Override
        public void run() {
            // The loading overlay is a view, so it is shown on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).showLoading();
                    }
                }
            });

            final Call<BaseResponse> call = APIService.get()
                    .DiscussionTopicReplies(HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(), topic.getId(), page);

            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // If the fragment is no longer attached, the result is dropped.
                    if (getActivity() == null)
                        return;
                    // Every HTTP response, success or error, first stops the refresh spinner and
                    // hides the overlay.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh != null && refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }

                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                        }
                    });

                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        // A null result from Checker means the body carried no usable data, and
                        // the retry dialog below is shown.
                        String data = ResponseHandler.Checker(getContext(), baseResponse);
                        if (data != null) {
                            // page advances before parsing. For example, when page 1 arrives it
                            // becomes 2, and the next scroll or retry asks for page 2.
                            page++;
                            RepliesPaging repliesPaging = new Gson().fromJson(data, RepliesPaging.class);

                            // An empty list means this is the first load or follows a refresh, so
                            // the whole list is set up. If a page brings no items the list stays
                            // empty, and the next page takes this branch too.
                            if (replies.size() == 0) {
                                replies.addAll(repliesPaging.getData());

                                // The null check skips the post after onDestroyView has cleared
                                // uiHandler.
                                if (uiHandler != null) uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupUI();
                                    }
                                });
                            }else {
                                // For example, with 20 rows present and 10 arriving, the adapter
                                // is told of 10 rows inserted at position 20.
                                final int startSize = replies.size();
                                replies.addAll(repliesPaging.getData());

                                if (uiHandler != null) uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        repliesAdapter.notifyItemRangeInserted(startSize, replies.size() - startSize);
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
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Retry reposts the same runnable; page is
                                                    // unchanged, so the same page is requested again.
                                                    backHandler.post(getReplies);
                                                }
                                            }, new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Cancel leaves the screen.
                                                    getActivity().onBackPressed();
                                                }
                                            });
                                }
                            });
                        }
                    } else if (response.code() == 401) {
                        // A 401 is treated as an expired session: a toast is shown, then the
                        // activity logs out.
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
                        // Any other HTTP status gets the connection-failure dialog, with the same
                        // retry and back choices.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.connectionFail(getContext(),
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                backHandler.post(getReplies);
                                            }
                                        }, new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                getActivity().onBackPressed();
                                            }
                                        });
                            }
                        });
                    }
                }

                // Covers requests that got no HTTP response at all. It runs the same cleanup as
                // above and then offers retry or back.
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh != null && refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }

                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }

                            DialogUtil.connectionFail(getContext(),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            backHandler.post(getReplies);
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                        }
                    });
                }
            });
        }
    };

    /**
     * Removing the pending tasks stops queued requests and UI updates from reaching views that are
     * now unbound. A null uiHandler also makes the response path skip its posts.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (backHandler != null) {
            backHandler.removeCallbacksAndMessages(null);
            backHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Quitting the looper ends Looper.loop() on backThread, so the thread can finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backLooper != null) {
            backLooper.quit();
        }
    }
}
