/*
 * Shows badges as rows with an image, a count line and a name picked for the current app language.
 * Each holder keeps its badge and context, and a tap opens a check-in dialog for a badge with a
 * level or a badge dialog otherwise, shown through the fragment manager of the hosting MainBase
 * activity. The context handed to the adapter therefore has to be a MainBase, or the cast in the
 * tap handler fails.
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
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Badge;
import calvovo.ctf.smartlearning.dialog.BadgeDialog;
import calvovo.ctf.smartlearning.dialog.CheckInDialog;
import calvovo.ctf.smartlearning.util.ImageUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;

import java.util.List;

public class BadgeListAdapter extends RecyclerView.Adapter<BadgeListAdapter.BadgeViewHolder>{

    List<Badge> badges;
    Context context;
    LayoutInflater inflater;

    public BadgeListAdapter(Context context, List<Badge> badges){
        this.badges = badges;
        this.context = context;

        // The inflater is made once here and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeViewHolder(inflater.inflate(R.layout.badge_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        // All per-row work happens in the holder's setup, which also stores the context for the
        // click handler.
        holder.setup(context, badges.get(position));
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    static class BadgeViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.badge_item_image)
        ImageView image;
        @BindView(R.id.badge_item_amount)
        TextView amount;
        @BindView(R.id.badge_item_name)
        TextView name;

        View v;

        Badge badge;
        Context context;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebinds this holder to badge b, replacing the stored badge and context that the click
         * listener reads when tapped.
         */
        public void setup(final Context context, Badge b) {
            badge = b;
            this.context = context;

            // A badge with a level gets its count formatted into the Days_Badge string; any other
            // badge passes the count straight to setText.
            if(b.getLevel() != null){
                amount.setText(String.format(context.getString(R.string.Days_Badge), badge.getPivot().getCount()));
            }
            else{
                amount.setText(badge.getPivot().getCount());
            }

            // Only en, zh-HK and zh-CN are matched, ignoring case; for any other language the name
            // is not set, so a reused row keeps its earlier name.
            if(LocaleHelper.lang.equalsIgnoreCase("en"))
                name.setText(badge.getNameEn());
            else if(LocaleHelper.lang.equalsIgnoreCase("zh-HK"))
                name.setText(badge.getNameZhHant());
            else if(LocaleHelper.lang.equalsIgnoreCase("zh-CN"))
                name.setText(badge.getNameZhHans());

            // ImageUtil maps the badge's image value to a drawable resource.
            image.setImageResource(ImageUtil.getBadgetResouces(badge.getImage()));

            // The listener reads the badge field at tap time, and setup overwrites that field on
            // each bind, so a reused row opens its current badge.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(badge.getLevel() != null){
                        // The cast needs the stored context to be a MainBase; the tag string
                        // labels the dialog in that fragment manager.
                        CheckInDialog.newInstance(badge).show(((MainBase) context).getSupportFragmentManager(), "Check-in Dialog");
                    }
                    else {
                        BadgeDialog.newInstance(badge).show(((MainBase) context).getSupportFragmentManager(), "Badge Dialog");
                    }
                }
            });

        }
    }
}
