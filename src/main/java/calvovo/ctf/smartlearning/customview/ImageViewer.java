/*
 * Shows an image full screen in a translucent dialog, loaded either from a URL or from a local
 * file. A file viewer opens only if the file existed as a regular file at construction. The quit
 * button dismisses the dialog and deletes the file. For attachments, dismissal queues a background
 * work request that reports the viewing seconds.
 */
package calvovo.ctf.smartlearning.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.PutAttachmentDurationWork;

import java.io.File;

public class ImageViewer
{
    Dialog dialog;
    /**
     * Only the file constructor sets openable, and only the URL constructor sets webloading, so a
     * viewer built with the no-argument constructor never shows anything.
     */
    boolean openable=false;
    boolean webloading=false;
    Context context;
    File file;
    ImageButton quitButton;
    BigImageView imageView;
    String url;
    Attachment attachment;
    public ImageViewer()
    {

    }
    public ImageViewer(Context context,String url)
    {
        this.context=context;
        this.url=url;
        this.attachment=null;
        webloading=true;
    }
    public ImageViewer(Context context,File file, Attachment attachment)
    {
        this.context=context;
        this.file=file;
        this.attachment = attachment;
        // The file is checked once, here, and the result is not re-checked when show() runs.
        openable= this.checkFile();
    }
    public static ImageViewer makeViewer(Context context,String url)
    {
        return new ImageViewer(context,url);
    }
    public static ImageViewer makeViewer(Context context,File file, Attachment attachment)
    {
        return new ImageViewer(context,file, attachment);
    }
    protected boolean checkFile()
    {
        if(file!=null && file.exists() && file.isFile())
            return true;
        else
            return false;
    }
    public void show()
    {

        try {
            if(openable || webloading) {
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.imageviewerlayout);
                quitButton = (ImageButton) dialog.findViewById(R.id.imageviewer_quit);
                imageView = (BigImageView) dialog.findViewById(R.id.imageviewer_image);
                imageView.setProgressIndicator(new ProgressPieIndicator());
                quitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        // The local file is deleted on quit, so the image is not left on disk
                        // after viewing.
                        if (file != null && file.exists())
                            file.delete();
                        System.gc();
                    }
                });
                Uri uri;
                // Only the URL constructor sets webloading, so the file branch runs only for file
                // viewers, whose file passed checkFile().
                if (webloading) {
                    imageView.showImage(Uri.parse(url));
                }
                else {
                    uri = Uri.fromFile(file);
                    imageView.showImage(uri);
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The random dialog is stopped on every dismissal, even though it is
                        // started only when an attachment is present.
                        iTrainApplication.getInstance().stopRandDialog();
                        // Viewing time is reported only for attachments and only while the course
                        // is not completed; the seconds value is read at dismissal time from
                        // getItemSec().
                        if (attachment != null && !iTrainApplication.getInstance().courseCompleted) {
                            Data data = new Data.Builder()
                                    .putInt("id", attachment.id)
                                    .putInt("sec", iTrainApplication.getInstance().getItemSec())
                                    .build();
                            WorkUtil.get().enqueue(
                                    new OneTimeWorkRequest.Builder(PutAttachmentDurationWork.class)
                                            .setInputData(data)
                                            .build()
                            );
                        }

                    }
                });
                dialog.show();
                // Called after show() so that the quit button stays above the full-screen image
                // view.
                quitButton.bringToFront();
                // The random and check dialogs run only when the viewer shows a course attachment,
                // not a plain URL.
                if (attachment != null) {
                    iTrainApplication.getInstance().setupRandDialog();
                    iTrainApplication.getInstance().displayCheckDialogFirstTime();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while building or showing the dialog is only printed, so show() returns
            // without displaying anything.
            e.printStackTrace();
        }

    }
}
