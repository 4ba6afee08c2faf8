/*
 * Hosts the offline-courses menu: it fades in the main area, wires four buttons through Butter
 * Knife, and swaps a list fragment into the offline_course_main container. Each open method hides
 * the current content with hideAll, then commits a tagged replace with a back-stack entry so that
 * back returns to the menu. The history and completed screens are skipped when a fragment with
 * their tag is already present. onCreateView also starts a background looper thread, and
 * onDestroyView stops it.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.WorkUtil;

public class OfflineCourseFrag extends RootFrag {

    @BindView(R.id.offline_course_main)
    View main;

    @BindView(R.id.offline_course_main_box)
    View box;

    protected WorkManager workManager;

    protected Unbinder unbinder;

    View v;

    protected Handler uihandler, backhandler;

    protected Thread backthread;

    public static OfflineCourseFrag newInstance() {

        Bundle args = new Bundle();

        OfflineCourseFrag fragment = new OfflineCourseFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WorkManager instance is fetched once and kept for the fragment's lifetime.
        workManager = WorkUtil.get();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container argument is ignored and the
        // root's layout params are not resolved against it.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.offline_course_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, v);
        // The animation set here starts on the first frame in which main is drawn, after the view
        // is attached.
        show();

        uihandler = new Handler();
        backthread = new Thread(){
            @Override
            public void run() {
                try{
                    Looper.prepare();
                    // The handler is created on this thread after Looper.prepare, and backhandler
                    // stays null until this line runs.
                    backhandler = new Handler();
                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start();

        return v;
    }

    protected void show(){
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // FillAfter keeps the view at full opacity once the 500 ms fade ends.
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);

        main.setAnimation(fadeIn);
    }

    @OnClick(R.id.offline_course_list_back_btn)
    @Override
    public void back(){
        getActivity().onBackPressed();
    }

    @Override
    public int backMode(){
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.offline_courses);
    }



    @Override
    public void updateUI() {

    }

    @Override
    public int getChildFragID() {
        return R.id.offline_course_main;
    }

    @Override
    public void setMainBox() {
        mainbox = box;
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears main and box, so they must not be used after this point. backhandler
        // may still be null if the thread never ran.
        unbinder.unbind();

        if (backhandler != null) {
            backhandler.getLooper().quit();
        }

        super.onDestroyView();
    }

    @OnClick(R.id.offline_courses_enrolment_history_btn)
    public void openOfflineCourseEnrollHistory(){
        // getParentFragmentManager and getFragmentManager return the same manager here. The tag
        // check stops a repeated tap from stacking a second copy.
        if (getParentFragmentManager().findFragmentByTag("Offline Course Enroll History") == null) {
            hideAll();

            OfflineCourseEnrollListFrag newFrag = OfflineCourseEnrollListFrag.newInstance();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // addToBackStack(null) lets back pop this replace and bring the menu content back.
            transaction.replace(getChildFragID(), newFrag, "Offline Course Enroll History")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @OnClick(R.id.completed_courses_btn)
    public void openOfflineCompleteCourse(){
        if (getParentFragmentManager().findFragmentByTag("Offline Complete Course") == null) {
            hideAll();

            OfflineCompleteCourseListFrag newFrag = OfflineCompleteCourseListFrag.newInstance();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            transaction.replace(getChildFragID(), newFrag, "Offline Complete Course")
                    .addToBackStack(null)
                    .commit();
            }
    }

    @OnClick(R.id.offline_courses_registration_btn)
    public void openOfflineCourseList(){
        // This method has no tag check, unlike the other two, so each tap adds another replace and
        // back-stack entry.
        hideAll();

        OfflineCourseListingFrag newFrag = OfflineCourseListingFrag.newInstance();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(getChildFragID(), newFrag, "Offline Course Listing")
                .addToBackStack(null)
                .commit();
    }
}
