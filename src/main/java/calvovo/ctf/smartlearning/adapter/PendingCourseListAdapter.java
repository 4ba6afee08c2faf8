/*
 * Lists courses with pending offline enrollments as cards and forwards a tapped course to the
 * confirmation fragment's open method. Each bind stores the course on the row view as its tag,
 * sets the title and loads an image through Glide. The click handler reads the tag back rather
 * than the position, so it acts on the course last tagged on that row.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.management.ConfirmOfflineCourseEnrollmentListFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PendingCourseListAdapter extends RecyclerView.Adapter<PendingCourseListAdapter.CourseCardViewHolder> {
    protected Context c;
    /**
     * The constructor replaces this empty list with its argument, so the list passed there is the
     * one counted and displayed.
     */
    protected List<Course> courses = new ArrayList<>();
    protected ConfirmOfflineCourseEnrollmentListFrag fragment;

    public PendingCourseListAdapter(Context context, ConfirmOfflineCourseEnrollmentListFrag frag, List<Course> Courses) {
        this.c = context;
        this.courses = Courses;
        this.fragment = frag;
    }

    @NonNull
    @Override
    public PendingCourseListAdapter.CourseCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(c)
                .inflate(R.layout.confirm_course_item_layout, parent, false);

        PendingCourseListAdapter.CourseCardViewHolder viewHolder = new PendingCourseListAdapter.CourseCardViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PendingCourseListAdapter.CourseCardViewHolder vh, final int position) {
        try {
            Course course = courses.get(position);
            // The click handler reads this tag back, so the tag has to be set on each bind to
            // match the course being shown.
            vh.v.setTag(course);
            vh.title.setText(course.getTitle());

            RequestOptions requestOptions = new RequestOptions();
            // The transforms requested are a center crop followed by corners rounded with a radius
            // of 5 pixels.
            requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));
            // The icon URL is preferred, and the cover URL is used only when the icon is null. A
            // null model shows the fallback drawable and a failed load shows the error drawable,
            // the same no-image icon in both cases, with a cross-fade when the image arrives.
            GlideApp.with(c)
                    .load((course.getIconUrl() != null) ? course.getIconUrl() : course.getCoverUrl())
                    .centerCrop()
                    .fallback(R.drawable.icon_courses_noimage)
                    .error(R.drawable.icon_courses_noimage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(vh.image);

            vh.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course course = (Course) v.getTag();

                    fragment.open(course);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() { return courses.size(); }

    static class CourseCardViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public View v;
        @BindView(R.id.course_item_title)
        public TextView  title;
        @BindView(R.id.course_item_image)
        public ImageView image;

        public CourseCardViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }
}
