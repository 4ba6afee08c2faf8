/*
 * Lists offline courses as cards whose tap target depends on the screen that hosts the list.
 * onCreateViewHolder inflates the shared course card layout. onBindViewHolder hides the rank box,
 * sets the title and the compulsory and finished flags, loads the course image with Glide and,
 * when enabled, rewrites the description with a publish time. It also attaches a click handler
 * that checks the host fragment's type to pick the next screen. Every navigation path hides the
 * host's children, replaces its child container and adds the transaction to the back stack, so
 * Back returns to this list.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegEnrollFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineSearchFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineThemeFrag;
import calvovo.ctf.smartlearning.fragment.management.ManagerAssignOfflineCourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.management.ManagerAssignOfflineThemeFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutCourseFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutThemeFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineCourseRegListAdapter extends RecyclerView.Adapter<OfflineCourseRegListAdapter.CourseCardViewHolder> {
    List<Course> courses = new ArrayList<>();

    Context c;
    RootFrag fragment;
    /**
     * Publish-time text is written into the description only while this is true; it starts out
     * false.
     */
    boolean showPublishAt = false;
    int rank_type = 0;

    /**
     * The list is stored by reference, not copied, so getItemCount and binding reflect later
     * changes the caller makes once the adapter is notified.
     */
    public OfflineCourseRegListAdapter(Context c, RootFrag fragment, List<Course> courses) {
        this.c = c;
        this.courses = courses;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public OfflineCourseRegListAdapter.CourseCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfflineCourseRegListAdapter.CourseCardViewHolder(LayoutInflater.from(c).inflate(R.layout.course_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OfflineCourseRegListAdapter.CourseCardViewHolder vh, int position) {
        // Any exception while binding a row is printed and swallowed, leaving the row with
        // whatever the steps before the failure had set.
        try {
            final Course course = courses.get(position);

            vh.rank.setVisibility(View.GONE);

            // The holder is stored as the row view's tag so that it can be recovered from the view
            // alone.
            vh.v.setTag(vh);
            vh.title.setText(course.getTitle());

            if (fragment != null) {
                vh.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three host types lead somewhere. Manager assignment opens the assignment
                        // info screen, check-in/out opens the check-in course screen, and the
                        // theme or search screens open enrollment. A tap on any other host does
                        // nothing.
                        if(fragment instanceof ManagerAssignOfflineThemeFrag){
                            fragment.hideAll();

                            ManagerAssignOfflineCourseInfoFrag newFrag = ManagerAssignOfflineCourseInfoFrag.newInstance(course);

                            FragmentManager fm = fragment.getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(fragment.getChildFragID(), newFrag, "Manager Assign Offline Course Info").commit();
                        }else if (fragment instanceof CheckInOutThemeFrag) {
                            ((RootFrag) fragment).hideAll();

                            CheckInOutCourseFrag newFrag = CheckInOutCourseFrag.newInstance(course);

                            FragmentManager fm = ((RootFrag) fragment).getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(((RootFrag) fragment).getChildFragID(), newFrag, "CheckInOutLessonFrag").commit();
                        }else if (fragment instanceof OfflineThemeFrag || fragment instanceof OfflineSearchFrag) {
                            fragment.hideAll();

                            OfflineCourseRegEnrollFrag newFrag = OfflineCourseRegEnrollFrag.newInstance(course);

                            FragmentManager fm = fragment.getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.addToBackStack(null);
                            ft.replace(fragment.getChildFragID(), newFrag, "Offline Course Reg").commit();
                        }
                    }
                });
            }

            // Show compulsory and finished flags
            if (course.getCompulsory() != null) {
                // When a flag is null the button is left as it was, which for a recycled holder is
                // the state set for an earlier course.
                vh.comp.setChecked(course.getCompulsory());
            }
            if (course.getCompleted() != null) {
                vh.finished.setChecked(course.getCompleted());
            }

            if(vh.comp.isChecked() || vh.finished.isChecked()) {
                vh.icon_holder.setVisibility(View.VISIBLE);
            }

            //hide icon
            vh.icon_holder.setVisibility(View.GONE);


            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));

            RequestOptions finalRequestOptions = requestOptions;

            // Uses the icon URL when present and otherwise the cover URL. A null model shows the
            // fallback drawable and a failed load shows the same drawable. Both are center-cropped
            // with corners rounded by 5 pixels.
            GlideApp.with(c)
                    .load(course.getIconUrl() != null ? course.getIconUrl() : course.getCoverUrl())
                    .centerCrop()
                    .fallback(R.drawable.icon_courses_noimage)
                    .error(R.drawable.icon_courses_noimage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(finalRequestOptions)
                    .into(vh.image);

            if(showPublishAt && course.getPublishedAt() != null){
                // Parsing needs the exact pattern year-month-day hour:minute:second.millis. A
                // publish string in any other shape fails to parse, the error is printed and the
                // description keeps its earlier text. These SimpleDateFormat instances use the
                // device's default time zone and locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat dayMonthFormat = new SimpleDateFormat("MM-dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                try {
                    Date date = dateFormat.parse(course.getPublishedAt());
                    // older than one day (in milliseconds)
                    if(System.currentTimeMillis() - date.getTime() > 86400000L){
                        vh.description.setText(c.getString(R.string.Publish_Day_, dayMonthFormat.format(date)));
                    }else{
                        vh.description.setText(c.getString(R.string.Publish_Day_, timeFormat.format(date)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Holds the card's views for reuse. ButterKnife.bind in the constructor fills the annotated
     * fields from the row view, and v keeps the row itself for the tag and the click handler.
     */
    class CourseCardViewHolder extends RecyclerView.ViewHolder implements Serializable {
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
}
