/*
 * Full-screen dialog that records one video clip into the file path given at creation with the
 * CameraView library, then closes itself. The creation arguments set the target file and whether
 * recording is capped at 720p or 480p. onCreateView binds the views, sets the gestures and
 * quality, and registers the listener that resets the UI and closes the dialog once a clip is
 * finished. takeVideo starts or stops a capture and drives a one-second Timer for the elapsed-time
 * label, while an orientation listener turns the overlay controls to follow the device. The camera
 * runs between onResume and onPause, and onDestroy releases it and posts OnVideoCaptureEvent to
 * the default EventBus.
 */
package calvovo.ctf.smartlearning.dialog;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.VideoQuality;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.OnVideoCaptureEvent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class VideoCameraDialog extends DialogFragment {
    /**
     * Chooses the 720p cap over 480p; false when the "HD" argument is absent, as with the
     * one-argument factory.
     */
    protected boolean hd;
    /**
     * Target path read from the "info" argument; the File built from it in onCreate is the one
     * handed to startCapturingVideo.
     */
    protected String path;
    protected File file;
    /**
     * Created and enabled in onCreate and disabled in onDestroy.
     */
    protected OrientationEventListener orientationEventListener;

    @BindView(R.id.videocamera_preview)
    public CameraView cameraView;

    @BindView(R.id.take_video)
    public ImageButton mButtonVideo;

    @BindView(R.id.switch_vcamera)
    public ImageButton mButtonSwitch;

    @BindView(R.id.videotime)
    TextView videoTime;

    @BindView(R.id.video_flash_toggle)
    ImageButton flashBtn;

    /**
     * Elapsed-time state for the label: the timer exists only while recording, and sec and min are
     * reset to zero at each start and when a clip ends.
     */
    protected Timer timer;
    protected int sec = 0;
    protected int min = 0;

    /**
     * True from the start of a capture until onVideoTaken; takeVideo and dismiss use it to decide
     * whether a capture must be stopped.
     */
    protected boolean recording = false;

    /**
     * Stores the path under "info" and the quality flag under "HD", the same keys onCreate reads
     * back.
     */
    public static VideoCameraDialog newInstance(String path, boolean hiDec) {
        Bundle args = new Bundle();
        args.putString("info", path);
        args.putBoolean("HD", hiDec);
        VideoCameraDialog fragment = new VideoCameraDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves "HD" unset, so onCreate falls back to false and the camera records at most 480p.
     */
    public static VideoCameraDialog newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("info", path);
        VideoCameraDialog fragment = new VideoCameraDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // getArguments must be non-null, so the dialog has to be built through a newInstance
        // factory; a missing "info" gives a null path, and new File(null) throws
        // NullPointerException.
        hd = getArguments().getBoolean("HD", false);
        path = getArguments().getString("info");

        file = new File(path);

        // Turns the flash, switch and time views opposite to the device rotation with a 200 ms
        // animation; these views are bound later, in onCreateView.
        orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degree) {
                // Only exact readings of 0, 90, 180, 270 or 360 match, so any other angle,
                // including the -1 reported when orientation is unknown, leaves the views as they
                // are. At 90 degrees the views turn to -90, and at 270 they turn to 90.
                switch (degree) {
                    case 0:
                    case 360:
                        flashBtn.animate().rotation(0).setDuration(200).start();
                        mButtonSwitch.animate().rotation(0).setDuration(200).start();
                        videoTime.animate().rotation(0).setDuration(200).start();
                        break;
                    case 90:
                        flashBtn.animate().rotation(-90).setDuration(200).start();
                        mButtonSwitch.animate().rotation(-90).setDuration(200).start();
                        videoTime.animate().rotation(-90).setDuration(200).start();
                        break;
                    case 180:
                        flashBtn.animate().rotation(180).setDuration(200).start();
                        mButtonSwitch.animate().rotation(180).setDuration(200).start();
                        videoTime.animate().rotation(180).setDuration(200).start();
                        break;
                    case 270:
                        flashBtn.animate().rotation(90).setDuration(200).start();
                        mButtonSwitch.animate().rotation(90).setDuration(200).start();
                        videoTime.animate().rotation(90).setDuration(200).start();
                        break;
                }
            }
        };
        // Without an orientation sensor the listener is never enabled, and the controls keep their
        // layout rotation.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camerafragment_activity_main, container, false);
        ButterKnife.bind(this, rootView);
        // Pinch zooms, tap focuses and shows a marker, and horizontal scroll adjusts exposure.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.EXPOSURE_CORRECTION);

        if (hd) {
            cameraView.setVideoQuality(VideoQuality.MAX_720P);
        } else {
            cameraView.setVideoQuality(VideoQuality.MAX_480P);
        }
        // Runs when the library reports a finished clip. It clears the recording flag, restores
        // the record icon and switch button, hides the time label, cancels the timer and closes
        // the dialog, so a dialog records at most one clip.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                recording = false;
                mButtonVideo.setImageResource(R.drawable.player_record);
                videoTime.setVisibility(View.GONE);
                mButtonSwitch.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                    timer = null;

                    sec = 0;
                    min = 0;
                }
                // recording is already false here, so the dismiss reached through close does not
                // try to stop the capture again.
                close();
            }
        });
        return rootView;
    }

    @OnClick(R.id.video_flash_toggle)
    public void toggleFlash() {
        // Any mode other than TORCH switches to TORCH; only TORCH switches back to OFF.
        if (cameraView.getFlash().equals(Flash.TORCH)) {
            flashBtn.setImageResource(R.drawable.flash_off);
            cameraView.setFlash(Flash.OFF);
        } else {
            flashBtn.setImageResource(R.drawable.flash_on);
            cameraView.setFlash(Flash.TORCH);
        }
    }

    @OnClick(R.id.take_video)
    public void takeVideo() {
        // Stopping only asks the library to end the capture; the UI and timer are reset later, in
        // onVideoTaken.
        if (recording) {
            cameraView.stopCapturingVideo();
        } else {
            recording = true;
            mButtonVideo.setImageResource(R.drawable.player_stop);
            videoTime.setVisibility(View.VISIBLE);
            mButtonSwitch.setVisibility(View.GONE);
            // Caps the clip at 10 * 60 * 1000 = 600000 ms, which is ten minutes.
            cameraView.startCapturingVideo(file, 10 * 60 * 1000);
            sec = 0;
            min = 0;
            timer = new Timer();
            // The first tick runs at once and then every 1000 ms, so the label starts at 00:00.
            // sec is advanced and wrapped on the UI thread. After 00:59, sec is 60, so the next
            // tick shows 01:00.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // getActivity returns null once the fragment is detached, so a late tick would
                    // throw here; the catch only logs it.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (sec == 60) {
                                    sec = 0;
                                    min++;
                                }
                                // %02d pads to two digits, so min 3 with sec 7 shows 03:07; sec is
                                // incremented only after it is printed.
                                videoTime.setText(String.format("%02d", min) + ":" + String.format("%02d", sec++));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
        }
    }

    @OnClick(R.id.switch_vcamera)
    public void switchCamera() {
        // Any facing other than FRONT switches to FRONT. The switch button is hidden during a
        // capture, so facing changes only between clips.
        if (cameraView.getFacing().equals(Facing.FRONT)) {
            cameraView.setFacing(Facing.BACK);
        } else {
            cameraView.setFacing(Facing.FRONT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is restarted on every resume, so it runs only while the dialog is in the
        // foreground.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        // Stops any ticks still pending when the dialog is destroyed during a capture.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cameraView.destroy();
        // Posted on every destruction, whether or not a clip was saved, so subscribers cannot tell
        // from the event alone that a file exists.
        EventBus.getDefault().post(new OnVideoCaptureEvent());
        orientationEventListener.disable();
        super.onDestroy();
    }

    /**
     * Stops an active capture before closing; if stopping throws, the error is logged and the
     * dialog still closes.
     */
    @Override
    public void dismiss() {
        try {
            if (recording) {
                cameraView.stopCapturingVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Shared by the close button and onVideoTaken; any exception from dismiss is logged instead of
     * propagated.
     */
    @OnClick(R.id.video_record_close)
    public void close() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
