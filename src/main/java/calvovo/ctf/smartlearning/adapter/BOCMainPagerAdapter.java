/*
 * Builds the page list for the main pager: the course page first, then a management page for
 * managers, an attendance page when attendance can be taken, and finally notification and profile
 * pages.
 */
package calvovo.ctf.smartlearning.adapter;

import androidx.fragment.app.FragmentManager;

import calvovo.ctf.smartlearning.fragment.NotificationFrag;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.course.BOCCourseFrag;
import calvovo.ctf.smartlearning.fragment.management.BOCManagementFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.CheckInOutCourseListingFrag;

public class BOCMainPagerAdapter extends MainPagerAdapter {


    public BOCMainPagerAdapter(FragmentManager fm, boolean isManager, boolean canTakeAttendance) {
        super(fm);
        // Clearing first drops any pages the base constructor put in fragmentList, so only the
        // pages below appear, in this order; for example, a non-manager who can take attendance
        // gets four pages.
        fragmentList.clear();

        fragmentList.add(BOCCourseFrag.newInstance());

        if(isManager)
            fragmentList.add(BOCManagementFrag.newInstance());

        if(canTakeAttendance){
            fragmentList.add(CheckInOutCourseListingFrag.newInstance());
        }

        fragmentList.add(NotificationFrag.newInstance());
        fragmentList.add(ProfileFrag.newInstance());



    }


}
