/*
 * Shows trainees for an offline course and passes a tapped trainee to a listener through
 * openConfirmInfo. Rows are inflated from the same trainee item layout as the approval list. Each
 * bind sets the name, hides the notice icon and attaches a click handler. getItem and getItemCount
 * read the one trainee list given to the constructor.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.myinterface.OfflineCourseOpenInterface;

import java.util.List;

public class PendingUserListAdapter extends RecyclerView.Adapter<PendingUserListAdapter.PendingUserItemView>{
    Context context;
    List<User> trainees;
    OfflineCourseOpenInterface frag;

    /**
     * Status string chosen at construction; the three-argument constructor sets it to "pending".
     */
    String status;

    public PendingUserListAdapter(Context context, List<User> trainees, OfflineCourseOpenInterface frag){
        super();
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
        this.status = "pending";
    }

    public PendingUserListAdapter(Context context, List<User> trainees, OfflineCourseOpenInterface frag, String status){
        super();
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
        this.status = status;
    }

    @NonNull
    @Override
    public PendingUserListAdapter.PendingUserItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false keeps the parent's layout parameters while the
        // RecyclerView decides when to attach the row.
        View v = LayoutInflater.from(context).inflate(R.layout.confirmed_exam_trainee_item, parent, false);
        PendingUserListAdapter.PendingUserItemView view = new PendingUserListAdapter.PendingUserItemView(v);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull PendingUserListAdapter.PendingUserItemView holder, final int position) {
        try {
            User user = getItem(position);
            holder.name.setText(user.name);
            holder.icon.setVisibility(View.GONE);

            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is resolved again at click time, so the
                    // listener receives the user at that index in the list when the row is tapped.
                    frag.openConfirmInfo(getItem(position));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public User getItem(int pos){
        return trainees.get(pos);
    }

    @Override
    public int getItemCount() {
        return trainees.size();
    }

    static class PendingUserItemView extends RecyclerView.ViewHolder{
        View v;

        @BindView(R.id.trainee_name_text) TextView name;
        @BindView(R.id.trainee_notice_icon) ImageView icon;

        public PendingUserItemView(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
