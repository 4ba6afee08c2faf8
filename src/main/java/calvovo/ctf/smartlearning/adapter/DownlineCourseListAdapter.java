/*
 * Feeds a RecyclerView with downline course rows showing the course image, title, a start date and
 * either a completion date or a not-yet-complete note. Binding loads the icon URL, or the cover
 * URL when the icon is null, through Glide with center crop and 5-pixel rounded corners. It then
 * formats the dates from the course's startDate and endDate fields. Rows carry no click handling
 * here.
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownlineCourseListAdapter extends RecyclerView.Adapter<DownlineCourseListAdapter.CourseCardViewHolder> {
    /**
     * Replaced by the constructor's list and held by reference; it must be non-null for
     * getItemCount.
     */
    protected List<Course> courses = new ArrayList<>();
    protected Context context;
    protected RootFrag fragment;

    /**
     * ButterKnife.bind fills the four annotated views in the constructor; v is the row root that
     * binding tags.
     */
    static class CourseCardViewHolder extends RecyclerView.ViewHolder implements Serializable {
        @BindView(R.id.course_item_image)
        public ImageView image;
        @BindView(R.id.course_item_start)
        public TextView start;
        @BindView(R.id.course_item_title)
        public TextView title;
        @BindView(R.id.course_item_complete)
        public TextView complete;

        public View v;

        public CourseCardViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }

    public DownlineCourseListAdapter(Context c, RootFrag f, List<Course> list) {
        context = c;
        courses = list;
        fragment = f;
    }


    @Override
    public DownlineCourseListAdapter.CourseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        View view = inflater.inflate(R.layout.downline_course_item_layout, parent, false);
        DownlineCourseListAdapter.CourseCardViewHolder courseCardViewHolder = new DownlineCourseListAdapter.CourseCardViewHolder(view);

        return courseCardViewHolder;
    }

    @Override
    public void onBindViewHolder(DownlineCourseListAdapter.CourseCardViewHolder holder, int position) {
        try {
            DownlineCourseListAdapter.CourseCardViewHolder vh = holder;
            final Course course = courses.get(position);
            vh.v.setTag(vh);
            vh.title.setText(course.getTitle());

            RequestOptions requestOptions = new RequestOptions();
            RequestOptions transforms = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));
            // When both URLs are null the fallback drawable is shown; a failed load shows the
            // error drawable, which is the same image.
            GlideApp.with(context).load((course.getIconUrl() != null) ? course.getIconUrl() : course.getCoverUrl()).
                    centerCrop().
                    fallback(R.drawable.icon_courses_noimage).
                    error(R.drawable.icon_courses_noimage).
                    transition(DrawableTransitionOptions.withCrossFade()).
                    apply(transforms).
                    into(vh.image);

            // startDate and endDate are parsed as "yyyy-MM-dd HH:mm:ss" and shown date-only. A
            // parse failure jumps to the outer catch, leaving start and complete text empty for
            // this bind.
            vh.start.setText("");
            vh.complete.setText("");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The start text is set before the completion branch. So when only endDate fails to
            // parse, the row still shows the start date with an empty completion line. A null
            // startDate also throws from parse and lands in the outer catch.
            Date date = sdf.parse(course.startDate);
            vh.start.setText(context.getString(R.string.Start_Date_, dateOnlyFormat.format(date)));
            // Only completed courses read endDate; the others fill the Complete_Date_ template
            // with the Notyetcomplete string instead.
            if (course.completed) {
                date = sdf.parse(course.endDate);
                vh.complete.setText(context.getString(R.string.Complete_Date_, dateOnlyFormat.format(date)));
            } else {
                vh.complete.setText(context.getString(R.string.Complete_Date_, context.getString(R.string.Notyetcomplete)));
            }

        } catch (Exception e) {
            // The failure is only logged, and the row keeps whatever text was set before it.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }


}
