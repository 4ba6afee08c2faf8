/*
 * Enrollment variant of the offline registration fragment: it stores the course under "course",
 * sets mode to 0, and also writes its title into pageTitle.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;

import androidx.annotation.Nullable;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;

public class OfflineCourseRegEnrollFrag extends OfflineCourseRegFrag {

    public static OfflineCourseRegEnrollFrag newInstance(Course course) {


        Bundle args = new Bundle();
        // The course is stored under the key "course", so Course must be Serializable.
        args.putSerializable("course", course);

        OfflineCourseRegEnrollFrag fragment = new OfflineCourseRegEnrollFrag();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mode is assigned after super.onCreate, so it replaces any value the parent sets during
        // onCreate.
        mode = 0;
    }

    @Override
    public String getTitle() {

        // Getting the title also updates pageTitle, so pageTitle must be non-null whenever
        // getTitle is called.
        pageTitle.setText(R.string.offline_courses_registration);
        return getString(R.string.offline_courses_registration);
    }
}
