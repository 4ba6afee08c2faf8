/*
 * Shows themes as cards with a title and an icon image loaded through Glide. Tapping a card opens
 * that theme, but only when the fragment given to the constructor is a CourseListFrag; with any
 * other fragment the tap does nothing.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.util.List;

public class ThemeViewAdapter extends RecyclerView.Adapter<ThemeViewAdapter.themeViewHolder> {

    protected Context context;
    protected List<Theme> themes;
    /**
     * Public so other code can set the fragment that receives theme taps.
     */
    public Fragment fragment;

    public ThemeViewAdapter(Context context, List<Theme> themes, Fragment fragment) {
        this.context = context;
        this.themes = themes;
        this.fragment = fragment;
    }

    @Override
    public themeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new themeViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(themeViewHolder holder, int position) {
        final Theme theme = themes.get(position);
        holder.name.setText(theme.getTitle());

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An instanceof check guards the cast; a null fragment fails it and is ignored.
                if(fragment instanceof CourseListFrag)
                    ((CourseListFrag) fragment).openTheme(theme);
            }
        });
        if (theme.getIconUrl() != null) {
            RequestOptions requestOptions = new RequestOptions();
            // Center-crops and then rounds the corners with radius 5. This replaces the plain
            // centerCrop requested in the chain, since apply takes the transforms from these
            // options.
            requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));
            GlideApp.with(context).load(theme.getIconUrl())
                    .centerCrop()
                    .apply(requestOptions)
                    .placeholder(R.color.ctf_grey).fallback(R.color.ctf_grey).error(R.color.ctf_grey)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image);
        } else {
            // Clearing first cancels any load still pending on a recycled holder, so it cannot
            // later overwrite the grey placeholder set below.
            GlideApp.with(context).clear(holder.image);
            holder.image.setImageResource(R.color.ctf_grey);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }


    class themeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.theme_name)
        TextView name;
        @BindView(R.id.theme_image)
        ImageView image;
        /**
         * The card's root view, which receives the click listener.
         */
        View v;

        public themeViewHolder(View v) {
            super(v);
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }
}
