/*
 * Lists mock exams, showing each one's title, creation day, and redo and finish markers that
 * depend on whether its quiz is completed. Tapping a row opens the exam's detail, but only when
 * the fragment given to the constructor is a MockExamListFrag. getItem is the single lookup into
 * the list.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.fragment.mockexam.MockExamListFrag;

import java.util.List;

public class MockExamListAdapter extends RecyclerView.Adapter<MockExamListAdapter.MockExamItemViewHolder> {
    /**
     * These fields are protected so subclasses can read them.
     */
    protected Context context;
    protected List<MockExam> mockExams;
    protected Fragment fragment;

    public MockExamListAdapter(Context context, List<MockExam> mockExams, Fragment fragment) {
        this.context = context;
        this.mockExams = mockExams;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public MockExamListAdapter.MockExamItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MockExamListAdapter.MockExamItemViewHolder(LayoutInflater.from(context).inflate(R.layout.mock_exam_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MockExamListAdapter.MockExamItemViewHolder holder, int position) {
        final MockExam item = getItem(position);

        holder.title.setText(item.getTitle());
        // Only the part of createdAt before the first space is shown.
        holder.date.setText(item.getCreatedAt().split(" ")[0]);
        // Both markers read the same completed flag, so they appear together when the quiz is
        // completed; otherwise both are INVISIBLE and keep their space.
        holder.redo.setVisibility(item.getQuiz().getCompleted() ? View.VISIBLE : View.INVISIBLE);
        holder.finish.setVisibility(!item.getQuiz().getCompleted() ? View.INVISIBLE : View.VISIBLE);

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other fragment type, a click does nothing.
                if (fragment instanceof MockExamListFrag){
                    ((MockExamListFrag)fragment).openMockExamDetail(item);
                }
            }
        });
    }

    public MockExam getItem(int pos) {
        return mockExams.get(pos);
    }

    @Override
    public int getItemCount() {
        return mockExams.size();
    }

    /**
     * As a static class, this holder keeps no reference to the adapter.
     */
    static class MockExamItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.mock_exam_title)
        TextView title;

        @BindView(R.id.mock_exam_data)
        TextView date;

        @BindView(R.id.mock_exam_redo_ide)
        LinearLayout redo;

        @BindView(R.id.mock_exam_finish_ide)
        LinearLayout finish;

        View v;

        public MockExamItemViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }

    }
}
