/*
 * Displays highlights as tiles with a title and an image. Tapping a tile whose highlightable item
 * has an id opens a CourseInfoFrag for that item. onBindViewHolder hands each item to the holder's
 * setup method, which sets the text, the click handling and the Glide image load. The given
 * Fragment acts as the lifecycle for image loading and as the source of the fragment manager for
 * navigation.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Highlight;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.util.List;

public class HighlightAdapter extends RecyclerView.Adapter<HighlightAdapter.HighlightViewHolder> {
    protected Context context;
    /**
     * Kept as passed in, so a subList from HighLightSectionAdapter stays backed by the section's
     * full list.
     */
    protected List<Highlight> highlights;
    public Fragment fragment;

    public HighlightAdapter(Context context, List<Highlight> highlights, Fragment fragment) {
        this.context = context;
        this.highlights = highlights;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public HighlightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HighlightViewHolder(LayoutInflater.from(context).inflate(R.layout.fspa_highlight_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HighlightViewHolder holder, int position) {
        // The holder may be recycled, so setup replaces the text, the click listener and the image
        // for each new position.
        holder.setup(highlights.get(position), fragment);
    }

    @Override
    public int getItemCount() {
        return highlights.size();
    }

    public static class HighlightViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.file_image)
        ImageView image;
        @BindView(R.id.item_name)
        TextView name;
        View v;
        Highlight highlight;
        public HighlightViewHolder(@NonNull final View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void setup(final Highlight highlight, final Fragment fragment){
            try {
                this.highlight = highlight;
                name.setText(highlight.getTitle());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A highlight with no highlightable item, or whose item has no id, does
                        // nothing when tapped.
                        if(highlight.getHighlightable() !=null && highlight.getHighlightable().getId() !=null ){
                            CourseInfoFrag frag = CourseInfoFrag.newInstance(highlight.getHighlightable());
                            FragmentTransaction transaction;
                            transaction = fragment.getFragmentManager().beginTransaction();
                            // Adding the transaction to the back stack lets the back button undo
                            // the replace and return to the previous screen.
                            transaction.addToBackStack(null);
                            // A RootFrag hides its own views and swaps in the info screen inside
                            // its child container. Any other fragment replaces the
                            // course_main_frag container instead.
                            if(fragment instanceof RootFrag){
                                ((RootFrag) fragment).hideAll();
                                transaction.replace(((RootFrag) fragment).getChildFragID(), frag, "Course Info").commit();
                            }
                            else {
                                transaction.replace(R.id.course_main_frag, frag, "Course Info").commit();
                            }
                        }
                    }
                });
                // imageUrl is used when it is not null, otherwise coverUrl. If both are null, the
                // grey fallback colour is shown, and the same colour shows while loading.
                GlideApp.with(fragment)
                        .load(highlight.getImageUrl() != null ? highlight.getImageUrl() : highlight.getCoverUrl())
                        .centerCrop()
                        .placeholder(R.color.ctf_grey)
                        .fallback(R.color.ctf_grey)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(image);
            }
            catch (Exception e){
                // Any exception in setup is only printed, so the tile may stay partly filled in,
                // for example with a title but no click handler.
                e.printStackTrace();
            }
        }
    }
}
