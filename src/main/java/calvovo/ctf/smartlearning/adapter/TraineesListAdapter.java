/*
 * Shows trainees in a RecyclerView and gives each trainee one of three row layouts with click
 * handlers that suit it. getItemViewType picks the kind: 0 when there is no manager id, 1 when
 * there is a manager but the trainee is not confirmed, and 2 when confirmed. A non-negative
 * forceType overrides this kind for every row. onCreateViewHolder inflates the layout for that
 * kind. onBindViewHolder fills in the name and the optional expiry, then attaches listeners that
 * open a trainee info dialog or, for kind 1, ask for confirmation and enqueue a background work
 * request. The dialogs cast the context to MainBase, so the adapter expects that activity type.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.dialog.TraineeInfoDialog;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ConfirmTraineeWork;

import java.util.List;

public class TraineesListAdapter extends RecyclerView.Adapter<TraineesListAdapter.TraineesInfoItemView> {

    /**
     * Backs getItem and getItemCount; every bind and click reads from it by position.
     */
    List<Trainee> trainees;
    Context context;
    /**
     * The value -1 means no override. Any value of 0 or more is returned as the view type for
     * every row, so forceType 2 shows all trainees as confirmed rows.
     */
    int forceType = -1;

    public TraineesListAdapter(Context context, List<Trainee> trainees) {
        this.trainees = trainees;
        this.context = context;
    }

    public TraineesListAdapter(Context context, List<Trainee> trainees, int forceType) {
        this.trainees = trainees;
        this.context = context;
        this.forceType = forceType;
    }

    @Override
    public TraineesInfoItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases match the kinds returned by getItemViewType; any other value falls back to the
        // plain info layout.
        switch (viewType) {
            case 0:
                return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.trainee_info_item, parent, false));
            case 1:
                return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.accepted_trainee_item, parent, false));
            case 2:
                return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.confirmed_trainee_item, parent, false));
        }
        return new TraineesInfoItemView(LayoutInflater.from(context).inflate(R.layout.trainee_info_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (forceType >= 0)
            return forceType;

        Trainee trainee = getItem(position);
        // The manager check comes first, so the confirmed flag is read only for trainees that have
        // a manager id.
        if (trainee.getManagerId() == null) {
            return 0;
        }
        if (trainee.getConfirmed())
            return 2;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(TraineesInfoItemView holder, final int position) {
        Trainee trainee = getItem(position);
        holder.name.setText(Utilities.getTraineeName(trainee));
        // Only some layouts contain validDate, hence the null check. Just the expiry up to its
        // first space is shown, so an expiry "A B" displays "A".
        if (holder.validDate != null && trainee.getExpiry() != null)
            holder.validDate.setText(trainee.getExpiry().split(" ")[0]);

        // The kind is computed again so that each layout gets listeners only for the views it
        // holds. With forceType set, this follows the forced kind and not the trainee's own state.
        switch (getItemViewType(position)) {
            case 0:
                holder.infoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraineeInfoDialog dialog;
                        // getItem runs at click time with the position captured when the row was
                        // bound, so the dialog shows whichever trainee is at that position then.
                        dialog = TraineeInfoDialog.newInstance(getItem(position));
                        dialog.show(((MainBase) context).getSupportFragmentManager(), "Trainee Info");
                    }
                });
                break;
            case 1:
                holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The work is enqueued only from the positive button; Dismiss just closes
                        // the dialog.
                        new MaterialDialog.Builder(context)
                                .title(R.string.Confirmregistration)
                                .content(R.string.Haveyousuccessfullycontactedthetrainee)
                                .positiveText(R.string.Confirm)
                                .negativeText(R.string.Dismiss)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The trainee id is turned into a string and put in the
                                        // work input under the key "id".
                                        Data data = new Data.Builder().putString("id", ""+getItem(position).getId()).build();
                                        // The id goes out as a one-time WorkManager request
                                        // through WorkUtil, so the confirmation runs in the
                                        // background, not inside the click handler.
                                        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(ConfirmTraineeWork.class).setInputData(data).build());
                                    }
                                }).build().show();
                    }
                });
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraineeInfoDialog dialog;
                        dialog = TraineeInfoDialog.newInstance(getItem(position));
                        dialog.show(((MainBase) context).getSupportFragmentManager(), "Trainee Info");
                    }
                });
                break;
            case 2:
                // For confirmed rows the whole row is the click target, not a single button.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraineeInfoDialog dialog;
                        dialog = TraineeInfoDialog.newInstance(getItem(position));
                        dialog.show(((MainBase) context).getSupportFragmentManager(), "Trainee Info");
                    }
                });

                // The icon shows where the trainee came from: with a referral id it is
                // management_code, without one it is management_hottalent.
                if (getItem(position).getReferralId() != null)
                    holder.type.setImageResource(R.drawable.management_code);
                else
                    holder.type.setImageResource(R.drawable.management_hottalent);
                break;
        }
    }

    public Trainee getItem(int position) {
        return trainees.get(position);
    }

    @Override
    public int getItemCount() {
        return trainees.size();
    }

    class TraineesInfoItemView extends RecyclerView.ViewHolder {
        /**
         * Holds the inflated root view, which kind 2 uses as its click target.
         */
        View rootView;
        @BindView(R.id.trainee_name_text)
        TextView name;
        @BindView(R.id.trainee_info_btn)
        @Nullable
        CardView infoBtn;
        @BindView(R.id.trainee_accept_btn)
        @Nullable
        TextView acceptBtn;
        @Nullable
        @BindView(R.id.trainee_valid_date)
        TextView validDate;
        @Nullable
        @BindView(R.id.trainee_type_text)
        ImageView type;

        public TraineesInfoItemView(View itemView) {
            super(itemView);
            rootView = itemView;
            // Fills the annotated fields through the generated binding; optional views whose ids
            // are missing from this layout stay null.
            ButterKnife.bind(this, itemView);
        }
    }
}
