/*
 * Lists the past attempts of one mock exam. Each row shows an attempt number, the date, the score
 * against the quiz's full marks, and a pass or fail mark judged by the quiz's passing marks.
 * Tapping a row asks the hosting MainBase activity to open that attempt. The MockExam passed in
 * supplies the marks for every row.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.MockExam;

import java.util.List;

public class MockExamAttemptsListAdapter extends RecyclerView.Adapter<MockExamAttemptsListAdapter.AttemptsItem> {

    Context context;
    List<Attempt> attempts;
    MockExam mockExam;

    public MockExamAttemptsListAdapter(Context context, List<Attempt> attempts, MockExam mockExam) {
        this.context = context;
        this.attempts = attempts;
        this.mockExam = mockExam;
    }

    @NonNull
    @Override
    public AttemptsItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttemptsItem(LayoutInflater.from(context).inflate(R.layout.mock_exam_attempt_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttemptsItem holder, int position) {
        final Attempt attempt = attempts.get(position);
        // Numbers are one-based list positions, not a field of the Attempt, so position 0 shows
        // "1" and the numbering follows list order.
        holder.num.setText((position + 1) + "");
        // Only the part of createdAt before the first space is shown.
        holder.date.setText(context.getString(R.string.date_, attempt.getCreatedAt().split(" ")[0]));
        // The score is formatted as score, slash, full marks; a score of 7 with full marks of 10
        // gives "7/10" inside the score_ string.
        holder.score.setText(context.getString(R.string.score_, attempt.getScore() + "/" + mockExam.getQuiz().getFullMarks()));
        // A score equal to the passing mark counts as a pass: with passing marks 6, a score of 6
        // shows pass with the confirm icon, and 5 shows fail with the close icon.
        if (attempt.getScore() >= mockExam.getQuiz().getPassingMarks()) {
            holder.passfail.setText(R.string.pass);
            holder.passfailIcon.setImageResource(R.drawable.icon_confirm);
        } else {
            holder.passfail.setText(R.string.Fail);
            holder.passfailIcon.setImageResource(R.drawable.btn_close);
        }

        // The click casts context to MainBase, so the adapter must be built with a MainBase
        // activity as its context, or a click throws ClassCastException.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainBase)context).openMockExamPastAttempt(attempt);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attempts.size();
    }

    class AttemptsItem extends RecyclerView.ViewHolder {

        @BindView(R.id.attempt_num_text)
        TextView num;

        @BindView(R.id.attempt_date_text)
        TextView date;

        @BindView(R.id.attempt_score_text)
        TextView score;

        @BindView(R.id.attempt_passfail_text)
        TextView passfail;

        @BindView(R.id.attempt_passfail_box)
        LinearLayout box;

        @BindView(R.id.attempt_passfail_icon)
        ImageView passfailIcon;

        View v;

        public AttemptsItem(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }

}
