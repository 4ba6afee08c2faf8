/*
 * Supplies the main screen's pages from a list of three fragments built once in the constructor:
 * the course page, then notifications, then profile. getItem returns the stored instance for a
 * position, getCount returns the list size, and setItem swaps one page's fragment in place.
 */
package calvovo.ctf.smartlearning.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import calvovo.ctf.smartlearning.fragment.NotificationFrag;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.course.BOCCourseFrag;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragmentList;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList = new ArrayList<>();
        fragmentList.add(BOCCourseFrag.newInstance());
        fragmentList.add(NotificationFrag.newInstance());
        fragmentList.add(ProfileFrag.newInstance());
    }

    @NonNull
    @Override
    public Fragment getItem(final int position) {
        return fragmentList.get(position);
    }

    /**
     * Replaces the fragment at an existing index; an index outside 0 to 2 throws.
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so a
     * page that is already created keeps its old fragment.
     */
    public void setItem(Fragment fragment, int position){
        fragmentList.set(position, fragment);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
