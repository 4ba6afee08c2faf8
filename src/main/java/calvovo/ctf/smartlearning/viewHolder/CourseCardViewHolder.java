/*
 * Builds course card views. The base make inflates the card layout, binds a holder to it, stores
 * the holder as the view's tag, and fills in the title, flags, click handling and image. The two
 * overloads call the base make first, then read the holder back from the tag to rewrite the
 * description or to swap the image for a rank badge. Because the overloads cast getTag, the base
 * make must have set the tag before they touch the holder. ButterKnife fills the public fields
 * through the matching binding class.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.util.Opener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the bound subviews of one card; an instance lives as the tag of each card view made by
 * make.
 */
public class CourseCardViewHolder implements Serializable {

    @BindView(R.id.course_item_image)
    public ImageView image;
    @BindView(R.id.course_item_rank_text)
    public TextView rank;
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

    /**
     * Binding throws if a bound id is missing from the inflated layout; the base make catches that
     * and returns the bare view.
     */
    public CourseCardViewHolder(View v) {
        ButterKnife.bind(this, v);
    }

    public static View make (final Course course, final Context context, final RootFrag frag) {
        // Inflated without a parent, so the root element's layout params only apply once the
        // caller adds the view to a container.
        View v = LayoutInflater.from(context).inflate(R.layout.course_item_layout, null, false);
        // Any exception while filling the card is printed, and the partly filled view is still
        // returned.
        try {
            CourseCardViewHolder vh = new CourseCardViewHolder(v);
            v.setTag(vh);
            vh.title.setText(course.getTitle());
            // With a null fragment the card gets no click listener at all.
            if (frag!=null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Opener.Course(course, frag);
                    }
                });
            }

            // A null flag leaves its radio button in the layout's state; each Boolean is unboxed
            // only after its null check.
            if (course.getCompulsory() != null) {
                vh.comp.setChecked(course.getCompulsory());
            }
            if (course.getCompleted() != null) {
                vh.finished.setChecked(course.getCompleted());
            }
            // icon_holder is only ever made visible here; when neither button is checked it keeps
            // the visibility from the layout.
            if (vh.comp.isChecked() || vh.finished.isChecked()) {
                vh.icon_holder.setVisibility(View.VISIBLE);
            }
            // The icon URL is preferred and the cover URL is used only when the icon URL is null;
            // the result is center-cropped and cross-faded in.
            GlideApp.with(context)
                    .load(course.getIconUrl()!=null?course.getIconUrl():course.getCoverUrl())
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(vh.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Adds a publish time to the description when showPublishAt is true and the course has one;
     * otherwise the card is the same as from the base make.
     */
    public static View make (final Course course, Context context, final RootFrag frag, boolean showPublishAt) {
        View v = CourseCardViewHolder.make(course, context, frag);
        // Relies on the base make having stored the holder as the view's tag.
        CourseCardViewHolder vh = (CourseCardViewHolder) v.getTag();
        if (showPublishAt) {
            if(course.getPublishedAt()!=null) {

                // The stored string must match this pattern with milliseconds; parsing and both
                // output formats use the device's default time zone and locale.
                SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                try {
                    // 86400000 ms is 24 × 60 × 60 × 1000, one day: a course published 3 hours ago
                    // shows its HH:mm time, one published 2 days ago its MM-dd date, both as the
                    // argument of the same string resource.
                    Date d = from.parse(course.getPublishedAt());
                    // older than one day: show the date, otherwise the time
                    if (System.currentTimeMillis() - d.getTime() > 86400000L) {
                        vh.description.setText(context.getString(R.string.Publish_Day_, dateFormat.format(d)));
                    } else {
                        vh.description.setText(context.getString(R.string.Publish_Day_, timeFormat.format(d)));
                    }
                } catch (Exception e) {
                    // A string that fails to parse leaves the description as the layout had it.
                    e.printStackTrace();
                }
            }
        }
        return v;
    }

    /**
     * With a nonzero rank_type and a non-null rank, replaces the image with a rank badge and may
     * rewrite the description; rank_type 0 or a null rank returns the base card unchanged.
     */
    public static View make (final Course course, Context context, final RootFrag frag, int rank_type) {
        View v = CourseCardViewHolder.make(course, context, frag);
        CourseCardViewHolder vh = (CourseCardViewHolder) v.getTag();

        if (rank_type != 0 && course.getRank() != null) {
            vh.image.setVisibility(View.GONE);
            vh.rank.setVisibility(View.VISIBLE);
            vh.rank.setText(String.valueOf(course.getRank()));


            // Ranks 1, 2 and 3 get their own badge drawables with white text; every other rank,
            // including 0 or a negative one, gets the plain badge with grey text.
            switch (course.getRank()) {
                case 1:
                    vh.rank.setBackgroundResource(R.drawable.ranking_1);
                    vh.rank.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    vh.rank.setBackgroundResource(R.drawable.ranking_2);
                    vh.rank.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 3:
                    vh.rank.setBackgroundResource(R.drawable.ranking_3);
                    vh.rank.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    vh.rank.setBackgroundResource(R.drawable.ranking);
                    vh.rank.setTextColor(context.getResources().getColor(R.color.ctf_grey));
                    break;
            }

            // Only 11, 12 and 13 change the description, to the enrollment, like or recommend
            // count after its label; any other nonzero rank_type shows the badge but keeps the
            // layout's description.
            switch (rank_type) {
                case 11:
                    vh.description.setText(context.getString(R.string.Clicks_) + " " + course.getEnrollmentCount());
                    break;
                case 12:
                    vh.description.setText(context.getString(R.string.Likes_) + " " + course.getLikes());
                    break;
                case 13:
                    vh.description.setText(context.getString(R.string.Recommends_) + " " + course.getRecommendedCount());
                    break;
            }
        }
        return v;
    }

}
