/*
 * Shows the currently selected recommended users as rows with a round profile picture and a name,
 * and removes a user from the shared list when their row is tapped. The list passed in is held by
 * reference and mutated in place. After each removal, the RecommendFrag.RecommendListAdapter given
 * to the constructor is refreshed so the other list redraws.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.fragment.course.RecommendFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.util.List;

public class RecommendSelectAdapter extends RecyclerView.Adapter<RecommendSelectAdapter.RecommendViewHolder> {

    protected List<User> recommendeds;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Second adapter refreshed in full after every removal made here.
     */
    protected RecommendFrag.RecommendListAdapter adapter;

    public RecommendSelectAdapter(Context context, List<User> recommendeds, RecommendFrag.RecommendListAdapter adapter){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recommendeds = recommendeds;
        this.adapter = adapter;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recommend_selected_item, parent, false);
        RecommendViewHolder r = new RecommendViewHolder(v);
        return r;
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, final int position) {
        // A null icon URL loads the default profile drawable through the same circle-crop and
        // cross-fade chain, so every row gets the same round look.
        if (getItem(position).getIconUrl()!=null) {
            GlideApp.with(context).load(getItem(position).getIconUrl())
                    .circleCrop().placeholder(R.drawable.btn_profile_def)
                    .fallback(R.drawable.btn_profile_def)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.profilePic);
        }else {
            GlideApp.with(context).load(R.drawable.btn_profile_def)
                    .circleCrop().placeholder(R.drawable.btn_profile_def)
                    .fallback(R.drawable.btn_profile_def)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.profilePic);
        }
        holder.name.setText(getItem(position).getName());
        // The listener is attached to the whole row view kept in the holder.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time, not captured at bind time, because
                    // earlier removals shift later rows. If the holder is no longer bound,
                    // getAdapterPosition returns -1, remove throws, and the catch below prints the
                    // trace and leaves the list unchanged.
                    recommendeds.remove(holder.getAdapterPosition());
                    // Still the same index, since the adapter has not yet been told of the change.
                    // Notifying one removed item lets RecyclerView animate only that row.
                    notifyItemRangeRemoved(holder.getAdapterPosition(), 1);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Throws for an index outside the list.
     */
    protected User getItem(int position){
        return recommendeds.get(position);
    }

    @Override
    public int getItemCount() {
        return recommendeds.size();
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.recommend_select_profile_pic)
        ImageView profilePic;
        @BindView(R.id.recommend_select_name)
        TextView name;
        /**
         * The row's root view, kept so onBindViewHolder can attach the click listener to it.
         */
        View v;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this,itemView);
        }
    }
}
