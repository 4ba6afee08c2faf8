/*
 * Shows a list of trainees awaiting approval and hands a tapped trainee to the owning
 * enrollment-confirmation fragment. The RecyclerView asks onCreateViewHolder to inflate a row for
 * each holder. onBindViewHolder fills in the name from the shared trainee list and attaches the
 * click handler. getItem and getItemCount read that same list, so it must not change without the
 * adapter being notified.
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
import calvovo.ctf.smartlearning.fragment.management.ConfirmOfflineCourseEnrollmentUserListFrag;

import java.util.List;

public class PendingApproveUserListAdapter extends RecyclerView.Adapter<PendingApproveUserListAdapter.PendingUserItemView>{
    Context context;
    List<User> trainees;
    ConfirmOfflineCourseEnrollmentUserListFrag frag;

    public PendingApproveUserListAdapter(Context context, List<User> trainees, ConfirmOfflineCourseEnrollmentUserListFrag frag){
        super();
        this.trainees = trainees;
        this.context = context;
        this.frag = frag;
    }

    @NonNull
    @Override
    public PendingApproveUserListAdapter.PendingUserItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout parameters but
        // leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.confirmed_exam_trainee_item, parent, false);
        PendingApproveUserListAdapter.PendingUserItemView view = new PendingApproveUserListAdapter.PendingUserItemView(v);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull PendingApproveUserListAdapter.PendingUserItemView holder, final int position) {
        try {
            User user = getItem(position);
            holder.name.setText(user.name);
            // The notice icon is hidden on each bound row, so the shared row layout shows only the
            // name here.
            holder.icon.setVisibility(View.GONE);

            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is looked up again on click, so accept
                    // receives whatever user the list holds at that index when the row is tapped.
                    frag.accept(getItem(position));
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
