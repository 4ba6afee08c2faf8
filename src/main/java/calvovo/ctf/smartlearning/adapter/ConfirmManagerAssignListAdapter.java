/*
 * Shows a read-only list of users in the confirm-assign row layout, each row giving the user's
 * name and email straight from the user's fields. Rows take no clicks, and the row count is the
 * size of the list the adapter was given.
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
import calvovo.ctf.smartlearning.data.User;

import java.util.List;

public class ConfirmManagerAssignListAdapter extends RecyclerView.Adapter<ConfirmManagerAssignListAdapter.TraineesInfoItemView> {

    List<User> trainees;
    Context context;

    public ConfirmManagerAssignListAdapter(Context context, List<User> trainees) {
        this.trainees = trainees;
        this.context = context;
    }

    @Override
    public TraineesInfoItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the trainee confirm list, and passes attachToRoot false so
        // the RecyclerView attaches the row.
        return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.confirm_assign_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TraineesInfoItemView holder, final int position) {
        try{

                User trainee = getItem(position);
                // Name and email are set straight from the user, so a null value goes to setText
                // as is.
                holder.name.setText(trainee.name);
                holder.email.setText(trainee.email);



        }catch (Exception e){
          // An exception while binding is printed and the row keeps what was set before it.
          e.printStackTrace();
        }
    }

    public User getItem(int i) {
        return trainees.get(i);
    }

    @Override
    public int getItemCount() {
        return trainees.size();
    }

    /**
     * name and email are filled by ButterKnife.bind in the constructor; v holds the whole row.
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
