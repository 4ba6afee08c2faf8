/*
 * Renders a lesson row in a tree view: createNodeView inflates the lesson layout, binds the
 * fields, writes the lesson title and a date, and loads a fixed remote image into the icon. The
 * LessonItem must hold a non-null lesson, since its getters are called without checks.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Lesson;

public class CourseLessonHolder extends TreeNode.BaseNodeViewHolder<CourseLessonHolder.LessonItem> {

    public static class LessonItem{
        public Lesson lesson;

        public LessonItem(Lesson lesson) {
            this.lesson = lesson;
        }
    }

    @BindView(R.id.course_lesson_icon)
    ImageView icon;
    @BindView(R.id.course_lesson_name_text)
    TextView name_text;
    @BindView(R.id.course_lesson_date_text)
    TextView date_text;

    public CourseLessonHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, LessonItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.course_lesson_layout, null, false);
        ButterKnife.bind(this, view);

        name_text.setText(value.lesson.getTitle());
        // Face-to-face lessons show the check-in date, others the start date; splitting on a space
        // keeps only the text before the first space, so "A B" shows as "A".
        if (value.lesson.getFaceToFace()) {
            date_text.setText(value.lesson.getCheckInDate().split(" ")[0]);
        } else {
            date_text.setText(value.lesson.getStartDate().split(" ")[0]);
        }

        // The same image is loaded for every lesson and center-cropped into the icon.
        Glide.with(context)
                .load("http://portal.example/images/profile/156_3.jpg")
                .fallback(R.drawable.background_white_with_border)
                .centerCrop()
                .into(icon);

        return view;
    }
}
