/*
 * Shows one row per MockExam in a RecyclerView, summarising the last attempt, the attempt count,
 * the pass flag and an average percentage. onCreateViewHolder inflates the row layout, and the
 * holder binds its views. onBindViewHolder fills those views from the item at that position and
 * routes a tap to the hosting fragment's openMockExamAttempts. The list is held by reference, so
 * the count and the items follow whatever the caller puts in it.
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
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.fragment.mockexam.MockExamProgressFrag;

import java.util.ArrayList;

public class MockExamProgressListAdapter extends RecyclerView.Adapter<MockExamProgressListAdapter.MockExamProgressItemViewHolder>{
    protected Context context;
    protected Fragment fragment;
    protected ArrayList<MockExam> mockExams;

    static class MockExamProgressItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mock_exam_title) TextView title;
        @BindView(R.id.mock_exam_date) TextView date;
        @BindView(R.id.mock_exam_mark) TextView mark;
        @BindView(R.id.mock_exam_attempt) TextView attempt;
        @BindView(R.id.mock_exam_pass) TextView pass;
        @BindView(R.id.mock_average_score) TextView averageScore;
        View v;

        public MockExamProgressItemViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }

    /**
     * fragment must be a MockExamProgressFrag, because each row's click handler casts it to that
     * type.
     */
    public MockExamProgressListAdapter(Context context, Fragment fragment, ArrayList<MockExam> mockExams){
        this.context = context;
        this.mockExams = mockExams;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public MockExamProgressItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MockExamProgressItemViewHolder(LayoutInflater.from(context).inflate(R.layout.mock_exam_progress_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MockExamProgressItemViewHolder holder, int position) {
        final MockExam item = getItem(position);

        holder.title.setText(item.getTitle());

        if(item.getAttempts() != null && item.getAttempts().size() > 0){
            holder.date.setVisibility(View.VISIBLE);
            // Takes the creation time of the last attempt in the list and keeps only the text
            // before its first space.
            holder.date.setText(item.getAttempts().get(item.getAttempts().size() - 1).getCreatedAt().split(" ")[0]);
        }else{
            holder.date.setVisibility(View.INVISIBLE);
        }

        // One flag drives the four summary lines below: with a null or empty attempts list, each
        // of them shows "N/A" instead of data.
        final boolean noAttempts = item.getAttempts() == null || item.getAttempts().size() == 0;
        holder.mark.setText(context.getString(R.string.latest_) + (noAttempts ? "N/A" : item.attempts.get(item.attempts.size() - 1).score + "/" + item.getQuiz().getFullMarks()));
        holder.attempt.setText(context.getString(R.string.attempt_) + (noAttempts ? "N/A" : item.getAttempts().size()));
        holder.pass.setText(context.getString(R.string.pass_) + (noAttempts ? "N/A" : item.getPassed()));
        // The average is scaled to a whole percentage of the quiz's full marks. For example, an
        // average of 15 on a 20-mark quiz gives 15 * 100 / 20 = 75 and shows "75%"; the int cast
        // drops any fraction.
        holder.averageScore.setText(!noAttempts ? String.format("%d",(int)(item.getAverageScore() * 100 / item.getQuiz().getFullMarks())) + "%" : "N/A");

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MockExamProgressFrag) fragment).openMockExamAttempts(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mockExams.size();
    }

    public MockExam getItem(int pos) {
        return mockExams.get(pos);
    }
}
