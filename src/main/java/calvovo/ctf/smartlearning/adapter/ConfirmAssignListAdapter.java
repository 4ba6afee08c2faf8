/*
 * Shows a read-only list of trainees, each row giving the trainee's name and email with no click
 * handling. The adapter keeps the list it is given, and the row count is that list's size.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.util.Utilities;

import java.util.List;

public class ConfirmAssignListAdapter extends RecyclerView.Adapter<ConfirmAssignListAdapter.TraineesInfoItemView> {

    List<Trainee> trainees;
    Context context;

    public ConfirmAssignListAdapter(Context context, List<Trainee> trainees) {
        this.trainees = trainees;
        this.context = context;
    }

    @Override
    public TraineesInfoItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while the layout params
        // still come from parent.
        return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.confirm_assign_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TraineesInfoItemView holder, final int position) {
        try{

                Trainee trainee = getItem(position);
                // The display name comes from Utilities.getTraineeName rather than a single field
                // of the trainee.
                holder.name.setText(Utilities.getTraineeName(trainee));
                // A trainee with no user shows an empty email, so a recycled row
                // does not keep its old text.
                holder.email.setText(trainee.user != null ? trainee.user.email : "");



        }catch (Exception e){
          // An exception while binding is printed and the row keeps whatever text it had.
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
     * name and email are filled by ButterKnife.bind in the constructor; v keeps the whole row.
     */
    class TraineesInfoItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.trainee_name_text)
        TextView name;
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
