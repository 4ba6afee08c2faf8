/*
 * Hosts the audio screen, whose layout is bound with no bound fields or click methods. It keeps
 * the screen on from onCreate until onDestroy, and runs a background looper thread that is started
 * in onCreate and quit in onDestroy. It posts an OnVideoCaptureEvent on every resume and registers
 * with EventBus only while started.
 */
package calvovo.ctf.smartlearning.fragment.course.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.OnVideoCaptureEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class AudioFrag extends Fragment {
    Unbinder unbinder;
    View view;
    protected Handler uiHandler;
    protected Handler backHandler;
    protected Thread backThread;


    public static AudioFrag newInstance() {
        Bundle args = new Bundle();
        AudioFrag fragment = new AudioFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays set for the fragment's whole life and is cleared in onDestroy.
        getActivity().getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        uiHandler = new Handler();
        // backHandler remains null until this thread prepares its looper. Nothing is posted to it
        // here.
        backThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    backHandler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.audio_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so returning to this fragment posts the event again.
        EventBus.getDefault().post(new OnVideoCaptureEvent());
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends Looper.loop, so the background thread can exit.
        if (backHandler != null) {
            backHandler.getLooper().quit();
        }
        // The try keeps a failing unbind or a missing activity from skipping super.onDestroy,
        // which must always be called.
        try {
            unbinder.unbind();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // This class declares no @Subscribe methods, so register throws EventBusException,
            // which is caught and logged.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            Log.w("ContentValues", "no subscriber methods to register", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
