/*
 * Renders a theme header in a tree view, with a collapse button whose icon follows the node's
 * expanded state. createNodeView paints the box with the item's background and writes its title.
 * toggle, called with the expand state, swaps the button image on the most recently bound row.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;

public class CourseThemeHolder extends TreeNode.BaseNodeViewHolder<CourseThemeHolder.ThemeItem> {

    /**
     * The title constructor keeps the red default background and leaves course null. The course
     * constructor leaves title empty, so a course item with a non-white background shows an empty
     * name.
     */
    public static class ThemeItem {
        public Course course;
        public int backgroundRes = R.color.ctf_background_red;
        public String title = "";

        public ThemeItem (Course course, int backgroundRes) {
            this.course = course;
            this.backgroundRes = backgroundRes;
        }

        public ThemeItem (String title) {
            this.title = title;
        }
    }

    @BindView(R.id.course_theme_name_text)
    TextView name_text;
    @BindView(R.id.course_theme_collapse_btn)
    ImageButton collapse_btn;
    @BindView(R.id.course_theme_box)
    RelativeLayout box;
    Fragment fragment;

    public CourseThemeHolder(Context context) {
        super(context);
    }

    public CourseThemeHolder(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View createNodeView(TreeNode node, final ThemeItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.course_theme_layout, null, false);
        ButterKnife.bind(this, view);

        box.setBackgroundResource(value.backgroundRes);
        name_text.setText(value.title);

        // white items show the course title without a collapse button
        if (value.backgroundRes == R.color.white) {
            // This branch reads value.course, so a white background needs an item built with a
            // course.
            name_text.setText(value.course.getTitle());
            name_text.setTextColor(ContextCompat.getColor(context, R.color.ctf_black));
            collapse_btn.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            collapse_btn.setImageResource(R.drawable.btn_courses_collapse);
        } else {
            collapse_btn.setImageResource(R.drawable.btn_courses_expand);
        }
    }
}
