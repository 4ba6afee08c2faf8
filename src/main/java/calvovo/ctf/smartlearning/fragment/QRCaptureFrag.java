/*
 * Scans QR codes from the camera preview one frame at a time. The camera opens once two conditions
 * hold: the surface exists (hasSurface, set by the SurfaceHolder callbacks) and the fragment is
 * resumed, whichever comes second. An open camera asks for a single preview frame, which is posted
 * to the decode thread and decoded by the shared reader. The outcome goes back to the main thread,
 * where either a new frame is requested or the result is delivered. The decode thread lives from
 * onResume to onPause, and close sets decoded so no further frames are requested.
 */
package calvovo.ctf.smartlearning.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CheckInLessonWork;
import calvovo.ctf.smartlearning.works.CheckOutLessonWork;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner opened by MainBase.openQRCamera (no token) and by the lesson pages (token
 * "checkin<lessonId>" / "checkout<lessonId>"). The camera is a device: preview frames (or a Bitmap
 * handed to decodeBitmap, e.g. by a test) are decoded with zxing core, and a read code goes to
 * handleDecode on the main thread. Without a token the text goes to MainBase.openScanResult; with
 * one, the lesson check-in or check-out work is enqueued. CheckInOutQRCaptureFrag overrides
 * handleDecode to check other users in and out.
 */
public class QRCaptureFrag extends Fragment implements SurfaceHolder.Callback {

    protected View v;
    protected Unbinder unbinder;
    /**
     * "checkin<lessonId>", "checkout<lessonId>" or null, from the "Token" argument.
     */
    protected String checkToken;
    protected BeepManager beepManager;
    /**
     * Main-thread handler. Every view change and every requestFrame goes through it, because
     * decoding runs on decodeThread.
     */
    protected Handler uiHandler;
    protected HandlerThread decodeThread;
    /**
     * Posts to decodeThread's looper. It is null while paused, and a frame captured then is
     * dropped.
     */
    protected Handler decodeHandler;
    protected Camera camera;
    protected SurfaceView surfaceView;
    protected boolean hasSurface = false;
    /**
     * Set once the scanner closes, so later frames are ignored.
     */
    protected boolean decoded = false;
    /**
     * One reader shared by every decode. Its hints are set once in onCreate, and decode resets it
     * after every attempt.
     */
    protected final MultiFormatReader reader = new MultiFormatReader();
    /**
     * The toast last shown, kept so showAToast can cancel it before showing the next one.
     */
    protected Toast toast;

    @BindView(R.id.qr_capture_preview)
    protected FrameLayout preview;
    @BindView(R.id.qr_capture_result_image)
    protected ImageView resultImage;

    public static QRCaptureFrag newInstance() {
        return new QRCaptureFrag();
    }

