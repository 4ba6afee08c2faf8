/*
 * Feeds a RecyclerView with course cards, one course item layout per row. Binding fills the title,
 * the compulsory and finished flags, and a Glide-loaded image. Depending on the mode fixed by the
 * constructor, it also shows either a publish-time description or a rank box. When a fragment is
 * supplied, tapping a row passes the bound course and that fragment to Opener.Course.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.util.Opener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseCardViewHolder> {
    /**
     * Replaced by the list given to every constructor and held by reference; that list must be
     * non-null, since getItemCount calls size on it.
     */
    protected List<Course> courses = new ArrayList<>();
    protected boolean showPublishAt = false;
    /**
     * Zero turns rank mode off; 11, 12 and 13 choose the clicks, likes and recommends displays in
     * onBindViewHolder.
     */
    protected int rank_type = 0;
    protected Context context;
    protected RootFrag fragment;

    /**
     * ButterKnife.bind in the constructor fills all ten annotated views; v keeps the row root for
     * tagging and the click listener.
     */
    static class CourseCardViewHolder extends RecyclerView.ViewHolder implements Serializable {
        @BindView(R.id.course_item_image)
        public ImageView image;
        @BindView(R.id.course_item_rank_text)
        public TextView rankText;
        @BindView(R.id.course_item_rank_box)
        public View rank;
        @BindView(R.id.course_item_rank_icon)
        public ImageView rankIcon;
        @BindView(R.id.course_item_description)
        public TextView description;
        @BindView(R.id.course_item_title)
        public TextView title;
        @BindView(R.id.course_item_icon_holder)
        public LinearLayout icon_holder;
        @BindView(R.id.course_item_comp)
        public RadioButton comp;
        @BindView(R.id.course_item_finished)
        public RadioButton finished;
        @BindView(R.id.course_item_dueday)
        public TextView dueday;

        public View v;

        public CourseCardViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }

    public CourseListAdapter(Context c, RootFrag f, List<Course> list) {
        context = c;
        courses = list;
        fragment = f;
    }

    /**
     * Enables publish-time mode only; rank_type stays 0, so the rank branch never runs for this
     * adapter.
     */
    public CourseListAdapter(Context c, RootFrag f, List<Course> list, boolean show) {
        showPublishAt = show;
        context = c;
        courses = list;
        fragment = f;
    }

    /**
     * Enables rank mode only; showPublishAt stays false, so the publish branch is always skipped.
     */
    public CourseListAdapter(Context c, RootFrag f, List<Course> list, int rank) {
        rank_type = rank;
        context = c;
        courses = list;
        fragment = f;
    }


    @Override
    public CourseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.course_item_layout, parent, false);
        CourseCardViewHolder courseCardViewHolder = new CourseCardViewHolder(view);

        return courseCardViewHolder;
    }

    @Override
    public void onBindViewHolder(CourseCardViewHolder holder, int position) {
        try {
            CourseCardViewHolder vh = holder;
            final Course course = courses.get(position);
            // Restore defaults first, because a recycled holder last bound to a ranked course
            // still has the image hidden and the rank box shown.
            vh.rank.setVisibility(View.GONE);
            vh.image.setVisibility(View.VISIBLE);
            vh.v.setTag(vh);
            vh.title.setText(course.getTitle());
            // The fragment is fixed per adapter, so either every row gets a listener or none does;
            // the final course captured here is the one opened on tap.
            if (fragment != null) {
                vh.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Opener.Course(course, fragment);
                    }
                });
            }
            // A null flag leaves the radio button unchecked.
            vh.comp.setChecked(course.getCompulsory() != null && course.getCompulsory().booleanValue());
            vh.finished.setChecked(course.getCompleted() != null && course.getCompleted().booleanValue());
            // The flag strip is shown only when at least one flag is checked, so a course with
            // neither takes no space for it.
            if (vh.comp.isChecked() || vh.finished.isChecked()) vh.icon_holder.setVisibility(View.VISIBLE);
            else vh.icon_holder.setVisibility(View.GONE);



            RequestOptions requestOptions = new RequestOptions();
            RequestOptions transforms = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));

            // The icon URL wins over the cover URL. When both are null Glide shows the fallback
            // drawable, and a failed load shows the same drawable as its error image.
            GlideApp.with(context).load((course.getIconUrl() != null) ? course.getIconUrl() : course.getCoverUrl()).
                    centerCrop().
                    fallback(R.drawable.icon_courses_noimage).
                    error(R.drawable.icon_courses_noimage).
                    transition(DrawableTransitionOptions.withCrossFade()).
                    apply(transforms).
                    into(vh.image);
            // Publish mode takes precedence; the rank branch is tried only when this mode is off
            // or the course has no publish time.
            if (showPublishAt && course.getPublishedAt() != null) {
                SimpleDateFormat publishedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat publishedDay = new SimpleDateFormat("MM-dd");
                SimpleDateFormat publishedTime = new SimpleDateFormat("HH:mm");
                try {
                    Date date = publishedAt.parse(course.getPublishedAt());
                    // The threshold is 24 * 3600 * 1000 = 86,400,000 ms. A course published 30
                    // hours ago shows its month-day, and one published 2 hours ago shows its
                    // hour-minute, both through the same Publish_Day_ string.
                    if (System.currentTimeMillis() - date.getTime() > (24 * 3600 * 1000L)) {
                        vh.description.setText(context.getString(R.string.Publish_Day_, publishedDay.format(date)));
                    } else {
                        vh.description.setText(context.getString(R.string.Publish_Day_, publishedTime.format(date)));
                    }
                } catch (Exception e) {
                    // A malformed publish time is only logged, and the description is not set.
                    e.printStackTrace();
                }
            } else if (rank_type != 0 && course.getRank() != null) {
                // Rank mode swaps the image for the rank box and first puts the raw rank number in
                // it; case 11 then reformats that text with the clicks string.
                vh.image.setVisibility(View.GONE);
                vh.rank.setVisibility(View.VISIBLE);
                vh.rankText.setText(String.valueOf(course.getRank()));
                switch (rank_type) {
                    case 11:
                        vh.rankIcon.setVisibility(View.GONE);
                        vh.rankText.setText(context.getString(R.string.clicks_, String.valueOf(course.getRank())));
                        // The clicks display hides the icon and labels the description with the
                        // enrollment count.
                        vh.description.setText(context.getString(R.string.Clicks_) + " " + course.getEnrollmentCount());
                        break;
                    case 12:
                        vh.rankIcon.setVisibility(View.VISIBLE);
                        vh.rankIcon.setImageResource(R.drawable.likes_icon);
                        vh.description.setText(context.getString(R.string.Likes_) + " " + course.getLikes());
                        break;
                    case 13:
                        vh.rankIcon.setVisibility(View.VISIBLE);
                        vh.rankIcon.setImageResource(R.drawable.thumb_up_small_icon);
                        vh.description.setText(context.getString(R.string.Recommends_) + " " + course.getRecommendedCount());
                        break;
                }

            }

        } catch (Exception e) {
            // Any failure is logged, and the row stays as far as binding got.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }


}
