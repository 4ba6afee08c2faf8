package calvovo.ctf.smartlearning.util;

// Opener, written from its callers: the course lists
// (CourseListAdapter, CourseCardViewHolder, CourseListFrag's search tree) open a course, and the
// discussion screens (DiscussionFrag, RepliesAdapter) open the first attachment of a topic or reply.

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.customview.ImageViewer;
import calvovo.ctf.smartlearning.customview.PDFViewer;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;

public class Opener {

    // The FileProvider authority the app declares (see BOCMainActivity and VideoFrag).
    private static final String FILE_PROVIDER = "calvovo.itrain.boclife.fileProvider";

    private Opener() {
    }

    /**
     * Opens the course page over the list, as the other course entry points do (CourseFrag.OpenCourse,
     * HighlightAdapter): the list's content is hidden and CourseInfoFrag replaces its child container,
     * on the back stack, so Back returns to the list.
     */
    public static void Course(calvovo.ctf.smartlearning.data.Course course, RootFrag frag) {
        if (course == null || frag == null || frag.getFragmentManager() == null)
            return;
        frag.hideAll();
        CourseInfoFrag newFrag = CourseInfoFrag.newInstance(course);
        FragmentManager fm = frag.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(frag.getChildFragID(), newFrag, "Course Info").commit();
    }

    /**
     * Opens a discussion attachment. An encrypted one (it has a key) is fetched and decrypted
     * through MainBase.fileEncryptedDownload into the working folder, with loadingText showing
     * progress; with open set the file is then shown (PDF and image viewers, any other type in
     * another app), otherwise it is only downloaded. One without a key is shown from its URL: an
     * image in the image viewer, anything else in the app's web view.
     */
    public static void Attachment(final Context context, final calvovo.ctf.smartlearning.data.Attachment attachment,
                                  TextView loadingText, ImageButton icon, final boolean open) {
        if (context == null || attachment == null)
            return;
        final String type = attachment.getType() != null ? attachment.getType() : "";

        if (attachment.getKey() != null && context instanceof MainBase) {
            final File folder = new File(FileUtil.baseFolder, "attachment");
            Runnable callback = null;
            if (open) {
                callback = new Runnable() {
                    @Override
                    public void run() {
                        // fileEncryptedDownload runs this on its network thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showFile(context, type, new File(folder, attachment.getName()));
                            }
                        });
                    }
                };
            }
            ((MainBase) context).fileEncryptedDownload(attachment, folder, loadingText, icon, callback);
        } else if (open && attachment.getUrl() != null) {
            if (type.contains("image")) {
                ImageViewer.makeViewer(context, attachment.getUrl()).show();
            } else if (context instanceof MainBase) {
                ((MainBase) context).openWebView(attachment.getUrl());
            } else {
                viewInOtherApp(context, Uri.parse(attachment.getUrl()), null);
            }
        }
    }

    private static void showFile(Context context, String type, File file) {
        if (type.contains("pdf")) {
            PDFViewer.make(context, file).show();
        } else if (type.contains("image")) {
            ImageViewer.makeViewer(context, file, null).show();
        } else {
            try {
                Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
                viewInOtherApp(context, uri, type.isEmpty() ? null : type);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.FileDownloaded, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void viewInOtherApp(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (type != null)
            intent.setDataAndType(uri, type);
        else
            intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.FileDownloaded, Toast.LENGTH_SHORT).show();
        }
    }
}
