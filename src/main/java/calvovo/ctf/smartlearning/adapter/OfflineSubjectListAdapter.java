/*
 * Lays out each subject's themes as a grid sized to show all of them, with the subject title
 * hidden. For each row it asks Utilities for a column count, rounds the theme count up to whole
 * rows and gives the grid an OfflineThemeViewAdapter. It then fixes the grid height at 160 dp per
 * row.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import calvovo.ctf.smartlearning.data.Subject;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.List;

public class OfflineSubjectListAdapter extends SubjectListAdapter{
    Context c = context; // the parent keeps the context as "context"; this body reads it as "c"
    public OfflineSubjectListAdapter(Context c, Fragment fragment, List<Subject> subjects) {
        super(c, fragment, subjects);
    }

    @Override
    public void onBindViewHolder(final SubjectViewHolder vh, int position) {
        final Subject subject = subjects.get(position);

        vh.title.setText(subject.getTitle());
        vh.title.setVisibility(View.GONE);

        //Set up theme grid view
        int colWidth = 160;
        int numOfCol = Utilities.calculateNoOfColumns(c, colWidth);
        int numOfRow = subject.getThemes().size()/numOfCol;

        // Rounds up. For example, 7 themes in 3 columns give 7 / 3 = 2 rows plus 1 for the
        // remainder, so 3 rows and a height of 480 dp; no themes give a height of 0.
        if(subject.getThemes().size() % numOfCol > 0){
            numOfRow += 1;
        }

        GridLayoutManager lm = new GridLayoutManager(c, numOfCol);
        vh.grid.setLayoutManager(lm);
        vh.grid.setAdapter(new OfflineThemeViewAdapter(c, subject.getThemes(), fragment));

        ViewGroup.LayoutParams params = vh.grid.getLayoutParams();
        params.height = (int)Utilities.dpToPixel(colWidth * numOfRow, c);
        vh.grid.setLayoutParams(params);
    }
}
