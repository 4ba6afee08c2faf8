/*
 * Renders a course row in a tree view: createNodeView inflates the row, binds the fields and fills
 * them from a CourseItem. An item built from a Course gets its start date, completion background,
 * recommend icon and score. An item built from a title alone sets only the name. The fields are
 * rebound on every createNodeView, so they point at the most recent row this holder made.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseCourseHolder extends TreeNode.BaseNodeViewHolder<CourseCourseHolder.CourseItem> {

    /**
     * Carries either a course, whose title is copied at construction, or only a title with course
     * left null.
     */
    public static class CourseItem {
        public Course course;
        public String title = "";

        public CourseItem (Course course) {
            this.course = course;
            this.title = course.getTitle();
        }

        public CourseItem (String title) {
            this.title = title;
        }
    }

    @BindView(R.id.course_course_name_text)
    TextView name_text;
    @BindView(R.id.course_course_box)
    View box;
    @BindView(R.id.course_course_recommend_icon)
    ImageView recommend;
    @BindView(R.id.course_course_data_text)
    TextView data;
    Fragment fragment;
    @BindView(R.id.course_course_score_text)
    TextView score;

    public CourseCourseHolder(Context context) {
        super(context);
    }

    /**
     * Takes its context from the fragment, so the fragment should be attached when this is built.
     */
    public CourseCourseHolder(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View createNodeView(TreeNode node, final CourseItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.course_course_layout, null, false);
        ButterKnife.bind(this, view);

        // The start date must match this pattern; it is shown as year-month-day in the default
        // time zone.
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (value.course != null) {
            try {
                // Only a ParseException is caught here; when one occurs, the data text keeps its
                // layout value.
                Date d = from.parse(value.course.getStartDate());
                data.setText(context.getString(R.string.Start_Data_) + " " + dateFormat.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        name_text.setText(value.title);

        // Each null flag leaves its view as laid out. A non-null score is cut to its integer part
        // by intValue, so 87.9 would show as 87. A null score shows two dashes.
        if (value.course != null) {
            if (value.course.getCompleted() != null) {
                // Completed courses get a grey background, others white.
                box.setBackgroundResource((value.course.getCompleted()?R.color.ctf_gray:R.color.white));
            }
            if (value.course.getRecommended() != null) {
                recommend.setVisibility((value.course.getRecommended()?View.VISIBLE:View.GONE));
            }
            if (value.course.getScore() != null) {
                score.setText(context.getString(R.string.Score) + ": " + value.course.getScore().intValue());
            } else {
                score.setText(context.getString(R.string.Score) + ": --");
            }
        }

        return view;
    }
}
