/*
 * Keeps the display awake while this fragment exists, runs a private background looper thread, and
 * posts an OnVideoCaptureEvent on the default EventBus each time the fragment resumes. onCreate
 * sets the keep-screen-on flag and starts the thread. onDestroy quits that thread's looper and
 * clears the flag. Bus registration follows onStart and onStop, and the class carries one empty
 * subscriber method.
 */
package calvovo.ctf.smartlearning.fragment.course.drawing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.OnVideoCaptureEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DrawingFrag extends Fragment {
    Unbinder unbinder;

    View v;

    /**
     * uiHandler binds to the thread that runs onCreate. backHandler is assigned inside backThread
     * once its looper exists, so it stays null until that thread has run.
     */
    protected Handler uiHandler, backHandler;

    protected Thread backThread;

    public static DrawingFrag newInstance() {

        Bundle args = new Bundle();

        DrawingFrag fragment = new DrawingFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        uiHandler = new Handler();
        backThread = new Thread(){
            @Override
            public void run() {
                try{
                    // Looper.prepare must come before new Handler() on this thread, or the Handler
                    // constructor throws for lack of a looper. Looper.loop then blocks until
                    // quit() is called from onDestroy.
                    Looper.prepare();
                    backHandler = new Handler();
                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backThread.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.audio_frag_layout, container, false);
        // Bind the fragment with the view using Butter Knife library
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration happens in onStart, before onResume, so this fragment's own subscriber is
        // already registered when the event is posted.
        EventBus.getDefault().post(new OnVideoCaptureEvent());



    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy running before backThread has created its handler.
        if (backHandler != null) {
            backHandler.getLooper().quit();
        }
        // Exceptions here are caught and printed so that super.onDestroy still runs.
        try {
            unbinder.unbind();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering a class with no @Subscribe method; onVideoCaptureEvent
        // provides one. onStop undoes this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onVideoCaptureEvent(OnVideoCaptureEvent event) {
    }
}
