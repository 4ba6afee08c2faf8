package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.google.zxing.Result;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CheckInCourseWork;
import calvovo.ctf.smartlearning.works.CheckOutCourseWork;

public class CheckInOutQRCaptureFrag extends QRCaptureFrag {

    public static CheckInOutQRCaptureFrag newInstance(String checkToken) {
        final Bundle args = new Bundle();
        final CheckInOutQRCaptureFrag fragment = new CheckInOutQRCaptureFrag();
        // The token is stored under "Token"; handleDecode reads the inherited checkToken field to
        // tell check-in from check-out.
        args.putString("Token", checkToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Beep and result-point drawing happen only when a bitmap was passed; with a null bitmap
        // both are skipped.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            drawResultPoints(barcode, scaleFactor, rawResult);
        }

        String resultString = rawResult.getText().trim();
        String userID;

        // If the token is null or the text lacks the prefix, nothing is enqueued and close is
        // never called.
        if (checkToken != null && resultString.contains("bocl://user/")) {
            int i;
            String s = checkToken;
            userID = resultString.replace("bocl://user/", "");
            // "checkout" does not contain "checkin", so the two branches never overlap.
            if (s.contains("checkin")) {
                s = s.replace("checkin", "");

                if (getActivity() != null) {
                    // "checkin42" with the prefix removed leaves "42", which becomes 42; any
                    // non-numeric remainder makes Integer.valueOf throw NumberFormatException.
                    i = Integer.valueOf(s);
                    Data inputData = new Data.Builder().putString("UserID", userID)
                            .putInt("id", i)
                            .build();
                    OneTimeWorkRequest courseCheckIn = new OneTimeWorkRequest.Builder(CheckInCourseWork.class)
                            .setInputData(inputData)
                            .build();
                    // Enqueuing returns at once and the result is not awaited here.
                    WorkUtil.get().enqueue(courseCheckIn);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAToast(R.string.Checking_in);
                        }
                    });
                }
                // Runs even when the activity is null, so the scanner can close without enqueuing
                // anything.
                close();
            } else if (s.contains("checkout")) {
                s = s.replace("checkout", "");

                if (getActivity() != null) {
                    i = Integer.valueOf(s);
                    Data inputData = new Data.Builder().putString("UserID", userID)
                            .putInt("id", i)
                            .build();
                    // Same as the check-in branch except that it uses the check-out work class and
                    // toast text.
                    OneTimeWorkRequest courseCheckIn = new OneTimeWorkRequest.Builder(CheckOutCourseWork.class)
                            .setInputData(inputData)
                            .build();
                    WorkUtil.get().enqueue(courseCheckIn);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAToast(R.string.Checking_out);
                        }
                    });
                }
                close();
            }
        }
    }
}
