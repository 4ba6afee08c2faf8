/*
 * Shows a local PDF file in a full-screen dialog and, when it is tied to an attachment, tracks
 * reading time, pages read and quiz questions. show() runs in two passes when the attachment has a
 * quiz: the first fetches the quiz through the API and calls show() again from the callback, and
 * the second opens the dialog. The second pass also enqueues a request for saved progress, and the
 * dialog's EventBus subscriber uses the returned GetPDFProcessEvent to jump to the last completed
 * page and drop questions already passed. Page changes feed completedPages and may pop a question;
 * dismissing stops the timer and enqueues a progress upload built from completedPages.
 */
package calvovo.ctf.smartlearning.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.AttachmentStatus;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.events.GetPDFProcessEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.AttachmentWork;
import calvovo.ctf.smartlearning.works.GetPDFProcessWork;
import calvovo.ctf.smartlearning.works.PutPDFProcessWork;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PDFViewer {

    @BindView(R.id.pdf_back_btn) ImageView back;
    @BindView(R.id.pdf_view_box) RelativeLayout box;
    @BindView(R.id.rotate_btn) ImageView rotate;
    /**
     * Box size saved just before rotating, so the rotate button can restore it; the values only
     * matter while rotated is true.
     */
    int originalHeight;
    int originalWidth;
    boolean rotated = false;

    @BindView(R.id.pdf_timer) TextView timerText;
    @BindView(R.id.pdfView) PDFView pdfView;
    /**
     * Page numbers counted from 1, not 0; starts empty, is replaced by the server's completed
     * pages, then grows on each page change and is sent as "pages" by updatePages.
     */
    int[] completedPages = new int[0];
    Context context;
    File file;
    Attachment attachment;
    Item item;
    WorkManager worker;
    TimerTask task;
    Timer timer;
    Dialog dialog;
    Handler uiHandler;
    Call<BaseResponse> attachmentCall;
    Quiz quiz;
    /**
     * Set when the quiz request fails at network level, so the retry of show() skips the quiz
     * fetch and opens the PDF instead of looping.
     */
    boolean quizRequestFailed = false;
    View loading;
    /**
     * Result of the latest selection check in the question dialog; the Confirm button reads it to
     * decide whether to accept the answer.
     */
    boolean allCorrect = true;
    AttachmentStatus attachmentStatus;

    /**
     * attachment and item may be null, as make(context, file) passes both null; without an
     * attachment no work is enqueued and no timer runs.
     */
    public PDFViewer(Context context, File file, Attachment attachment, Item item) {
        this.context = context;
        this.file = file;
        this.attachment = attachment;
        this.item = item;
        worker = WorkUtil.get();
    }

    public static PDFViewer make(Context context, File file, Attachment attachment, Item item) {
        return new PDFViewer(context, file, attachment, item);
    }

    InputStream inputStream = null;

    /**
     * Needs uiHandler, which only show() creates; the task runs on the Timer's thread, so the
     * label update is posted to the UI thread. It first fires after one second, then every second,
     * and shows the application's course seconds as minutes and seconds.
     */
    public void startTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setText(Utilities.getMMSSfromSS(iTrainApplication.getInstance().getCourseSec()));
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
        // The random check dialogs started here are stopped again in the dialog's dismiss
        // listener.
        iTrainApplication.getInstance().setupRandDialog();
        iTrainApplication.getInstance().displayCheckDialogFirstTime();
    }

    /**
     * Enqueues an AttachmentWork with the attachment id as input; does nothing when there is no
     * attachment.
     */
    public void attachmentCall() {
        if (attachment != null) {
            Data data = new Data.Builder()
                    .putInt("id", attachment.id)
                    .build();

            OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(AttachmentWork.class)
                            .setInputData(data)
                            .build();

            WorkUtil.get().enqueue(request);
        }
    }

    public static PDFViewer make(Context context, File file) {
        return new PDFViewer(context, file, null, null);
    }

    /**
     * Called from the dismiss listener; sends id, elapsed item seconds, completedPages and the
     * completed flag to PutPDFProcessWork, and is skipped when there is no attachment or the
     * course is already completed.
     */
    public void updatePages() {
        if (attachment != null && !iTrainApplication.getInstance().courseCompleted) {
            //update page
            Data data = new Data.Builder()
                    .putInt("id", attachment.id)
                    .putInt("duration", iTrainApplication.getInstance().getItemSec())
                    .putIntArray("pages", completedPages)
                    .putBoolean("completed", attachment.completed)
                    .build();

            OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(PutPDFProcessWork.class)
                            .setInputData(data)
                            .build();

            worker.enqueue(request);
        }
    }

    /**
     * Does nothing when the file no longer exists; the back button deletes it, so a second show()
     * on the same instance opens nothing. Any exception thrown while building the dialog is only
     * printed.
     */
    public void show() {
        try {
            if (file.exists()) {
                uiHandler = new Handler();
                loading = ((MainBase) context).getLoading();
                // The quiz is fetched only once: for example, a first call with quizID set sends
                // the request, and the callback sets quiz and calls show() again, which now takes
                // the opening branch.
                if (attachment != null && attachment.quizID != null && quiz == null && !quizRequestFailed) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null) {
                                DialogUtil.loading(loading, true);
                            }
                        }
                    });
                    Call<BaseResponse> quizCall = APIService.get().Quiz(HeaderBuilder.SecureHeader(context), attachment.quizID);
                    quizCall.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response.isSuccessful()) {
                                BaseResponse body = response.body();
                                // A null result from ResponseHandler.Checker only hides the
                                // loading view, and the viewer is not opened.
                                String data = ResponseHandler.Checker(context, body);
                                if (data != null) {
                                    quiz = new Gson().fromJson(data, Quiz.class);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loading != null) {
                                                DialogUtil.loading(loading, false);
                                            }
                                            // quiz is now set, so this second call skips the fetch
                                            // and opens the dialog.
                                            PDFViewer.this.show();
                                        }
                                    });
                                } else {
                                    DialogUtil.loading(loading, false);
                                }
                            } else {
                                DialogUtil.loading(loading, false);
                                // 401 shows the session-expired toast on the UI thread and logs
                                // out; 403 only shows a toast; any other error code leaves the
                                // viewer closed.
                                if (response.code() == 401) {
                                    try {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ((MainBase) context).logoutAction();
                                } else if (response.code() == 403) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.DonothavepermissiontojointhisCourse, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // quiz is still null here, so the next call to show opens the PDF
                            // without questions instead of requesting the quiz again.
                            quizRequestFailed = true;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loading != null) {
                                        DialogUtil.loading(loading, false);
                                    }
                                    PDFViewer.this.show();
                                }
                            });
                        }
                    });
                } else {
                    // Asks for saved progress; the result comes back as the GetPDFProcessEvent
                    // handled by the dialog below.
                    if (attachment != null) {
                        Data data = new Data.Builder()
                                .putInt("id", attachment.id)
                                .build();

                        OneTimeWorkRequest request =
                                new OneTimeWorkRequest.Builder(GetPDFProcessWork.class)
                                        .setInputData(data)
                                        .build();
                        worker.enqueue(request);
                    }

                    // The dialog registers itself with EventBus when shown and unregisters on
                    // stop, so progress events reach it only while it is visible.
                    dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
                        @Override
                        public void show() {
                            super.show();
                            EventBus.getDefault().register(this);
                        }

                        @Override
                        protected void onStop() {
                            super.onStop();
                            EventBus.getDefault().unregister(this);
                        }

                        // MAIN_ORDERED delivers the event on the main thread, which launchPage
                        // needs because it drives pdfView.
                        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
                        public void onGetPDFPage(GetPDFProcessEvent event) {
                            try {
                                if (event.getResponse() != null && event.getResponse().isSuccessful()) {
                                    BaseResponse body = event.getResponse().body();
                                    String data = ResponseHandler.Checker(context, body);
                                    Log.e("data", data);
                                    attachmentStatus = new Gson().fromJson(data, AttachmentStatus.class);
                                    // completionStatus is itself a JSON string; its
                                    // "completed_pages" array becomes the new completedPages.
                                    int[] pages = Utilities.jsonArrayToIntArray(new JSONObject(attachmentStatus.completionStatus).getJSONArray("completed_pages"));
                                    completedPages = pages;
                                    // drop questions on pages that were already read
                                    if (quiz != null) {
                                        // A question is removed when any completed page is at or
                                        // past its page: with completed pages {3, 5}, a question
                                        // on page 4 goes (4 <= 5), one on page 6 stays.
                                        Iterator<Question> iterator = quiz.questions.iterator();
                                        while (iterator.hasNext()) {
                                            Question question = iterator.next();
                                            for (int i : completedPages) {
                                                if (question.page <= i) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Opens at the highest completed page, turning the 1-based
                                    // number into a 0-based index: completed {2, 7} gives
                                    // launchPage(6). A failed response or a parse error opens page
                                    // 0.
                                    launchPage(Utilities.maxValue(pages) - 1);
                                } else {
                                    launchPage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                launchPage(0);
                            }
                        }
                    };
                    // Android requires window features to be requested before content is set, so
                    // this must come before setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pdf_viewer_layout);
                    // Fills the bound view fields from the dialog's layout; they are null until
                    // this runs, so every listener below must be set after it.
                    ButterKnife.bind(this, dialog);
                    // Dismisses first, which triggers the progress upload, then deletes the local
                    // copy of the PDF.
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    });
                    // Runs on every dismissal: stops the random check dialogs, cancels the page
                    // timer if one was started, then uploads progress.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            iTrainApplication.getInstance().stopRandDialog();
                            if (timer != null) {
                                timer.cancel();
                            }
                            updatePages();
                        }
                    });
                    dialog.show();

                    // Only attachment views are timed; otherwise the timer label is hidden and
                    // the PDF opens at the first page.
                    if (attachment != null) {
                        startTimer();
                    } else {
                        timerText.setVisibility(View.GONE);
                        launchPage(0);
                    }

                    // Toggles the box between its normal layout and a 90 degree turn; the rotated
                    // flag picks the branch.
                    rotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rotated) {
                                box.setRotation(0f);
                                box.setTranslationX(0f);
                                box.setTranslationY(0f);

                                ViewGroup.LayoutParams params = box.getLayoutParams();
                                params.height = originalHeight;
                                params.width = originalWidth;
                                box.requestLayout();

                                rotated = false;
                            } else {
                                originalHeight = box.getHeight();
                                originalWidth = box.getWidth();

                                int viewWidth = box.getWidth();
                                int viewHeight = box.getHeight();
                                // Rotating around the centre alone would leave the box offset and
                                // wrongly sized, so its width and height are swapped and it is
                                // shifted back by half the difference. For a 1080x1920 box:
                                // translation is (-420, 420) and the layout becomes 1920 wide and
                                // 1080 tall, which, turned 90 degrees, covers the original area
                                // exactly. Integer division drops half a pixel on odd differences.
                                box.setRotation(90f);
                                box.setTranslationX(( viewWidth - viewHeight) / 2 );
                                box.setTranslationY((viewHeight - viewWidth ) / 2 );

                                ViewGroup.LayoutParams params = box.getLayoutParams();
                                params.height = viewWidth;
                                params.width = viewHeight;
                                box.requestLayout();

                                rotated = true;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * page is a 0-based index; pages are turned one at a time by swiping, and double tap zoom is
     * on.
     */
    protected void launchPage(int page) {
        pdfView.fromFile(file)
                .defaultPage(page)
                .pageFling(true)
                .pageSnap(true)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageNum) {
                        // The listener's page is 0-based, so index 4 is stored as page 5, matching
                        // the server's numbering.
                        completedPages = Utilities.appendIntArray(completedPages, page+1);
                        if (quiz != null) {
                            for (Question question : quiz.questions) {
                                // question.page is an Integer, compared by equals with the boxed
                                // page number; only the first question for that page is shown.
                                if (question.page.equals(page + 1)) {
                                    showQuestion(question);
                                    break;
                                }
                            }
                        }
                    }
                })
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableDoubletap(true)
                .load();
    }

    /**
     * Questions without choices are skipped. The dialog cannot be cancelled, and a wrong answer
     * reopens the same question, so the reader must answer correctly to go on.
     */
    protected void showQuestion(Question question) {
        if (question.body.choices != null) {
            List<String> choicesStr = new ArrayList<>();
            for (Choice choice : question.body.choices) {
                choicesStr.add(choice.content);
            }
            MaterialDialog md = new MaterialDialog.Builder(context)
                    .content(question.content)
                    .items(choicesStr)
                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                            // The check requires every choice marked correct to be among the
                            // selected indices, and every other choice to be left unselected.
                            allCorrect = true;
                            // Confirming with nothing selected counts as wrong.
                            if (text.length == 0 || which.length == 0) {
                                allCorrect = false;
                            } else {
                                // With correct choices at 0 and 2, selecting [0, 2] passes, [0]
                                // fails at i = 2, and [0, 1, 2] fails at i = 1.
                                for (int i=0;i<question.body.choices.size();i++) {
                                    boolean exist = false;
                                    for (Integer y : which) {
                                        if (i == y) {
                                            exist = true;
                                        }
                                    }
                                    if (exist != question.body.choices.get(i).isCorrect) {
                                        allCorrect = false;
                                        break;
                                    }
                                }
                            }
                            // Returning true accepts the tick; alwaysCallMultiChoiceCallback makes
                            // this run on every change, so allCorrect always matches the current
                            // selection.
                            return true;
                        }
                    })
                    .alwaysCallMultiChoiceCallback()
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog md, DialogAction which) {
                            if (!allCorrect) {
                                Toast.makeText(context, R.string.Incorrect, Toast.LENGTH_LONG).show();
                                showQuestion(question);
                            } else {
                                // Removing the question means returning to its page later does not
                                // ask it again.
                                quiz.questions.remove(question);
                            }
                        }
                    })
                    .positiveText(R.string.Confirm)
                    .cancelable(false).build();
            // dimAmount 1.0 blacks out everything behind the question dialog while it is open.
            WindowManager.LayoutParams layoutParams = md.getWindow().getAttributes();
            layoutParams.dimAmount = 1.0f;
            md.getWindow().setAttributes(layoutParams);
            md.show();
        }
    }
}
