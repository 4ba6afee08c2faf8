/*
 * Renders a subject heading in a tree view: createNodeView inflates the subject layout, binds the
 * single text field and writes the subject name held in the SubjectItem. The holder keeps no state
 * besides that field, which is rebound to each new row.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;

public class CourseSubjectHolder extends TreeNode.BaseNodeViewHolder<CourseSubjectHolder.SubjectItem> {

    public static class SubjectItem {
        public String subjectName;

        public SubjectItem(String subjectName) {
            this.subjectName = subjectName;
        }
    }

    @BindView(R.id.course_subject_name_text)
    TextView subject_name_text;

    public CourseSubjectHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, SubjectItem value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.course_subject_layout, null, false);
        ButterKnife.bind(this, view);

        subject_name_text.setText(value.subjectName);

        return view;
    }
}
