package calvovo.ctf.smartlearning.adapter;

// CoverSliderAdapter, written from its caller
// (CourseFrag sets it on the banner ViewPager R.id.course_cover_slide): one page per banner.
// Banner has no field that marks a video, so every page is a SliderImageFrag.

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import calvovo.ctf.smartlearning.data.Banner;
import calvovo.ctf.smartlearning.fragment.coverSlider.SliderImageFrag;

public class CoverSliderAdapter extends FragmentStatePagerAdapter {

    protected final List<Banner> banners;

    /**
     * fm is the host fragment's child fragment manager. A null list gives no pages.
     */
    public CoverSliderAdapter(FragmentManager fm, List<Banner> banners) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.banners = banners != null ? banners : new ArrayList<Banner>();
    }

    @Override
    public Fragment getItem(int position) {
        return SliderImageFrag.newInstance(banners.get(position));
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
