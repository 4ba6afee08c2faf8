/*
 * Lists users, one row each with name, email and a checkbox, for choosing trainees in
 * ManagerAssignAgentFrag. Checking or unchecking a box calls addSelectedTrainee or
 * removeSelectedTrainee, so the fragment holds the selection. Each bind reads that selection back
 * through traineeExist, which keeps a recycled row's check state correct. When the fragment's
 * state is "enrolled", the checkboxes are hidden and rows cannot be toggled.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.fragment.management.ManagerAssignAgentFrag;

import java.util.List;

public class ManagerAssignAgentListAdapter extends RecyclerView.Adapter<ManagerAssignAgentListAdapter.AgentInfoItemView> {

    List<User> user;
    Context context;
    ManagerAssignAgentFrag frag;

    public ManagerAssignAgentListAdapter(Context context, List<User> user, ManagerAssignAgentFrag frag) {
        this.user = user;
        this.context = context;
        this.frag = frag;
    }

    @NonNull
    @Override
    public AgentInfoItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AgentInfoItemView(LayoutInflater.from(context).inflate(R.layout.assign_trainee_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AgentInfoItemView holder, final int position) {
        // Any exception during binding is printed and swallowed, so the row may be left partly
        // filled instead of crashing the list.
        try {
            final User user = getItem(position);
            holder.name.setText(user.name);
            holder.email.setText(user.email);
            // A tap anywhere on the row toggles the checkbox only while the checkbox is visible;
            // the toggle then runs the checked-change listener below.
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.getVisibility() == View.VISIBLE) {
                        holder.checkBox.toggle();
                    }
                }
            });

            // The new listener must be attached before setChecked below. Otherwise, restoring the
            // check state would fire the previous row's listener and add or remove the wrong user.
            // With this order, restoring the state re-adds or re-removes the current user.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        frag.addSelectedTrainee(user);
                    } else {
                        frag.removeSelectedTrainee(user);
                    }
                }
            });
            // In the "enrolled" state the checkbox is GONE, so the row click above does nothing; a
            // null state throws here and is caught above.
            if (frag.state.equals("enrolled")) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(frag.traineeExist(user));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the user at a position; an out-of-range position throws IndexOutOfBoundsException.
     */
    public User getItem(int position) {
        return user.get(position);
    }

    @Override
    public int getItemCount() {
        return user.size();
    }

    class AgentInfoItemView extends RecyclerView.ViewHolder {

        @BindView(R.id.trainee_name_text)
        TextView name;

        @BindView(R.id.trainee_checkbox)
        CheckBox checkBox;

        @BindView(R.id.trainee_email_text)
        TextView email;

        View v;

        public AgentInfoItemView(@NonNull View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
