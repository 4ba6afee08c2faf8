/*
 * Shows one numbered line per quiz question, saying whether it was answered or, when correctness
 * results are given, whether it was right. getView inflates or reuses the row, rebinds the
 * adapter's text field to it, restores the default color and then writes the text.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;

import java.util.List;

public class QuestionListAdapter  extends ArrayAdapter<Boolean> {

    /**
     * The field sits on the adapter rather than on a holder, so it points at whichever row getView
     * bound last.
     */
    @BindView(R.id.question_list_text) TextView text;

    List<Boolean> ans;
    List<Boolean> correctness = null;
    private ColorStateList defaultTextColors;
    Context context;

    public QuestionListAdapter(@NonNull Context context, int resource, @NonNull List<Boolean> objects) {
        super(context, resource, objects);
        this.ans = objects;
        this.context = context;
    }
    public QuestionListAdapter(@NonNull Context context, int resource, @NonNull List<Boolean> objects, @NonNull List<Boolean> correctness) {
        super(context, resource, objects);
        this.ans = objects;
        this.context = context;
        this.correctness = correctness;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup p) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ans_list_item_layout, p, false);
            // The text colors captured from the first inflated row are restored on each call,
            // clearing a green or red color left on a recycled row that last showed a result.
            defaultTextColors = ((TextView) convertView.findViewById(R.id.question_list_text)).getTextColors();
        }

        ButterKnife.bind(this, convertView);
        if (defaultTextColors != null) {
            text.setTextColor(defaultTextColors);
        }
        text.setText((position + 1) + ": " + (getItem(position) ? context.getString(R.string.Completed) : context.getString(R.string.Incomplete)));

        // Correctness is applied only when its list matches the answers in size, and a null entry
        // keeps the completion text. With correctness true, row 0 reads "1: " plus the Correct
        // string in the color #89a80d.
        if (correctness != null && correctness.size() == ans.size()  ){
            if (correctness.get(position)!=null){
                text.setTextColor(Color.parseColor(correctness.get(position)?"#89a80d":"Red"));
                text.setText((position + 1) + ": " + (correctness.get(position) ? context.getString(R.string.Correct) : context.getString(R.string.Incorrect)));
            }
        }


        return convertView;
    }
}
