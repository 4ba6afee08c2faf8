/*
 * Lists learning maps in a RecyclerView. Each row shows a title and, once the map has a start
 * date, a progress bar and a completed-course count. When a fragment was given, tapping a row
 * calls the fragment's open method with that row's map.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.LearningMapItem;
import calvovo.ctf.smartlearning.fragment.course.LearningMapsListFrag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LearningMapsListAdapter extends RecyclerView.Adapter<LearningMapsListAdapter.LearningMapsViewHolder> {

    /**
     * Keeps the caller's list as is; position p binds learningMaps.get(p).
     */
    protected List<LearningMapItem> learningMaps = new ArrayList<>();
    protected Context c;
    protected LearningMapsListFrag fragment;
    protected boolean showPublishAt = false;
    protected int rank_type = 0;

    public LearningMapsListAdapter(Context c, LearningMapsListFrag fragment, List<LearningMapItem> learningMaps) {
        this.c = c;
        this.learningMaps = learningMaps;
        this.fragment = fragment;
    }

    @Override
    public LearningMapsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LearningMapsViewHolder viewHolder;
        View view;
        switch (viewType) {
            // Every view type uses the same row layout.
            default:
                view = LayoutInflater.from(c).inflate(R.layout.learning_map_item_layout, parent, false);
                viewHolder = new LearningMapsViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LearningMapsViewHolder vh, int position) {
        try {
            final LearningMapItem item = learningMaps.get(position);
            vh.v.setTag(vh);
            // With a null fragment, rows are shown but not clickable.
            if (fragment != null) {
                vh.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.open(item);
                    }
                });
            }
            vh.title.setText(item.title);
            // Example: with 3 of 5 courses done, the bar's max is set to 5 and its progress to 3,
            // and the text reads the completed-courses label followed by ": 3/5".
            if(item.startDate != null) {
                vh.progressBar.setVisibility(View.VISIBLE);
                vh.description.setVisibility(View.VISIBLE);
                vh.progressBar.setMax(item.coursesCount);
                vh.progressBar.setProgress(item.completedCoursesCount);
                vh.description.setText(c.getString(R.string.completed_courses) + ": " + item.completedCoursesCount + "/" + item.coursesCount);
            }
            else {
                // GONE rather than INVISIBLE lets maps without a start date drop the space for
                // these views, and it also resets rows recycled from started maps.
                vh.progressBar.setVisibility(View.GONE);
                vh.description.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return learningMaps.size();
    }

    static class LearningMapsViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public View v;
        @BindView(R.id.lm_item_image)
        public ImageView image;
        @BindView(R.id.lm_item_description)
        public TextView description;
        @BindView(R.id.lm_item_title)
        public TextView title;
        @BindView(R.id.lm_progressBar)
        public ProgressBar progressBar;

        /**
         * Binding runs in the constructor so the fields are set before the first onBindViewHolder.
         */
        public LearningMapsViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }
}
