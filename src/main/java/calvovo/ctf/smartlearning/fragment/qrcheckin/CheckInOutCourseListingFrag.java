/*
 * Lists courses for the check-in/check-out screen, reusing the offline course listing but hiding
 * its back button and showing the check-in/check-out title.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.os.Bundle;
import android.view.View;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseListingFrag;

public class CheckInOutCourseListingFrag extends OfflineCourseListingFrag {
	public static CheckInOutCourseListingFrag newInstance() {
		CheckInOutCourseListingFrag f = new CheckInOutCourseListingFrag();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	protected void setupUI() {
		backBtn.setVisibility(View.GONE);
		// The title is set after the parent's setup, so this text replaces any title that setup
		// wrote.
		super.setupUI();
		title.setText(getTitle());
	}

	@Override
	public String getTitle() {
		return getString(R.string.check_in_check_out);
	}
}
