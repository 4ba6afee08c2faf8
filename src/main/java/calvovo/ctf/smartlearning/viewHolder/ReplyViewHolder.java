/*
 * Holds the views of one reply row in a RecyclerView list: the reply's text fields, an attachment
 * box, download, view and like buttons with a like count, and a file loading text and preview
 * image.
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

public class ReplyViewHolder extends RecyclerView.ViewHolder {
    public View v;
    @BindView(R.id.reply_name_text)
    public TextView name;
    @BindView(R.id.reply_content_text)
    public TextView content;
    @BindView(R.id.reply_title_text)
    public TextView title;
    @BindView(R.id.reply_date_text)
    public TextView date;
    @BindView(R.id.reply_attach_icon)
    public ImageView attach;
    @BindView(R.id.reply_attach_box)
    public FrameLayout attach_box;
    @BindView(R.id.item_dl_btn)
    public ImageButton dl_btn;
    @BindView(R.id.item_view_btn)
    public ImageButton view_btn;
    @BindView(R.id.item_like_btn)
    public ImageButton like_btn;
    @BindView(R.id.item_like_count)
    public TextView like_count;
    @BindView(R.id.file_loading_text)
    public TextView loading_text;
    @BindView(R.id.file_image)
    public ImageView image;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        // Binding must run before anything reads the @BindView fields; ButterKnife.bind fills them
        // from itemView and throws if a listed id is missing.
        ButterKnife.bind(this, itemView);
        // v keeps the raw row view, the same object the constructor passed to super as itemView.
        this.v = itemView;
    }
}
