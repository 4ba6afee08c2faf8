/*
 * Lists subjects, each as a title above a nested grid of its themes. Every bind builds a new
 * GridLayoutManager and a new ThemeViewAdapter for that subject's themes, passing the fragment on
 * so theme taps can reach it. The grid is given a fixed height from its row count, because it sits
 * inside another scrolling list.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Subject;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.SubjectViewHolder> {

    /**
     * The empty list assigned here is replaced by the constructor argument, which is kept by
     * reference.
     */
    List<Subject> subjects = new ArrayList<>();
    Context context;
    Fragment fragment;


    public SubjectListAdapter(Context context, Fragment fragment, List<Subject> subjects) {
        this.context = context;
        this.fragment = fragment;
        this.subjects = subjects;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.subjectview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectListAdapter.SubjectViewHolder vh, int position) {
        Subject subject = subjects.get(position);
        vh.title.setText(subject.getTitle());

        // colWidth is used both to work out the column count and as the assumed height of each
        // grid row.
        int colWidth = 160, numOfCol, numOfRow;
        numOfCol = Utilities.calculateNoOfColumns(context, colWidth);
        // Rows are rounded up. For example, 7 themes in 3 columns gives 7/3 = 2, and the remainder
        // 1 adds a third row.
        numOfRow = (subject.getThemes().size() / numOfCol);
        if (subject.getThemes().size() % numOfCol > 0) {
            numOfRow++;
        }

        GridLayoutManager lm = new GridLayoutManager(context, numOfCol);

        vh.grid.setLayoutManager(lm);
        vh.grid.setAdapter(new ThemeViewAdapter(context, subject.getThemes(),fragment));

        ViewGroup.LayoutParams params = vh.grid.getLayoutParams();
        // The height is the row count times 160, converted from dp to pixels; with 3 rows, 480 dp
        // is passed to dpToPixel.
        params.height = (int) Utilities.dpToPixel(colWidth * numOfRow, context);
        vh.grid.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.subject_title_text)
        TextView title;
        @BindView(R.id.subject_theme_grid)
        RecyclerView grid;

        public SubjectViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
