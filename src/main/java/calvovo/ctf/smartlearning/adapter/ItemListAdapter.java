/*
 * Shows a lesson's items in a RecyclerView, drawing each as either an attachment row or a plain
 * item row. getItemViewType picks type 1 when an item of attachment content has a matching
 * Attachment by id, and type 2 otherwise. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the shared items and attachments lists. When the host fragment is
 * a LessonInfoFrag, taps open attachments or start video, quiz or SCORM content, and the like
 * button sends a like or unlike request and updates the attachment's count. With any other
 * fragment, attachment rows act as checkboxes.
 */
package calvovo.ctf.smartlearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ScormInfoWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    /**
     * Rows in display order: adapter position p is items.get(p), and attachment rows look up their
     * Attachment by this item's content id.
     */
    List<Item> items = new ArrayList<>();
    /**
     * Searched by id for items whose content type contains Attachment; an item with no match here
     * is drawn as a plain item.
     */
    List<Attachment> attachments = new ArrayList<>();
    Context context;
    /**
     * Decides behaviour: a LessonInfoFrag gets open and like actions, and any other fragment gets
     * checkbox selection.
     */
    Fragment fragment;
    File targetFolder;

    /**
     * Keeps the caller's list objects rather than copies, so changes the caller makes to them are
     * what the adapter reads on its next bind.
     */
    public ItemListAdapter(Context context, Fragment fragment, List<Item> items, List<Attachment> attachments, File targetFolder) {
        this.attachments = attachments;
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.targetFolder = targetFolder;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 1 and 2, so this null start value is never returned for
        // the types it creates.
        ItemViewHolder itemViewHolder = null;
        View view;

        switch (viewType) {
            case 1:
                // Type 1 rows use the attachment layout and type 2 rows the item layout; both use
                // the same holder class, whose views are looked up optionally.
                view = LayoutInflater.from(context).inflate(R.layout.attachment_layout, parent, false);
                itemViewHolder = new ItemViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
                itemViewHolder = new ItemViewHolder(view);
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder vh, int position) {
        // Any exception while binding is printed, and the rest of this row's binding is skipped,
        // so the row keeps whatever the previous bind left in its views.
        try {
            switch (getItemViewType(position)) {

                case 1:
                    Attachment found = null;

                    // The loop does not stop at a match, so with duplicate ids the last matching
                    // attachment is used.
                    for (Attachment a : attachments) {
                        if (items.get(position).getContentId().intValue() == a.getId().intValue()) {
                            found = a;
                        }
                    }

                    final Attachment attachment = found;

                    // The holder is stored on the row view so code holding only the view can reach
                    // its fields.
                    vh.v.setTag(vh);

                    if (vh.name != null) {//vh.name可能會是null
                        vh.name.setText(attachment.getName().replace(".uris", ""));
                    }

                    if (attachment.completed) {
                        vh.dl_btn.setVisibility(View.VISIBLE);
                    } else {
                        vh.dl_btn.setVisibility(View.INVISIBLE);
                    }

                    String fileSize;
                    // Timed media shows its duration; other files show their original size in
                    // bytes, made readable by FileUtil.
                    if (attachment.getDuration() != null) {
                        fileSize = Convert.secondsToString(attachment.getDuration());
                    } else {
                        fileSize = FileUtil.humanReadableByteCount(Long.valueOf(attachment.getOriginalSize()), true);
                    }
                    vh.file_size.setText(fileSize);

                    // A non-empty thumbnail URL is loaded from the network; otherwise an icon
                    // chosen from the attachment's file type is shown, with the no-image drawable
                    // as fallback.
                    if (attachment.getThumbnailUrl() != null && !attachment.getThumbnailUrl().equals("")) {
                        GlideApp.with(context)
                                .load(attachment.getThumbnailUrl())
                                .centerCrop()
                                .fallback(R.drawable.icon_courses_noimage)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(vh.image);
                    } else {
                        GlideApp.with(context)
                                .load(FileUtil.fileTypeDrawable(attachment))
                                .centerCrop()
                                .fallback(R.drawable.icon_courses_noimage)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(vh.image);
                    }

                    if (fragment instanceof LessonInfoFrag) {
                        LessonInfoFrag lessonInfoFrag = (LessonInfoFrag) fragment;
                        vh.like_count.setText(String.valueOf(attachment.getLikes()));
                        // The tag marks which attachment this button currently belongs to; the
                        // like response compares it before touching this row.
                        vh.like_btn.setTag(attachment);
                        // A null liked flag counts as not liked.
                        vh.like_btn.setImageResource(attachment.getLiked() != null && attachment.getLiked() ? R.drawable.love_icon : R.drawable.unlike_icon);
                        vh.dl_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The download button passes false and a tap on the row passes
                                // true as openAttachment's last argument; both pass the row's
                                // loading text and button.
                                lessonInfoFrag.openAttachment(attachment, items.get(position), vh.loading_text, vh.dl_btn, false);
                            }
                        });

                        vh.v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                lessonInfoFrag.openAttachment(attachment, items.get(position), vh.loading_text, vh.dl_btn, true);
                            }
                        });


                        vh.like_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Offline taps skip the request and post getLessonInfo to the
                                // fragment's handler instead.
                                if (NetworkUtil.isConnectedOrConnecting(context)) {
                                    // Posted to the fragment's handler below. It first disables
                                    // the button on the UI thread, so a second tap cannot send
                                    // another request until the response or failure re-enables it.
                                    Runnable like = new Runnable() {
                                        @Override
                                        public void run() {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    vh.like_btn.setEnabled(false);
                                                }
                                            });

                                            // The like body is an empty JSON object encrypted by
                                            // the fragment's keyTools, with the device public key
                                            // added under device_key; the unlike call sends no
                                            // body.
                                            JSONObject jsonObject = new JSONObject();
                                            Map<String, String> dataMap = lessonInfoFrag.keyTools.encrypt(jsonObject.toString());
                                            dataMap.put("device_key", lessonInfoFrag.keyTools.getPublicKey());

                                            Call<BaseResponse> call;

                                            // The request depends on the flag at send time: liked
                                            // sends an unlike, and anything else, null included,
                                            // sends a like.
                                            if (attachment.getLiked() != null && attachment.getLiked()) {
                                                call = APIService.get().UnlikeAttachment(HeaderBuilder.SecureHeader(context), attachment.getId());
                                            } else {
                                                call = APIService.get().LikeAttachment(HeaderBuilder.SecureHeader(context), attachment.getId(), Convert.mapToBody(dataMap));
                                            }

                                            call.enqueue(new Callback<BaseResponse>() {
                                                @Override
                                                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            vh.like_btn.setEnabled(true);
                                                        }
                                                    });

                                                    if (response.isSuccessful()) {
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The new count comes from the attachment's count: 12
                                                                // becomes 13 after a like and 11 after an unlike,
                                                                // and the attachment keeps it for the next bind. The
                                                                // liked flag is flipped only after the server accepts.
                                                                // The row is updated only if it still shows this attachment.
                                                                int likecounter = attachment.getLikes();
                                                                boolean shown = vh.like_btn.getTag() == attachment;

                                                                if (attachment.getLiked() != null && attachment.getLiked()) {
                                                                    attachment.setLiked(false);
                                                                    attachment.likes = --likecounter;
                                                                    if (shown) {
                                                                        vh.like_btn.setImageResource(R.drawable.unlike_icon);
                                                                        vh.like_count.setText(String.valueOf(likecounter));
                                                                    }
                                                                } else {
                                                                    attachment.setLiked(true);
                                                                    attachment.likes = ++likecounter;
                                                                    if (shown) {
                                                                        vh.like_btn.setImageResource(R.drawable.love_icon);
                                                                        vh.like_count.setText(String.valueOf(likecounter));
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // A 401 logs the user out through the host activity,
                                                        // which must be a MainBase; other error codes show
                                                        // the server's code in a dialog.
                                                        if (response.code() == 401) {
                                                            ((MainBase) context).logoutAction();
                                                        } else {
                                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DialogUtil.errorDialog(context, context.getString(R.string.ServerReturn) + response.code());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<BaseResponse> call, Throwable t) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            vh.like_btn.setEnabled(true);
                                                        }
                                                    });

                                                    // A failure while still connected is reported as a
                                                    // connection error. If the network has dropped and
                                                    // the fragment is not in offline mode, the lesson
                                                    // info is reloaded instead.
                                                    if (NetworkUtil.isConnectedOrConnecting(context)) {
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DialogUtil.connectionFail(context);
                                                            }
                                                        });
                                                    } else {
                                                        if (!lessonInfoFrag.offline) {
                                                            lessonInfoFrag.handler.post(lessonInfoFrag.getLessonInfo);
                                                        }
                                                    }

                                                    t.printStackTrace();
                                                }
                                            });
                                        }
                                    };

                                    lessonInfoFrag.handler.post(like);
                                } else {
                                    lessonInfoFrag.handler.post(lessonInfoFrag.getLessonInfo);
                                }
                            }
                        });
                    } else {
                        // Outside a LessonInfoFrag the row becomes a selectable entry: like and
                        // download controls are hidden, the checkbox is shown, and a tap anywhere
                        // on the row toggles it.
                        vh.like_count.setVisibility(View.INVISIBLE);
                        vh.like_btn.setVisibility(View.INVISIBLE);
                        vh.dl_btn.setVisibility(View.INVISIBLE);
                        vh.checkBox.setVisibility(View.VISIBLE);
                        vh.v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                vh.checkBox.toggle();
                            }
                        });
                    }
                    break;

                case 2:
                    // Plain item rows use name, des, image and dl_btn without null checks.
                    Item item = items.get(position);

                    vh.v.setTag(vh);
                    vh.name.setText(item.getTitle());
                    vh.des.setText(item.getDescription());

                    if (item.completed) {
                        vh.dl_btn.setVisibility(View.VISIBLE);
                    } else {
                        vh.dl_btn.setVisibility(View.INVISIBLE);
                    }

                    // The content type is matched by substring in the order Video, Quiz, Scorm,
                    // and the first match picks the icon; other types clear the image so a
                    // recycled row does not keep an old icon.
                    if (item.getContentType().contains("Video")) {
                        vh.image.setImageResource(R.drawable.videoactivity);
                    } else if (item.getContentType().contains("Quiz")) {
                        vh.image.setImageResource(R.drawable.mcqactivity);
                    } else if (item.getContentType().contains("Scorm")) {
                        vh.image.setImageResource(R.drawable.scorm_icon);
                    } else {
                        vh.image.setImageDrawable(null);
                    }

                    if (fragment instanceof LessonInfoFrag) {
                        LessonInfoFrag lessonInfoFrag = (LessonInfoFrag) fragment;
                        vh.v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps while offline do nothing for plain items; online, the same
                                // substring order decides whether a video screen, a quiz or a
                                // SCORM job is started.
                                if (NetworkUtil.isConnectedOrConnecting(context)) {
                                    if (item.getContentType().contains("Video")) {
                                        lessonInfoFrag.openVideoActivity(item);
                                    } else if (item.getContentType().contains("Quiz")) {
                                        ((MainBase) context).openMCQ(item.getContentId(), fragment);
                                    } else if (item.getContentType().contains("Scorm")) {
                                        // The SCORM job receives the content id under id and the
                                        // item id under itemID; this adapter does not wait for its
                                        // result.
                                        Data inputData = new Data.Builder()
                                                .putInt("id", item.contentId)
                                                .putInt("itemID", item.id)
                                                .build();

                                        OneTimeWorkRequest oneTimeWork = new OneTimeWorkRequest.Builder(ScormInfoWork.class)
                                                .setInputData(inputData)
                                                .build();

                                        WorkUtil.get().enqueue(oneTimeWork);
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose content type contains Attachment and whose content id is 7 is
        // type 1 if attachments holds an id 7, and type 2 if it holds only ids 3 and 5.
        if (items.get(position).getContentType().contains("Attachment")) {
            for (Attachment a : attachments) {
                if (items.get(position).getContentId().intValue() == a.getId().intValue()) {
                    return 1;
                }
            }
        }

        return 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shared by both row types; every bound view is nullable because the lookups in the generated
     * binding are optional.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View v;
        @Nullable
        @BindView(R.id.item_name)
        public TextView name;
        @Nullable
        @BindView(R.id.file_image)
        public ImageView image;
        @Nullable
        @BindView(R.id.item_des)
        public TextView des;
        @Nullable
        @BindView(R.id.item_dl_btn)
        public ImageButton dl_btn;
        @Nullable
        @BindView(R.id.item_like_btn)
        public ImageButton like_btn;
        @Nullable
        @BindView(R.id.item_like_count)
        public TextView like_count;
        @Nullable
        @BindView(R.id.file_loading_text)
        public TextView loading_text;
        @Nullable
        @BindView(R.id.file_size_text)
        public TextView file_size;
        @Nullable
        @BindView(R.id.file_checkBox)
        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // v keeps the whole row for its tag and for row-wide click listeners.
            this.v = itemView;

            // Fills the annotated fields through the generated
            // ItemListAdapter$ItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
