/*
 * Builds and wires one attachment row view. make inflates the layout, binds the widgets into a
 * holder kept as the view's tag, and fills in the name, the size or duration, and a thumbnail. It
 * then picks a mode from the fragment type. Inside LessonInfoFrag, the row and the download button
 * open the attachment, and the like button sends a like or unlike request whose reply updates both
 * the shared Attachment item and the counter text. In any other fragment, or with a null fragment,
 * the row becomes a checkbox that a tap toggles, and the static isChecked reads that box back
 * through the tag.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.OfflineDownloadFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachViewHolder implements Serializable {
    @BindView(R.id.item_name) public TextView name;
    @BindView(R.id.item_dl_btn) public ImageButton dl_btn;
    @BindView(R.id.item_like_btn) public ImageButton like_btn;
    @BindView(R.id.item_like_count) public TextView like_count;
    @BindView(R.id.file_loading_text) public TextView loading_text;
    @BindView(R.id.file_image) public ImageView image;
    @BindView(R.id.file_size_text) public TextView file_size;
    @BindView(R.id.file_checkBox) public CheckBox checkBox;

    /**
     * Root row view; make attaches the row tap listener to it.
     */
    public View v;

    public AttachViewHolder(View v) {
        this.v = v;
        // Fills every @BindView field from v, so it must run before any field is used; the binding
        // throws if the layout lacks one of the ids.
        ButterKnife.bind(this, v);
    }

    /**
     * Returns false instead of throwing when the tag is absent or is not an AttachViewHolder,
     * because both the cast failure and the null dereference are caught, so any view may be
     * passed.
     */
    public static boolean isChecked(View v) {
        try {
            AttachViewHolder vh = (AttachViewHolder) v.getTag();
            return vh.isChecked();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a new row that has no parent yet; targetFolder is only used to test whether a
     * downloaded copy exists, and fragment selects the mode.
     */
    public static View make(final Context context, final Attachment item, final Fragment fragment, final File targetFolder) {
        View v = LayoutInflater.from(context).inflate(R.layout.attachment_layout, null, false);

        final AttachViewHolder vh = new AttachViewHolder(v);
        // Keeping the holder as the tag is what lets the static isChecked reach the checkbox later
        // from the view alone.
        v.setTag(vh);

        vh.name.setText(item.getName());

        if (fragment instanceof OfflineDownloadFrag) {
            vh.dl_btn.setVisibility(View.INVISIBLE);
        } else {
            vh.dl_btn.setVisibility(View.VISIBLE);
            // A file named "Attachment" plus the id inside targetFolder, for example Attachment42
            // for id 42, marks the item as downloaded and switches the icon.
            vh.dl_btn.setImageResource(new File(targetFolder, "Attachment" + item.getId()).exists() ? R.drawable.btn_notes_downloaded : R.drawable.btn_notes_download);
        }

        // Items with a duration show it through Convert.secondsToString; the rest show
        // getOriginalSize through humanReadableByteCount.
        vh.file_size.setText(item.getDuration() != null ? Convert.secondsToString(item.getDuration().intValue()) : FileUtil.humanReadableByteCount(Long.valueOf(item.getOriginalSize()), true));
        // A null or empty thumbnail URL falls back to an icon chosen by file type.
        if (item.getThumbnailUrl() != null && !item.getThumbnailUrl().equals("")) {
            Glide.with(context)
                    .load(item.getThumbnailUrl())
                    .centerCrop()
                    .fallback(R.drawable.icon_courses_noimage)
                    .into(vh.image);
        } else {
            // Builds an android.resource URI from the package name and the drawable id, so Glide
            // loads the type icon through the same request chain as a remote thumbnail.
            Uri uri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .path(String.valueOf(FileUtil.fileTypeDrawable(item)))
                    .build();
            Glide.with(context)
                    .load(uri)
                    .centerCrop()
                    .fallback(R.drawable.icon_courses_noimage)
                    .into(vh.image);
        }

        if (fragment instanceof LessonInfoFrag) {
            final LessonInfoFrag lessonInfoFrag = (LessonInfoFrag) fragment;

            vh.like_count.setText(String.valueOf(item.getLikes()));
            // Full opacity marks a liked item; 0.3 marks an unliked one, or one whose liked flag
            // is null.
            vh.like_btn.setAlpha(item.getLiked() != null && item.getLiked() ? 1.0f : 0.3f);

            vh.dl_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download button passes false as the last argument and the row tap passes
                    // true; the two taps differ only in that flag.
                    lessonInfoFrag.openAttachment(item, null, vh.loading_text, vh.dl_btn, false);
                }
            });

            vh.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lessonInfoFrag.openAttachment(item, null, vh.loading_text, vh.dl_btn, true);
                }
            });

            vh.like_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a tap sends nothing and posts the fragment's getLessonInfo
                    // task instead.
                    if (NetworkUtil.isConnectedOrConnecting(context)) {
                        // The request is built inside a Runnable posted to the fragment's handler,
                        // and every UI change is pushed explicitly with runOnUiThread, so context
                        // must be an Activity.
                        Runnable like = new Runnable() {
                            @Override
                            public void run() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button stays disabled from send until a reply or a
                                        // failure arrives, which keeps a second tap from firing
                                        // another request meanwhile.
                                        vh.like_btn.setEnabled(false);
                                    }
                                });
                                JSONObject jsonObject = new JSONObject();
                                // The like body is an encrypted empty JSON object plus the device
                                // public key; only the like call sends it, while the unlike call
                                // carries just the secure header and the id.
                                Map<String, String> dataMap = lessonInfoFrag.keyTools.encrypt(jsonObject.toString());

                                dataMap.put("device_key", lessonInfoFrag.keyTools.getPublicKey());
                                Call<BaseResponse> call;
                                // The direction is chosen from the item's liked flag at send time,
                                // and null counts as not liked.
                                if (item.getLiked() != null && item.getLiked()) {
                                    call = APIService.get().UnlikeAttachment(HeaderBuilder.SecureHeader(context),
                                            item.getId());
                                } else {
                                    call = APIService.get().LikeAttachment(HeaderBuilder.SecureHeader(context),
                                            item.getId(), Convert.mapToBody(dataMap));
                                }
                                call.enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The button is re-enabled on every reply, whether
                                                // it succeeded or not.
                                                vh.like_btn.setEnabled(true);
                                            }
                                        });
                                            // There are three outcomes: a successful reply flips
                                            // the like state, 401 logs out through MainBase (so
                                            // context must also be a MainBase), and any other code
                                            // shows an error dialog.
                                            if (response.isSuccessful()) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The new count comes from the shown text, not from
                                                        // item.getLikes(); for example, text 7 on an unliked
                                                        // item becomes 8 and liked is set to true.
                                                        int likecounter = Integer.valueOf(vh.like_count.getText().toString());
                                                        // The flag is read again here, so the local flip
                                                        // matches the request direction only if nothing
                                                        // changed the item in between.
                                                        if (item.getLiked() != null && item.getLiked()) {
                                                            item.setLiked(false);
                                                            vh.like_btn.setAlpha(0.3f);
                                                            vh.like_count.setText(String.valueOf(likecounter - 1));
                                                        } else {
                                                            item.setLiked(true);
                                                            vh.like_btn.setAlpha(1.0f);
                                                            vh.like_count.setText(String.valueOf(likecounter + 1));
                                                        }
                                                    }
                                                });
                                            }
                                            else if (response.code() == 401) {
                                                ((MainBase) context).logoutAction();
                                            } else {
                                                //response error
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The HTTP code is appended to the ServerReturn
                                                        // text; a 500 reply, for example, ends the message
                                                        // with 500.
                                                        DialogUtil.errorDialog(context, context.getString(R.string.ServerReturn) + response.code());
                                                    }
                                                });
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
                                        // connection failure; with no network and the fragment not
                                        // in offline mode, the lesson info is reloaded instead.
                                        if(NetworkUtil.isConnectedOrConnecting(context)) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.connectionFail(context);
                                                }
                                            });
                                        }
                                        else{
                                            if (!lessonInfoFrag.offline)
                                                lessonInfoFrag.handler.post(lessonInfoFrag.getLessonInfo);
                                        } // no Internet Connection
                                        t.printStackTrace();
                                    }
                                });
                            }
                        };
                        lessonInfoFrag.handler.post(like);
                    }
                    else{
                        lessonInfoFrag.handler.post(lessonInfoFrag.getLessonInfo);
                    }
                }
            });
        } else {
            // Outside the lesson screen the row is only selectable: likes and download are hidden
            // and the checkbox is shown.
            vh.like_count.setVisibility(View.INVISIBLE);
            vh.like_btn.setVisibility(View.INVISIBLE);
            vh.dl_btn.setVisibility(View.INVISIBLE);
            vh.checkBox.setVisibility(View.VISIBLE);

            vh.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box, so the user does not have to hit
                    // the small checkbox itself.
                    vh.checkBox.toggle();
                }
            });
        }

        return v;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
