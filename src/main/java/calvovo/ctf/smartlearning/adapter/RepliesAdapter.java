/*
 * Binds discussion replies to comment rows, showing the author, a trimmed title and the content.
 * When a reply has attachments, only the first one is shown: it gets a thumbnail, and tapping the
 * row hands it to Opener.Attachment.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Reply;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.Opener;
import calvovo.ctf.smartlearning.viewHolder.ReplyViewHolder;

import java.util.List;

public class RepliesAdapter extends RecyclerView.Adapter<ReplyViewHolder> {

    protected List<Reply> replies;
    protected Context context;

    public RepliesAdapter(Context context, List<Reply> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.discuss_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, int position) {
        final Reply reply = replies.get(position);

        // A reply whose user is null is shown with the expired-account label instead of a name.
        if (reply.getUser() != null) {
            holder.name.setText(reply.getUser().getName());
        } else {
            holder.name.setText(R.string.ExpiredAccount);
        }
        holder.title.setText(reply.getTitle().trim());
        holder.content.setText(reply.getContent());
        // Both a null attachment list and an empty one count as having no attachment.
        if (reply.getAttachments() != null && reply.getAttachments().size() > 0) {
            holder.attach.setVisibility(View.VISIBLE);
            holder.attach_box.setVisibility(View.VISIBLE);
            holder.image.setContentDescription(reply.getAttachments().get(0).getName());
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the holder's loading text and download button so the opener can
                    // show progress in this row.
                    Opener.Attachment(context, reply.getAttachments().get(0), holder.loading_text, holder.dl_btn,true);
                }
            });
            // A thumbnail URL that is null or empty falls back to an image chosen by
            // FileUtil.fileTypeDrawable from the attachment itself.
            if (reply.getAttachments().get(0).getThumbnailUrl() != null && !reply.getAttachments().get(0).getThumbnailUrl().equals(""))
                Glide.with(context).load(reply.getAttachments().get(0).getThumbnailUrl()).centerCrop().into(holder.image);
            else
                Glide.with(context).load(FileUtil.fileTypeDrawable(reply.getAttachments().get(0))).centerCrop().into(holder.image);
        } else {
            // INVISIBLE keeps the attachment icon's space in the layout, while GONE removes the
            // attachment box from it entirely.
            holder.attach.setVisibility(View.INVISIBLE);
            holder.attach_box.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }
}
