/*
 * Lists quiz attempts with their score and date, and opens an attempt's record when tapped.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the attempt list given to
 * the constructor. A tap is forwarded to the host activity only when the adapter was built for a
 * QuizRecordFrag.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizRecordFrag;

import java.util.List;

public class QuizAttempListAdapter extends RecyclerView.Adapter<QuizAttempListAdapter.AttemptItemViewHolder> {

    protected Context context;
    protected List<Attempt> Attempts;
    protected Fragment     fragment;

    public QuizAttempListAdapter(Context context, List<Attempt> Attempts, Fragment fragment) {
        this.context = context;
        this.Attempts = Attempts;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public QuizAttempListAdapter.AttemptItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.quiz_record_item_layout, parent, false);

        return new QuizAttempListAdapter.AttemptItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizAttempListAdapter.AttemptItemViewHolder holder, int position) {
        Attempt item = getItem(position);
        // The title joins the localized Score label and the score, so a score of 80 shows that
        // label, a colon and 80.
        holder.title.setText(context.getString(R.string.Score) + ": " + item.score);
        // The creation time is cut at the first space and only the first piece is shown, so "A B"
        // shows "A" and a value without a space is shown whole.
        holder.date.setText(item.getCreatedAt().split(" ")[0]);
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other fragment the tap does nothing; otherwise the context must be a
                // MainBase for the cast to succeed.
                if (fragment instanceof QuizRecordFrag) {
                    ((MainBase) context).openQuizRecord(item);
                }
            }
        });
    }

    public Attempt getItem(int pos) { return Attempts.get(pos); }

    @Override
    public int getItemCount() { return Attempts.size(); }

    static class AttemptItemViewHolder extends RecyclerView.ViewHolder {
        View v;
        @BindView(R.id.quiz_record_title) TextView title;
        @BindView(R.id.quiz_record_date)  TextView date;

        public AttemptItemViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }
}
