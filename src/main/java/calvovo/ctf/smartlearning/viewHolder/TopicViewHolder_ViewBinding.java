/*
 * Looks up each of the sixteen annotated views of a TopicViewHolder in a topic row and stores them
 * into its fields, then nulls them all on unbind. Construction fails fast: any id missing from the
 * layout, or bound to a view of a different class, throws before the holder is returned. The
 * lookup order here differs from the field order in the holder, with replyCount last, but each
 * lookup is independent so the order has no effect.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class TopicViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks that the bindings have already been
   * released.
   */
  private TopicViewHolder target;

  public TopicViewHolder_ViewBinding(TopicViewHolder target, View source) {
    this.target = target;

    target.name = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_topic_name, "field 'name'", TextView.class);
    target.title = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_topic_title, "field 'title'", TextView.class);
    target.content = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_topic_content, "field 'content'", TextView.class);
    target.date = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_topic_date, "field 'date'", TextView.class);
    target.likes = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_topic_likes, "field 'likes'", TextView.class);
    target.like_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.discussion_topic_like_btn, "field 'like_btn'", ImageButton.class);
    target.attach_icon = Utils.<ImageView>findRequiredViewAsType(source, R.id.discuss_topic_attach_icon, "field 'attach_icon'", ImageView.class);
    target.attach_box = Utils.<FrameLayout>findRequiredViewAsType(source, R.id.topic_attach_box, "field 'attach_box'", FrameLayout.class);
    // From here the ids are the item_ and file_ ones that ReplyViewHolder_ViewBinding also binds,
    // so renaming one in resources means changing both binding classes.
    target.item_name = Utils.<TextView>findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", TextView.class);
    target.dl_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_dl_btn, "field 'dl_btn'", ImageButton.class);
    target.view_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_view_btn, "field 'view_btn'", ImageButton.class);
    target.item_like_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_like_btn, "field 'item_like_btn'", ImageButton.class);
    target.item_like_count = Utils.<TextView>findRequiredViewAsType(source, R.id.item_like_count, "field 'item_like_count'", TextView.class);
    target.loading_text = Utils.<TextView>findRequiredViewAsType(source, R.id.file_loading_text, "field 'loading_text'", TextView.class);
    target.file_image = Utils.<ImageView>findRequiredViewAsType(source, R.id.file_image, "field 'file_image'", ImageView.class);
    target.replyCount = Utils.<TextView>findRequiredViewAsType(source, R.id.discuss_reply_count, "field 'replyCount'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicViewHolder target = this.target;
    // A second unbind throws IllegalStateException; the holder's fields are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so adding a binding means adding its null
    // assignment as well.
    target.name = null;
    target.title = null;
    target.content = null;
    target.date = null;
    target.likes = null;
    target.like_btn = null;
    target.attach_icon = null;
    target.attach_box = null;
    target.item_name = null;
    target.dl_btn = null;
    target.view_btn = null;
    target.item_like_btn = null;
    target.item_like_count = null;
    target.loading_text = null;
    target.file_image = null;
    target.replyCount = null;
  }
}
