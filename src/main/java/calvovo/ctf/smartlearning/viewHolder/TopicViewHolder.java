/*
 * Holds the views of one discussion topic row in a RecyclerView: poster name, title, content,
 * date, reply and like counts, a like button, and an attachment area. The attachment's download,
 * view and like buttons, like count, loading text and preview image use the same ids as the reply
 * row's.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    public View v;
    @BindView(R.id.discuss_topic_name)
    public TextView name;
    @BindView(R.id.discuss_topic_title)
    public TextView title;
    @BindView(R.id.discuss_topic_content)
    public TextView content;
    @BindView(R.id.discuss_topic_date)
    public TextView date;
    @BindView(R.id.discuss_reply_count)
    public TextView replyCount;
    @BindView(R.id.discuss_topic_likes)
    public TextView likes;
    /**
     * like_btn is the topic's own like control; item_like_btn below is bound to a separate id in
     * the attachment area.
     */
    @BindView(R.id.discussion_topic_like_btn)
    public ImageButton like_btn;
    @BindView(R.id.discuss_topic_attach_icon)
    public ImageView attach_icon;
    @BindView(R.id.topic_attach_box)
    public FrameLayout attach_box;
    @BindView(R.id.item_name)
    public TextView item_name;
    @BindView(R.id.item_dl_btn)
    public ImageButton dl_btn;
    @BindView(R.id.item_view_btn)
    public ImageButton view_btn;
    @BindView(R.id.item_like_btn)
    public ImageButton item_like_btn;
    @BindView(R.id.item_like_count)
    public TextView item_like_count;
    @BindView(R.id.file_loading_text)
    public TextView loading_text;
    @BindView(R.id.file_image)
    public ImageView file_image;

    public TopicViewHolder(View itemView) {
        super(itemView);
        // Fields stay null until this call; if itemView lacks any listed id, bind throws and the
        // holder is never usable.
        ButterKnife.bind(this, itemView);
        this.v = itemView;
    }
}
