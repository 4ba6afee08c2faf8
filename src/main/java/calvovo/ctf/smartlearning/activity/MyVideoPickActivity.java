package calvovo.ctf.smartlearning.activity;

import com.vincent.filepicker.activity.VideoPickActivity;

/**
 * The app's video picker for video answers (VideoFrag, request 512). It is the file picker's
 * VideoPickActivity under the app's own name, declared in the manifest; the caller passes
 * IsNeedCamera, MaxNumber and Suffix and reads the result list "ResultPickVideo".
 */
public class MyVideoPickActivity extends VideoPickActivity {
}
