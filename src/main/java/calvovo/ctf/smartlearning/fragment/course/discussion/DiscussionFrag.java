/*
 * Shows one discussion topic with its replies, reloads it from the server, and lets the user like
 * or unlike the topic, open the first attachment of the topic or a reply, write a reply and open
 * the full reply list. onCreateView starts a background thread with its own Looper, and its
 * Handler runs getDiscussion. That runnable enqueues a Retrofit call, replaces the topic field
 * with the parsed payload and posts setupUI to the UI thread, which rebuilds the header and the
 * first batch of replies. The refresh listener, like button, retry dialogs, updateUI and
 * onActivityResult all post work to that same handler, which onDestroyView empties, stops and
 * clears.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.content.ContentResolver;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Reply;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.Opener;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.viewHolder.ReplyViewHolder;
import calvovo.ctf.smartlearning.viewHolder.TopicViewHolder;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussionFrag extends RootFrag {
    protected View v;
    protected Unbinder unbinder;
    @BindView(R.id.discussion_main)
    FrameLayout main;
    @BindView(R.id.discuss_topic_layout_frame) View discuss_topic;
    @BindView(R.id.discuss_cmt_box) LinearLayout cmt_box;
    @BindView(R.id.discuss_showmore_btn) Button showmore_btn;
    @BindView(R.id.discuss_scroll) ScrollView scroll;
    @BindView(R.id.discuss_refresh) SwipeRefreshLayout refresh;

    /**
     * Read from the arguments in onCreate and replaced whole by each successful reload; the like
     * handler changes only its liked flag in place.
     */
    protected Topic topic;
    protected Thread networkThread;
    /**
     * Created on networkThread, so runnables posted here run off the UI thread; it is assigned
     * asynchronously after the thread starts and set back to null in onDestroyView.
     */
    protected Handler handler;
    View loading;
    /**
     * Number of replies already added to cmt_box, which is also the index of the next reply
     * addReply will add.
     */
    protected int replyCounter = 0;

    protected KeyTools keyTools;

    /**
     * Stores the Topic as a Serializable under the key "Info", which is the key onCreate reads
     * back, so the fragment must be built here for onCreate to find its topic.
     */
    public static DiscussionFrag newInstance(Topic topic) {
        DiscussionFrag f = new DiscussionFrag();
        Bundle args = new Bundle();
        args.putSerializable("Info",topic);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; the cast assumes the "Info" entry is a Topic.
        topic = (Topic) getArguments().getSerializable("Info");
        // The host activity must be a MainBase, since this cast is unconditional.
        loading = ((MainBase)getActivity()).getLoading();
        keyTools = KeyTools.getInstance(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.discussion_frag_layout, container, false);
        // Binding right after inflation fills the @BindView fields before any setupUI call can
        // touch them; the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this,v);

        // Looper.prepare must come before new Handler() so the Handler attaches to this thread's
        // queue; Looper.loop then blocks and serves posted runnables until onDestroyView quits the
        // looper.
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    // The first load is queued before the loop starts and runs as soon as
                    // Looper.loop begins.
                    handler.post(getDiscussion);
                    Looper.loop();
                } catch (Throwable t) {
                    // Any error thrown while the loop runs is logged, and the thread then ends.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        // handler is not yet set when start returns; it is assigned once the new thread runs.
        networkThread.start();

        return v;
    }

    /**
     * Runs on the UI thread after each successful load and rebuilds the header and reply list from
     * the current topic.
     */
    protected void setupUI(){
        setupTopic();
        setupReply();

        // Setting the listener again on each reload replaces the previous one; the spinner is
        // stopped in getDiscussion's callbacks.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(getDiscussion);
            }
        });
    }


    //Reply------------------------------------------------------------------------------------------------------------------------------------------------------------------

    protected void setupReply(){
        // Resetting the counter and clearing the box makes a rebuild start again from the first
        // reply instead of appending after the replies already shown.
        replyCounter = 0;
        cmt_box.removeAllViews();
        addReply();
    }

    /**
     * Appends up to five replies starting at replyCounter, then shows the show-more button only
     * while replies remain. For example, with 12 replies and a counter of 0 it adds indexes 0 to
     * 4, the counter becomes 5 and the button is visible; with 3 replies it adds all 3 and hides
     * the button; with an empty list it adds nothing and hides the button.
     */
    protected void addReply(){
        if(replyCounter < topic.getReplies().size()) {
            int i;
            // The test i - replyCounter < 5 caps each batch at five, and the size test stops the
            // batch early at the end of the list.
            for (i = replyCounter; i < topic.getReplies().size() && i - replyCounter < 5; i++) {
                cmt_box.addView(createReply(topic.getReplies().get(i)));
            }
            // After the loop, i is the index just past the last reply added.
            replyCounter = i;
        }
        if(replyCounter >= topic.getReplies().size())
            showmore_btn.setVisibility(View.GONE);
        else
            showmore_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Only when the device is connected or connecting, it calls hideAll and then replaces the
     * container returned by getChildFragID with a ReplyFrag for the same topic, adding the change
     * to the back stack. Offline, it shows a toast instead.
     */
    @OnClick(R.id.discuss_showmore_btn)
    public void showmore(){
        if(NetworkUtil.isConnectedOrConnecting(getContext())) {
            hideAll();
            ReplyFrag newFrag = ReplyFrag.newInstance(topic);
            getFragmentManager().beginTransaction().addToBackStack(null).replace(getChildFragID(), newFrag, "Course Info").commit();
        }else {
            Toast.makeText(getContext(),R.string.DeviceinOfflineMode,Toast.LENGTH_SHORT).show();
        }
    }

    //Topic------------------------------------------------------------------------------------------------------------------------------------------------------------------

    protected void setupTopic(){
        // Fills the header view from topic; a missing user is shown as the expired-account string.
        TopicViewHolder holder = new TopicViewHolder(discuss_topic);

        if(topic.getUser() != null)
            holder.name.setText(topic.getUser().getName());
        else
            holder.name.setText(R.string.ExpiredAccount);

        holder.title.setText(topic.getTitle());
        holder.content.setText(topic.getContent());

        // Only the text before the first space of createdAt is shown; when createdAt is null, the
        // date view keeps whatever text it had.
        if(topic.getCreatedAt() != null)
            holder.date.setText(topic.getCreatedAt().split(" ")[0]);
        holder.likes.setText(String.valueOf(topic.getLikes()));
        // A null liked flag counts as not liked: liked topics show the button fully opaque, all
        // others at 0.3 alpha.
        holder.like_btn.setAlpha(Boolean.TRUE.equals(topic.getLiked()) ? 1.0f : 0.3f);

        // The request is built and enqueued on the network thread; the button is disabled on the
        // UI thread until the response or failure callback re-enables it, which blocks repeat taps
        // while a call is pending.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.like_btn.setEnabled(false);
                            }
                        });

                        Call<BaseResponse> call;
                        // The request body is an empty JSON object encrypted by keyTools plus the
                        // device_key entry; only the like call sends it, while the unlike call
                        // sends no body.
                        JSONObject jsonObject = new JSONObject();
                        Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                        dataMap.put("device_key", keyTools.getPublicKey());

                        // The current liked state picks the call: a liked topic is unliked, and a
                        // false or null flag leads to a like.
                        if(topic.getLiked() != null && topic.getLiked())
                            call = APIService.get().UnlikeDiscussionTopic(HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(), topic.getId());
                        else
                            call = APIService.get().LikeDiscussionTopic(HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(), topic.getId(), Convert.mapToBody(dataMap));
                        // Every UI change in the callbacks is wrapped in runOnUiThread, so it runs
                        // on the main thread whichever thread delivers the callback.
                        call.enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.like_btn.setEnabled(true);
                                    }
                                });

                                if (response.isSuccessful()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), getString(R.string.Done), Toast.LENGTH_SHORT).show();
                                            // The count is updated locally from the number on
                                            // screen rather than by reloading, so the likes text
                                            // must parse as an integer. For example, if it shows 4
                                            // on a liked topic, the flag becomes false, the alpha
                                            // 0.3 and the text 3.
                                            int likecounter = Integer.valueOf(holder.likes.getText().toString());
                                            if (Boolean.TRUE.equals(topic.getLiked())) {
                                                topic.setLiked(false);
                                                holder.like_btn.setAlpha(0.3f);
                                                holder.likes.setText(String.valueOf(likecounter - 1));
                                            } else {
                                                topic.setLiked(true);
                                                holder.like_btn.setAlpha(1.0f);
                                                holder.likes.setText(String.valueOf(likecounter + 1));
                                            }
                                        }
                                    });
                                } else if(response.code() == 401) {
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
                                } else {    //Other Code Error
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Any other status shows an error dialog with the
                                            // server-return text followed by the status code, for
                                            // example 500.
                                            DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + response.code());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.like_btn.setEnabled(true);
                                        DialogUtil.connectionFail(getContext());
                                    }
                                });
                                t.printStackTrace();
                            }
                        });
                    }
                });
            }
        });

        // Only the first attachment is previewed and opened; any further attachments are not shown
        // here.
        if(topic.getAttachments() != null && topic.getAttachments().size() > 0){
            holder.attach_icon.setVisibility(View.VISIBLE);
            holder.attach_box.setVisibility(View.VISIBLE);
            // A non-null, non-empty thumbnail URL is loaded by Glide. Otherwise an
            // android.resource URI is built whose path is the drawable id that
            // FileUtil.fileTypeDrawable returns for the attachment.
            if(topic.getAttachments().get(0).getThumbnailUrl() != null && !topic.getAttachments().get(0).getThumbnailUrl().equals("")) {
                GlideApp.with(getContext()).load(topic.getAttachments().get(0).getThumbnailUrl()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.file_image);
            }else{
                Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(getContext().getPackageName()).path(String.valueOf(FileUtil.fileTypeDrawable(topic.getAttachments().get(0)))).build();
                GlideApp.with(getContext()).load(uri).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.file_image);
            }
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click anywhere on the header's root view opens the first attachment,
                    // passing the holder's loading text and download button to Opener.Attachment.
                    Opener.Attachment(getActivity(), topic.getAttachments().get(0), holder.loading_text, holder.dl_btn, true);
                }
            });
        }else {
            // INVISIBLE keeps the icon's space in the layout, while GONE removes the attachment
            // box completely.
            holder.attach_icon.setVisibility(View.INVISIBLE);
            holder.attach_box.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one reply row using cmt_box only for layout parameters, without attaching it; the
     * caller adds it. It follows the header's rules for a missing user, the date text and the
     * first attachment.
     */
    protected View createReply(final Reply reply){
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.discuss_comment_layout, cmt_box, false);
        ReplyViewHolder holder = new ReplyViewHolder(v);

        if(reply.getUser() != null)
            holder.name.setText(reply.getUser().getName());
        else
            holder.name.setText(R.string.ExpiredAccount);

        // The title is trimmed, so getTitle must not return null here.
        holder.title.setText(reply.getTitle().trim());
        holder.content.setText(reply.getContent());

        if(reply.getCreatedAt() != null)
            holder.date.setText(reply.getCreatedAt().split(" ")[0]);
        if(reply.getAttachments() != null && reply.getAttachments().size() > 0){
            holder.attach.setVisibility(View.VISIBLE);
            holder.attach_box.setVisibility(View.VISIBLE);
            // The attachment name becomes the preview image's content description.
            holder.image.setContentDescription(reply.getAttachments().get(0).getName());
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Opener.Attachment(getActivity(),reply.getAttachments().get(0), holder.loading_text, holder.dl_btn,true);
                }
            });
            if(reply.getAttachments().get(0).getThumbnailUrl() != null && !reply.getAttachments().get(0).getThumbnailUrl().equals("")) {
                GlideApp.with(getContext()).load(reply.getAttachments().get(0).getThumbnailUrl()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            }else{
                Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(getContext().getPackageName()).path(String.valueOf(FileUtil.fileTypeDrawable(reply.getAttachments().get(0)))).build();
                GlideApp.with(getContext()).load(uri).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            }
        }
        else {
            holder.attach.setVisibility(View.INVISIBLE);
            holder.attach_box.setVisibility(View.GONE);
        }

        return v;
    }

    //Override / Implementor----------------------------------------------------------------------------------------------------------------------------------------------------------------

    @OnClick(R.id.discuss_reply_btn)
    public void openReply(){
        ((MainBase)getActivity()).openReply(topic.getDiscussionId(),topic.getId(),this);
    }

    @OnClick(R.id.discuss_back_btn)
    public void close(){
        // Leaving goes through the activity's own back handling rather than popping a fragment
        // directly.
        getActivity().onBackPressed();
    }


    public int backMode(){return 2;}
    /**
     * Read from the current topic, so it reflects the latest reload.
     */
    public String getTitle(){return topic.getTitle();}

    @Override
    public void updateUI() {
        // Schedules a reload on the network thread after the delay returned by
        // HTTP.getNetworkCheckInterval().
        handler.postDelayed(getDiscussion, HTTP.getNetworkCheckInterval());
    }

    @Override
    public int getChildFragID() {
        return R.id.discussion_main;
    }

    @Override
    public void setMainBox() {
        // The refresh layout is the view RootFrag treats as this fragment's main box.
        mainbox = refresh;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null and removes the button listeners.
        unbinder.unbind();

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    //WebService--------------------------------------------------------------------------------------------------------------------------------------------

    protected Runnable getDiscussion = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && getActivity() instanceof MainBase)
                        ((MainBase)getActivity()).showLoading();
                }
            });

            Call<BaseResponse> call = APIService.get().DiscussionTopic(HeaderBuilder.SecureHeader(getContext()), topic.getDiscussionId(), topic.getId());
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // A response that arrives after the view is destroyed is ignored, so unbound
                    // view fields are never touched.
                    if(getActivity() == null || getView() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(refresh != null && refresh.isRefreshing())
                                refresh.setRefreshing(false);
                            if(getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();
                        }
                    });
                    // The 401 and other-status branches follow the like handler; here, other
                    // statuses offer retry and back instead of a plain error.
                    if(response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        // A null result from ResponseHandler.Checker is handled as a data error; a
                        // non-null string is parsed as the new Topic.
                        String serverRet = ResponseHandler.Checker(getContext(), baseResponse);

                        if(serverRet != null) {
                            // topic is replaced on the callback thread before setupUI is posted,
                            // so the UI thread rebuilds from the new object.
                            topic = new Gson().fromJson(serverRet, Topic.class);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupUI();
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The data-error dialog offers a retry, which posts
                                    // getDiscussion again on the network thread, and a back action
                                    // that leaves the screen.
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getDiscussion);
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
                    } else if(response.code() == 401) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired , Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {e.printStackTrace();}
                        ((MainBase)getActivity()).logoutAction();
                    } else {    //Other Code Error
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        handler.post(getDiscussion);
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

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Failures after the view is gone are ignored, just like late responses.
                    if(getActivity() == null || getView() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(refresh != null && refresh.isRefreshing())
                                refresh.setRefreshing(false);
                            if(getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();
                            // The dialog offers the same two choices as the server-error path:
                            // retry the load, or go back.
                            DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.post(getDiscussion);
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
     * Handles the result of the reply screen opened by openReply and asks the current data to be
     * reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; 702 is the reply request code
        if(resultCode == -1 && requestCode == 702){
            if(getActivity() != null && getActivity() instanceof MainBase)
                ((MainBase)getActivity()).showLoading();
            // The reload waits 1000 ms on the network thread's handler, and the loading view is
            // shown before it runs.
            handler.postDelayed(getDiscussion,1000);
            // The scroll to the top happens at once, before the delayed reload has finished.
            scroll.fullScroll(View.FOCUS_UP);
        }
    }
}
