/*
 * Lists trainees by name for an exam view, flagging rows with a notice icon when the list's status
 * is confirmed and the trainee has pending cancels. Tapping a row passes that trainee to the
 * ExamOpenInterface's openConfirmInfo. The status is fixed per adapter, so one list shows icons
 * either for any trainee with pending cancels or for none.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.myinterface.ExamOpenInterface;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.List;

public class ConfirmedExamTraineesListAdapter extends RecyclerView.Adapter<ConfirmedExamTraineesListAdapter.ConfirmExamTraineeItemView> {

    List<Trainee> trainees;
    Context context;
    ExamOpenInterface frag;
    String status;

    public ConfirmedExamTraineesListAdapter(Context context, List<Trainee> trainees, ExamOpenInterface frag) {
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
        // Without a status argument the list counts as pending, so no icon is ever shown.
        this.status = "pending";
    }

    public ConfirmedExamTraineesListAdapter(Context context, List<Trainee> trainees, ExamOpenInterface frag, String status) {
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
        this.status = status;
    }

    @Override
    public ConfirmExamTraineeItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConfirmExamTraineeItemView(LayoutInflater.from(context).inflate(R.layout.confirmed_exam_trainee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConfirmExamTraineeItemView holder, final int position) {
        try{
            holder.name.setText(Utilities.getTraineeName(getItem(position)));
            // For example, status confirmed with pendingCancelCount 2 shows the icon, a count of 0
            // hides it, and status pending hides it whatever the count; a null status throws here
            // and the catch below prints it.
            if(status.equals("confirmed") && getItem(position).pendingCancelCount > 0)
                holder.icon.setVisibility(View.VISIBLE);
            else
                holder.icon.setVisibility(View.GONE);

            // The tap looks the trainee up by the position this row was last bound with.
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag.openConfirmInfo(getItem(position));
                }
            });
        }catch (Exception e){
          // An exception while binding is printed, leaving the row as far as it was set.
          e.printStackTrace();
        }
    }

    public Trainee getItem(int i) {
        return trainees.get(i);
    }

    @Override
    public int getItemCount() {
        return trainees.size();
    }

    /**
     * v keeps the whole row for its click listener; name and icon are filled by ButterKnife.bind.
     */
    class ConfirmExamTraineeItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.trainee_name_text)
        TextView name;
        @BindView(R.id.trainee_notice_icon)
        ImageView icon;

        View v;

        public ConfirmExamTraineeItemView(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
