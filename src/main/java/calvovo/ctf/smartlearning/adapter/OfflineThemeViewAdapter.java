/*
 * Binds theme cells that show a title and an icon and open the next screen in whichever flow hosts
 * the grid. onBindViewHolder sets the title and attaches a click handler that checks the host
 * fragment's type. It then loads the icon with Glide or shows a grey cell. Each navigation branch
 * hides the host's children, replaces its child container with a screen built for the tapped theme
 * and adds the change to the back stack.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseListingFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineThemeFrag;
import calvovo.ctf.smartlearning.fragment.management.ManagerAssignOfflineCourseListingFrag;
import calvovo.ctf.smartlearning.fragment.management.ManagerAssignOfflineThemeFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutCourseListingFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutThemeFrag;
import calvovo.ctf.smartlearning.networking.GlideApp;

import java.util.List;

public class OfflineThemeViewAdapter extends ThemeViewAdapter{
    public OfflineThemeViewAdapter(Context context, List<Theme> themes, Fragment fragment) {
        super(context, themes, fragment);
    }

    @Override
    public void onBindViewHolder(final themeViewHolder holder, int position) {
        final Theme theme = themes.get(position);
        holder.name.setText(theme.getTitle());

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manager assignment listings open the assignment theme screen, check-in/out
                // listings open the check-in theme screen, and offline course listings open the
                // offline theme screen; any other host ignores the tap. Each branch casts the host
                // to RootFrag, so these listing types must extend it.
                if(fragment instanceof ManagerAssignOfflineCourseListingFrag){
                    final RootFrag frag = ((RootFrag) fragment);
                    frag.hideAll();

                    ManagerAssignOfflineThemeFrag newFrag = ManagerAssignOfflineThemeFrag.newInstance(theme);

                    FragmentManager fm = fragment.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // addToBackStack is set on the same transaction before commit, so pressing
                    // Back restores the listing.
                    ft.replace(frag.getChildFragID(), newFrag, "Manger Assign Offline Theme").addToBackStack(null).commit();
                } else if(fragment instanceof CheckInOutCourseListingFrag){
                    final RootFrag frag = ((RootFrag) fragment);
                    frag.hideAll();

                    CheckInOutThemeFrag newFrag = CheckInOutThemeFrag.newInstance(theme);

                    FragmentManager fm = fragment.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(frag.getChildFragID(), newFrag, "Check In Out Theme").addToBackStack(null).commit();
                }else if(fragment instanceof OfflineCourseListingFrag){
                    final RootFrag frag = ((RootFrag) fragment);
                    frag.hideAll();

                    OfflineThemeFrag newFrag = OfflineThemeFrag.newInstance(theme);

                    FragmentManager fm = fragment.getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(frag.getChildFragID(), newFrag, "Offline Theme").addToBackStack(null).commit();
                }
            }
        });

        // With a null icon URL the cell shows the grey fallback instead of the last image.
        if(theme.getIconUrl() != null){
            // Icons are center-cropped and given corners rounded by 5 pixels. Grey stands in while
            // loading, for a null model and on error.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));

            GlideApp.with(context)
                    .load(theme.getIconUrl())
                    .centerCrop()
                    .apply(requestOptions)
                    .placeholder(R.color.ctf_grey)
                    .fallback(R.color.ctf_grey)
                    .error(R.color.ctf_grey)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image);
        } else {
            // Clearing first cancels any load still pending for this recycled view, so an earlier
            // theme's icon cannot arrive after the grey colour is set and replace it.
            GlideApp.with(context).clear(holder.image);
            holder.image.setImageResource(R.color.ctf_grey);
        }
    }
}
