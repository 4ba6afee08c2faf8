/*
 * Binds discussion topics to rows with the author, title, content, like count, reply count and an
 * attachment marker. Context lookup, opening a topic and liking are all delegated to the
 * TopicsAdapterInterface given to the constructor, which receives the like button and count views
 * so it can update them itself.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.myinterface.TopicsAdapterInterface;
import calvovo.ctf.smartlearning.viewHolder.TopicViewHolder;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<TopicViewHolder> {

    TopicsAdapterInterface context;
    List<Topic> topics;

    public TopicsAdapter(TopicsAdapterInterface context, List<Topic> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context.Context()).inflate(R.layout.discuss_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        final Topic topic = topics.get(position);

        // A null like count is replaced with 0 on the Topic object itself, so later reads also see
        // 0.
        if (topic.getLikes() == null)
            topic.setLikes(0);

        holder.name.setText(topic.getUser().getName());
        holder.title.setText(topic.getTitle());
        holder.content.setText(topic.getContent());
        holder.likes.setText(String.valueOf(topic.getLikes()));
        // Concatenating with "" turns the reply count into text before setText.
        holder.replyCount.setText("" + topic.getRepliesCount());
        // The icon stays in the layout but is hidden when there are no attachments, whether the
        // list is null or empty.
        if (topic.getAttachments() != null && topic.getAttachments().size() > 0)
            holder.attach_icon.setVisibility(View.VISIBLE);
        else
            holder.attach_icon.setVisibility(View.INVISIBLE);

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.openTopic(topic);
            }
        });

        // The button is fully opaque only when liked is exactly TRUE; a null or false value dims
        // it to 0.3.
        holder.like_btn.setAlpha(Boolean.TRUE.equals(topic.getLiked()) ? 1.0f:0.3f);
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's button and count views so the handler can change their look
                // after liking.
                context.likeTopic(topic, holder.like_btn, holder.likes);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
