package calvovo.ctf.smartlearning.activity;

import com.vincent.filepicker.activity.ImagePickActivity;

/**
 * The app's image picker (profile picture album, discussion reply picture). It is the file
 * picker's ImagePickActivity under the app's own name, declared in the manifest; callers pass
 * IsNeedCamera and MaxNumber and read the result list "ResultPickImage".
 */
public class MyImagePickActivity extends ImagePickActivity {
}
