/*
 * Shows a confirmation screen that fades in. When its confirm button is tapped, it hides the
 * current content and puts the account-creation form into the same child container. The RootFrag
 * contract is met through overrides that supply the child container id, the main box and the back
 * mode. On view creation it binds views, starts the fade and starts a background thread with its
 * own Looper and Handler. onDestroyView stops that Looper and releases the bindings, so the two
 * calls pair up across each view lifecycle.
 */
package calvovo.ctf.smartlearning.fragment.management;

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

import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.WorkUtil;

public class CreatePreRecruitAccountConfirmFrag  extends RootFrag {

    @BindView(R.id.offline_course_main)
    View main;

    @BindView(R.id.offline_course_main_box)
    View box;

    protected Unbinder unbinder;

    View v;

    /**
     * uihandler is created on the thread that calls onCreateView. backhandler is assigned on
     * backthread only once that thread has prepared its Looper, so it stays null until the thread
     * has run that far.
     */
    protected Handler uihandler;
    protected Handler backhandler;
    protected Thread  backthread;
    protected CreatePreRecruitAccountFrag mainFrag;
    protected WorkManager workManager;

    public CreatePreRecruitAccountConfirmFrag() {
    }

    /**
     * Attaches an empty arguments Bundle, since the fragment takes no parameters.
     */
    public static CreatePreRecruitAccountConfirmFrag newInstance() {
        Bundle args = new Bundle();
        CreatePreRecruitAccountConfirmFrag fragment = new CreatePreRecruitAccountConfirmFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment init
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so no layout params from the
        // container apply; the framework attaches the returned view itself.
        v = LayoutInflater.from(getActivity())
                .inflate(R.layout.create_pre_recruit_account_confirm_frag_layout, null, false);
        // Binding has to come before show(), because show() reads the bound main view.
        unbinder = ButterKnife.bind(this, v);
        show();
        uihandler   =   new Handler();
        // Looper.prepare must run before the Handler is built on this thread, since a Handler
        // needs the thread's Looper. Looper.loop then blocks until the Looper is quit in
        // onDestroyView.
        backthread  =   new Thread(){
            public void run() {
                try {

                    Looper.prepare();
                    backhandler = new Handler();
                    Looper.loop();

                } catch (Throwable t) {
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
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);

        // setAnimation schedules the fade for the next draw of main. Fill-after keeps alpha at 1
        // once the 500 ms have passed.
        main.setAnimation(fadeIn);
    }

    /**
     * Get current child fragment ID
     * @return
     */
    @Override
    public int getChildFragID() {
        // Fragments swapped in by onClickCreate land inside this fragment's own main view.
        return R.id.offline_course_main;
    }

    /**
     * Set current fragment box id
     */
    @Override
    public void setMainBox() {
        mainbox = box;
    }

    /**
     * Set back button mode
     * @return this fragment will be backed to main programmatically
     */
    @Override
    public int backMode() {
        return 2;
    }

    /**
     * UI update for this fragment
     * Not in use
     */
    @Override
    public void updateUI() {

    }

    /**
     * Fragment title getter
     * @return
     */
    @Override
    public String getTitle() {
        return getString(R.string.offline_courses);
    }

    @OnClick(R.id.create_pre_recruit_confirm_btn)
    public void onClickCreate(){
        // Content is hidden before the swap. The transaction is not added to the back stack, so
        // going back does not return to this confirmation.
        hideAll();
        CreatePreRecruitAccountFrag newFrag = CreatePreRecruitAccountFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Create Pre-Recruit Account").commit();
    }

    /**
     * UI destroyer
     */
    @Override
    public void onDestroyView() {
        // backhandler is null if the background thread never reached Handler creation. Quitting
        // its Looper ends Looper.loop and lets the thread finish. The bound views are cleared
        // before the superclass tears down the view.
        if (backhandler != null) backhandler.getLooper().quit();
        unbinder.unbind();
        super.onDestroyView();
    }
}
