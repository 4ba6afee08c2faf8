/*
 * Shows a list of users as rows of the confirmed-exam trainee layout, each row giving the user's
 * name with its notice icon hidden. Tapping a row hands that user to the owning fragment's
 * openExamList. The adapter keeps the list it was given, and its row count is that list's size.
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
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.fragment.exam.AdminAssignListFrag;

import java.util.List;

public class AdminAssignListAdapter extends RecyclerView.Adapter<AdminAssignListAdapter.ConfirmExamTraineeItemView> {

    List<User> admins;
    Context context;
    AdminAssignListFrag frag;

    public AdminAssignListAdapter(Context context, List<User> admins, AdminAssignListFrag frag) {
        this.admins = admins;
        this.context = context;
        this.frag = frag;
    }

    @Override
    public ConfirmExamTraineeItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // list while leaving it to the RecyclerView to attach the row.
        return new ConfirmExamTraineeItemView(LayoutInflater.from(context).inflate(R.layout.confirmed_exam_trainee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConfirmExamTraineeItemView holder, final int position) {
        try{
            holder.name.setText(getItem(position).name);
            // The icon is hidden on every bind, so a reused row never shows it.
            holder.icon.setVisibility(View.GONE);

            // The tap looks the user up with the position this row was last bound with.
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag.openExamList(getItem(position));
                }
            });
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    public User getItem(int i) {
        return admins.get(i);
    }

    @Override
    public int getItemCount() {
        return admins.size();
    }

    /**
     * v holds the whole row so the adapter can put a click listener on it; name and icon are
     * filled by ButterKnife.bind in the constructor.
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