    /**
     * The token travels under "Token", the key CheckInOutQRCaptureFrag uses too.
     */
    public static QRCaptureFrag newInstance(String checkToken) {
        QRCaptureFrag fragment = new QRCaptureFrag();
        Bundle args = new Bundle();
        args.putString("Token", checkToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with no "Token" key, checkToken stays null and a read code is
        // routed to MainBase.openScanResult.
        if (getArguments() != null)
            checkToken = getArguments().getString("Token");
        beepManager = new BeepManager(getContext());
        uiHandler = new Handler(Looper.getMainLooper());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to QR codes and asks it to spend more effort per frame; the hints set
        // here apply to every later decode.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.qr_capture_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The SurfaceView is made in code and inserted at index 0 of the preview box, so it is
        // drawn beneath the box's other children.
        surfaceView = new SurfaceView(getContext());
        preview.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registers this fragment for the surface callbacks that set hasSurface and open or close
        // the camera.
        surfaceView.getHolder().addCallback(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh decode thread is started on each resume, because onPause quits the last one.
        decodeThread = new HandlerThread("QRDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface already exists, the camera opens now; otherwise surfaceCreated opens it
        // once the surface arrives.
        if (hasSurface)
            openCamera(surfaceView.getHolder());
    }

    @Override
    public void onPause() {
        // The camera is closed before the decode thread quits. Quitting drops any frame already
        // posted to the looper, and a frame callback arriving later finds decodeHandler null.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the ToneGenerator that the first beep created.
        beepManager.close();
        super.onDestroy();
    }

    // ---- camera (device) ----

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        hasSurface = true;
        // Covers the case where the surface arrives after onResume; if it arrives first, onResume
        // opens the camera instead.
        if (isResumed())
            openCamera(holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so a later onResume does not try to open the camera on a surface that is gone.
        hasSurface = false;
        closeCamera();
    }

    /**
     * Opens the back camera on the preview surface and asks for one frame at a time. Any failure
     * (no camera, permission refused) leaves the screen without a preview.
     */
    @SuppressWarnings("deprecation")
    protected void openCamera(SurfaceHolder holder) {
        // Guards against opening twice when both onResume and surfaceCreated reach this method.
        if (camera != null)
            return;
        try {
            camera = Camera.open();
            if (camera == null)
                return;
            // Turns only the displayed preview by 90 degrees; the frames handed to the preview
            // callback keep the sensor's own orientation, and those are what get decoded.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where the device lists it; other devices keep their
            // default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed later, so camera is null again and a later
            // openCamera can retry.
            closeCamera();
        }
    }

    @SuppressWarnings("deprecation")
    protected void closeCamera() {
        if (camera != null) {
            try {
                // Removes any frame request still pending before the preview stops.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // release runs even when stopping the preview threw, so the device is given back and
            // camera is cleared in every case.
            camera.release();
            camera = null;
        }
    }

    @SuppressWarnings("deprecation")
    protected void requestFrame() {
        // Nothing is asked for once the camera is closed or the scanner has ended; this check is
        // what stops the frame loop.
        if (camera == null || decoded)
            return;
        // A one-shot callback delivers a single frame, so each frame is decoded before the next is
        // requested and frames cannot pile up on the decode thread.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                try {
                    // The preview size is read here, on the camera callback, because by the time
                    // the decode thread runs the camera may already be closed.
                    final Camera.Size size = cam.getParameters().getPreviewSize();
                    // After onPause the handler is gone and the frame is dropped; on resume,
                    // openCamera requests a new one.
                    if (decodeHandler == null)
                        return;
                    decodeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            decodeFrame(data, size.width, size.height);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes one NV21 preview frame. A found code is handed over with a thumbnail of the frame;
     * otherwise the next frame is requested.
     */
    protected void decodeFrame(byte[] data, int width, int height) {
        // The whole frame is the crop area, with no mirroring. zxing reads the luminance plane,
        // which is the first width*height bytes of an NV21 frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = decode(source);
        if (result != null) {
            int[] pixels = source.renderThumbnail();
            int thumbWidth = source.getThumbnailWidth();
            int thumbHeight = source.getThumbnailHeight();
            Bitmap thumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            thumbnail.setPixels(pixels, 0, thumbWidth, 0, 0, thumbWidth, thumbHeight);
            // scaleFactor maps frame coordinates onto the thumbnail. For example, a 1280x720 frame
            // gives a 640x360 thumbnail and a factor of 0.5, so a finder point at x=800 is drawn
            // at x=400.
            deliver(result, thumbnail, (float) thumbWidth / width);
        } else {
            // No code was found in this frame, so the next one is requested on the main thread,
            // where camera and decoded are read.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            });
        }
    }

    /**
     * Decodes a picture handed over by a camera view or a test. Returns whether a QR code was
     * found; a found code goes to handleDecode on the main thread with the picture itself.
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return false;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB pixels into grey values, so a bitmap goes through the
        // same decode path as a camera frame.
        Result result = decode(new RGBLuminanceSource(width, height, pixels));
        if (result == null)
            return false;
        // A mutable copy is handed on so drawResultPoints can mark it without changing the
        // caller's bitmap. The scale is 1.0 because the found points already refer to this
        // picture.
        deliver(result, bitmap.copy(Bitmap.Config.ARGB_8888, true), 1.0f);
        return true;
    }

    protected Result decode(LuminanceSource source) {
        try {
            // decodeWithState reuses the hints set in onCreate instead of taking new ones on each
            // call.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // zxing reports "no code here" by throwing, so any exception counts as no result and
            // is not printed.
            return null;
        } finally {
            // Resets the reader in every case, before the next frame or bitmap is tried.
            reader.reset();
        }
    }

    protected void deliver(final Result result, final Bitmap barcode, final float scaleFactor) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A second result posted before close took effect is dropped here, so only one
                // code is ever handled.
                if (decoded)
                    return;
                // A blank code is not accepted: the user is told, and scanning goes on with the
                // next frame.
                if (result.getText() == null || result.getText().trim().equals("")) {
                    showAToast(R.string.EmptyResult);
                    requestFrame();
                    return;
                }
                handleDecode(result, barcode, scaleFactor);
                // A code that handleDecode leaves the scanner open for is followed by the next frame.
                requestFrame();
            }
        });
    }

    // ---- result ----

    /**
     * A scanned code. With a lesson token, "checkin<id>" enqueues CheckInLessonWork and
     * "checkout<id>" CheckOutLessonWork for that lesson; their events reach the lesson page.
     * Without a token the scanner closes and the text goes to MainBase.openScanResult, which routes
     * course, lesson and evaluation links and shows anything else in QRResultFrag.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Only a result that comes with a picture beeps and shows the marked picture; with a null
        // barcode, handleDecode just routes the text.
        if (barcode != null) {
            beepManager.playBeepSoundAndVibrate();
            drawResultPoints(barcode, scaleFactor, rawResult);
        }
        String resultString = rawResult.getText().trim();

        if (checkToken != null) {
            try {
                if (checkToken.startsWith("checkin")) {
                    // The id is whatever follows the prefix, so "checkin42" gives 42. If the rest
                    // is not a number, parsing throws and the exception is caught; no work is
                    // enqueued, but the scanner still closes.
                    int id = Integer.valueOf(checkToken.replace("checkin", ""));
                    Data input = new Data.Builder().putInt("id", id).build();
                    WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CheckInLessonWork.class).setInputData(input).build());
                    showAToast(R.string.Checking_in);
                } else if (checkToken.startsWith("checkout")) {
                    int id = Integer.valueOf(checkToken.replace("checkout", ""));
                    Data input = new Data.Builder().putInt("id", id).build();
                    WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(CheckOutLessonWork.class).setInputData(input).build());
                    showAToast(R.string.Checking_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a token, every read closes the scanner whether or not work was enqueued; a
            // token with neither prefix only closes it.
            close();
        } else {
            // The host is looked up before close asks for the pop, and the scan result is opened
            // after it.
            MainBase mainBase = getActivity() instanceof MainBase ? (MainBase) getActivity() : null;
            close();
            if (mainBase != null)
                mainBase.openScanResult(resultString);
        }
    }

    /**
     * Marks the points zxing found on the captured picture and shows it over the preview.
     */
    public void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        try {
            ResultPoint[] points = rawResult.getResultPoints();
            // Points are drawn only on a mutable bitmap. Both the thumbnail from decodeFrame and
            // the copy from decodeBitmap are mutable, so both get their points drawn.
            if (points != null && points.length > 0 && barcode.isMutable()) {
                Canvas canvas = new Canvas(barcode);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(10.0f);
                // Each point is scaled into the picture's coordinates; null entries in zxing's
                // point array are skipped.
                for (ResultPoint point : points) {
                    if (point != null)
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                }
            }
            if (resultImage != null) {
                resultImage.setImageBitmap(barcode);
                resultImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.qr_capture_back_btn)
    public void close() {
        // Set before popping, so a result still in flight is ignored by deliver and requestFrame
        // stops asking for frames.
        decoded = true;
        try {
            // getFragmentManager is null once the fragment is detached; then only decoded is set.
            if (getFragmentManager() != null)
                getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One toast at a time: a new message replaces the one on screen.
     */
    public void showAToast(int resId) {
        try {
            // Falls back to getContext when there is no activity; with neither, no toast is shown.
            Context context = getActivity() != null ? getActivity() : getContext();
            if (context == null)
                return;
            if (toast != null)
                toast.cancel();
            // The toast is built on the application context rather than the activity.
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Beep and short vibration played when a code is read.
     */
    public static class BeepManager {
        protected Context context;
        protected ToneGenerator toneGenerator;

        public BeepManager(Context context) {
            // Keeps only the application context. With a null context the manager still beeps but
            // never vibrates.
            this.context = context != null ? context.getApplicationContext() : null;
        }

        @SuppressWarnings("deprecation")
        public void playBeepSoundAndVibrate() {
            try {
                // The tone generator is created on the first beep and reused after that; close
                // releases it.
                if (toneGenerator == null)
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                // A 150 ms beep on the notification stream, at volume 80 on ToneGenerator's 0 to
                // 100 scale.
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (context == null)
                    return;
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    // VibrationEffect exists from API 26 on; older devices take the plain duration
                    // call, 200 ms either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE));
                    else
                        vibrator.vibrate(200L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void close() {
            if (toneGenerator != null) {
                // Cleared after release so a later beep would create a new generator instead of
                // using a released one.
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }
}
