/*
 * Shows the details of an offline lesson, reusing LessonInfoFrag's logic and adding a check-out
 * button. newInstance stores the Lesson in the arguments. onCreateView inflates and binds the
 * layout, then starts a background thread with its own Looper; that thread's handler runs
 * getLessonInfo while the UI thread shows the refresh spinner. A tap on check-out opens a QR
 * capture screen, while a long press enqueues CheckOutLessonWork directly with the lesson id.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.works.CheckOutLessonWork;

public class OfflineLessonInfoFrag extends LessonInfoFrag {


    @BindView(R.id.lesson_info_checkout_btn)
    protected Button checkoutBtn;

    /**
     * The lesson is passed as a Serializable argument so the system can rebuild the fragment from
     * its arguments.
     */
    public static OfflineLessonInfoFrag newInstance(Lesson info) {
        OfflineLessonInfoFrag f = new OfflineLessonInfoFrag();
        Bundle args = new Bundle();
        args.putSerializable("Info", info);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.offline_lesson_info_layout,container,false);
        unbinder = ButterKnife.bind(this,v);

        setupLessonTimer();
        refresh.setOnRefreshListener(this);
        uiHandler = new Handler();

        // handler is assigned before the UI post is made, so the posted runnable never hands
        // getLessonInfo to a null handler; Looper.loop then keeps this thread alive to serve that
        // handler.
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh.setRefreshing(true);
                            handler.post(getLessonInfo);
                            // Runs 500 ms later rather than at once, scrolling the lesson view
                            // back to its top.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lesson_scroll.scrollTo(0,0);
                                }
                            },500);
                        }
                    });

                    Looper.loop(); // Thread 會停留在這行
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        return v;
    }
    @OnClick(R.id.lesson_info_checkout_btn)
    public void checkOut()
    {
        // The QR screen receives "checkout" followed by the lesson id, for example "checkout42"
        // for lesson 42; it replaces the activity_main container, and the back stack entry lets
        // back return here.
        QRCaptureFrag newFrag = QRCaptureFrag.newInstance("checkout"+lesson.getId());
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.activity_main,newFrag,"CheckOn").commit();
    }
    @OnLongClick(R.id.lesson_info_checkout_btn)
    public void forceCheckOut()
    {
        // A long press skips the QR step and queues a one-time CheckOutLessonWork with the lesson
        // id under "id".
        Data input = new Data.Builder().putInt("id",lesson.getId()).build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(CheckOutLessonWork.class).setInputData(input).build());
        // The toast only reports that check-out has started; the work's result is not awaited
        // here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAToast(R.string.Checking_out);
            }
        });
    }
    @Override
    protected void setupUI()
    {
        // After the base setup, both the check-in and check-out buttons are forced visible and
        // btnBox is hidden, overriding what the superclass chose.
        super.setupUI();
        checkin_btn.setVisibility(View.VISIBLE);
        checkoutBtn.setVisibility(View.VISIBLE);
        btnBox.setVisibility(View.GONE);
    }
}
