/*
 * Lists trainees with their name, email and a check box that mirrors whether the owning fragment
 * holds each trainee as selected. Tapping a row toggles its box, and each check change adds or
 * removes that trainee through the fragment, so the fragment's selection is the state all rows
 * share. Binding reads that selection back with traineeExist, so a recycled row shows the choice
 * made for its current trainee rather than for the one it showed before.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.fragment.management.AssignTraineeFrag;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.List;

public class AssignTraineesListAdapter extends RecyclerView.Adapter<AssignTraineesListAdapter.TraineesInfoItemView> {

    List<Trainee> trainees;
    Context context;
    AssignTraineeFrag frag;

    public AssignTraineesListAdapter(Context context, List<Trainee> trainees, AssignTraineeFrag frag) {
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
    }

    @Override
    public TraineesInfoItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.assign_trainee_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TraineesInfoItemView holder, final int position) {
        try{

                // trainee is final so both listeners below can capture it.
                final Trainee trainee = getItem(position);
                holder.name.setText(Utilities.getTraineeName(trainee));
                // A trainee without a user gets an empty email instead of reading a field of null.
                holder.email.setText(trainee.user != null ? trainee.user.email : "");

                holder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling fires the box's change listener, so a tap anywhere on the row
                        // adds or removes the trainee just as a tap on the box does.
                        holder.checkBox.toggle();
                    }
                });

                // This listener replaces the one from the row's earlier bind before the state is
                // restored below, so the setChecked call may report this trainee to the fragment
                // with the state it already has.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            frag.addSelectedTrainee(trainee);
                        else
                            frag.removeSelectedTrainee(trainee);
                    }
                });

            // Restores the box from the fragment's selection; for example, a trainee checked,
            // scrolled away and rebound shows checked again.
            holder.checkBox.setChecked(frag.traineeExist(trainee));
        }catch (Exception e){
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
     * v keeps the whole row for the click listener; the three views are filled by
     * ButterKnife.bind.
     */
    class TraineesInfoItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.trainee_name_text)
        TextView name;
        @BindView(R.id.trainee_checkbox)
        CheckBox checkBox;
        @BindView(R.id.trainee_email_text)
        TextView email;


        View v;

        public TraineesInfoItemView(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
