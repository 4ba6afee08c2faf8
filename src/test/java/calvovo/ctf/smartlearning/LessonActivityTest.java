/*
 * Robolectric tests that drive a lesson's SCORM, multiple-choice and video items against the stub
 * server and then read what the server stored. Each test opens the lesson through inherited
 * helpers, clicks an item, and stands in for what cannot run here: it fires WebView callbacks by
 * hand, answers the page's JavaScript through the captured callback, and writes recordings as
 * plain files. Per-user results sit in a record's "_by_user" object, keyed by the server's own id
 * for USER; mine and mineAny read them. Order matters: the SCORM page must report "finished"
 * before a back press makes the player ask it for its model.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.vincent.filepicker.filter.entity.VideoFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import calvovo.ctf.smartlearning.activity.MyVideoPickActivity;
import calvovo.ctf.smartlearning.dialog.VideoCameraDialog;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.ScormWebPlayer;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizMCFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizResultFrag;
import calvovo.ctf.smartlearning.fragment.course.video.VideoFrag;

/** J24 (a SCORM module and its saved progress), J25 (a lesson's multiple-choice item), J26 (video answers). */
@RunWith(AppTestRunner.class)
public class LessonActivityTest extends LessonSupportTest {

    /**
     * Per-user entries are keyed by the id the server gave the test user, not by the external USER
     * name, so every lookup goes through this.
     */
    private String uid() {
        return server.state().userByExternalId(USER).id;
    }

    /**
     * Returns null when the user has nothing stored yet. It fails on entries that are not JSON
     * objects, which is why the video tests, whose entries are arrays, call mineAny instead.
     */
    private JsonObject mine(String key, int id) {
        com.google.gson.JsonElement e = mineAny(key, id);
        return e == null ? null : e.getAsJsonObject();
    }

    private com.google.gson.JsonElement mineAny(String key, int id) {
        JsonObject r = record(key, id);
        // Gives null both when the record has no "_by_user" map and when the map has no entry for
        // this user, so waitUntil can poll it until an asynchronous save lands.
        return r.has("_by_user") && r.getAsJsonObject("_by_user").has(uid()) ? r.getAsJsonObject("_by_user").get(uid()) : null;
    }

    /** Opens the SCORM item and lets its page "finish loading" (the WebView runs no page here); returns the player. */
    private ScormWebPlayer openScorm(LessonInfoFrag lesson) {
        click(itemRow(lesson, "Product tour"));
        ScormWebPlayer player = waitForFragment(main, ScormWebPlayer.class);
        WebView web = player.getView().findViewById(R.id.web_view);
        // The first address loaded must be the SCORM 1.2 player page on the stub server; the
        // version-2004 test opens its player by hand for this reason.
        assertEquals(server.baseUrl() + "/scorm_player/12/api_scorm_1.2.htm", shadowOf(web).getLastLoadedUrl());
        // After this callback the player loads its "javascript:" start-up code, which the tests
        // read back as the last loaded URL; without it the page never gets started.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return player;
    }

    /** What the SCORM page's getCMI() hands back through evaluateJavascript: the model as a JSON string literal. */
    private static String cmiAnswer(String json) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for the
        // quotes are not doubled again: {"a":"b"} becomes "{\"a\":\"b\"}", the form
        // evaluateJavascript hands back for a returned string.
        return "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Test
    public void scormModuleIsPlayedAndItsProgressSavedAndResumed() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        ScormWebPlayer player = openScorm(lesson);
        WebView web = player.getView().findViewById(R.id.web_view);
        String init = shadowOf(web).getLastLoadedUrl();
        // A first launch must start the model as 'not attempted' and point the page at the
        // module's content folder, 9101, which is not the player's 12.
        assertTrue(init, init.startsWith("javascript:") && init.contains("'not attempted'")
                && init.contains("start.setPath('" + server.baseUrl() + "/storage/scorm/9101/')"));

        // Back does not close the player at once: it asks the page for its model and waits for the
        // callback answered below.
        main.onBackPressed();
        idle();
        assertEquals("start.API.getCMI()", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(cmiAnswer(
                "{\"cmi.core.lesson_status\":\"completed\",\"cmi.core.score.raw\":\"80\",\"cmi.core.lesson_location\":\"page3\",\"cmi.core.session_time\":\"00:05:30\"}"));
        waitUntil("the player closed", () -> fragment(main, ScormWebPlayer.class) == null);
        JsonObject saved = mine("scorms", 9101);
        assertEquals("completed", saved.get("completion_status").getAsString());
        // The 1.2 session time 00:05:30 is stored as seconds: 5 × 60 + 30 = 330.
        assertEquals("330", saved.get("session_time").getAsString());
        assertEquals("80", saved.get("score").getAsString());
        // Saving also marks item 6 of lesson 11 as done for this user.
        assertTrue(record("lessons", 11).getAsJsonArray("items").get(6).getAsJsonObject().getAsJsonObject("_by_user").has(uid()));

        // opened again, the player starts from the saved model
        lesson = fragment(main, LessonInfoFrag.class);
        player = openScorm(lesson);
        String resumed = shadowOf((WebView) player.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // On reopening, the start-up code parses the saved model, so the stored location "page3"
        // comes back.
        assertTrue(resumed, resumed.contains("JSON.parse(") && resumed.contains("page3"));
    }

    @Test
    public void scormProgressWithQuotesInItsStringsIsSavedAsThePageGaveIt() {
        ScormWebPlayer player = openScorm(openLesson(1, "Product overview"));
        WebView web = player.getView().findViewById(R.id.web_view);
        main.onBackPressed();
        idle();
        // The location is Part "B". The Java text \\\" becomes \" in the JSON, and cmiAnswer
        // escapes it once more, so the value has to be unescaped once at each layer to be stored
        // as given.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(cmiAnswer(
                "{\"cmi.core.lesson_status\":\"incomplete\",\"cmi.core.score.raw\":\"50\",\"cmi.core.lesson_location\":\"Part \\\"B\\\"\",\"cmi.core.session_time\":\"00:01:00\"}"));
        // Saving and closing both happen asynchronously, so both are polled together.
        waitUntil("the progress saved and the player closed", () -> mine("scorms", 9101) != null && fragment(main, ScormWebPlayer.class) == null);
        assertEquals("Part \"B\"", mine("scorms", 9101).get("lesson_location").getAsString());
    }

    @Test
    public void scorm2004ProgressLargerThanWorkInputIsSavedWithItsCompletion() {
        // Changing the server record before the item opens makes the player use the 2004 API
        // object checked below.
        record("scorms", 9101).addProperty("scorm_version", 2004);
        click(itemRow(openLesson(1, "Product overview"), "Product tour"));
        WebView web = waitForFragment(main, ScormWebPlayer.class).getView().findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        main.onBackPressed();
        idle();
        assertEquals("start.API_1484_11.getCMI()", shadowOf(web).getLastEvaluatedJavascript());
        // completed without a pass or fail result, with 20 KB of suspend data
        String suspend = "x".repeat(20000);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(cmiAnswer(
                "{\"cmi.completion_status\":\"completed\",\"cmi.success_status\":\"unknown\",\"cmi.score.raw\":\"\",\"cmi.location\":\"page3\",\"cmi.session_time\":\"PT5M30S\",\"cmi.suspend_data\":\"" + suspend + "\"}"));
        waitUntil("the player closed", () -> fragment(main, ScormWebPlayer.class) == null);
        JsonObject saved = mine("scorms", 9101);
        assertEquals("completed", saved.get("completion_status").getAsString());
        // The 2004 duration PT5M30S is converted to the same 330 seconds as the 1.2 form 00:05:30.
        assertEquals("330", saved.get("session_time").getAsString());
        assertTrue(saved.get("cmi_model").getAsString().contains(suspend));
    }

    @Test
    public void scormProgressThatIsNotJsonOffersRetryOrQuitWithoutSaving() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        ScormWebPlayer player = openScorm(lesson);
        WebView web = player.getView().findViewById(R.id.web_view);
        main.onBackPressed();
        idle();
        // "null" is not a JSON string literal, so the player shows a retry-or-quit dialog instead
        // of saving.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        retry.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Retry keeps the player open and evaluates getCMI again; the empty answer that follows
        // fails the same way.
        assertNotNull("retry asks the page again", fragment(main, ScormWebPlayer.class));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitUntil("the player closed", () -> fragment(main, ScormWebPlayer.class) == null);
        // Quitting after failed answers closes the player without storing any per-user entry.
        assertNull(mine("scorms", 9101));
    }

    @Test
    public void multipleChoiceItemIsAnsweredAndCompletesTheItem() {
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        // The row's item_dl_btn stays invisible until the item is completed; the end of the test
        // waits for it to become visible.
        assertEquals(View.INVISIBLE, itemRow(lesson, "Check your understanding").findViewById(R.id.item_dl_btn).getVisibility());
        click(itemRow(lesson, "Check your understanding"));
        waitUntil("the question", () -> fragment(main, QuizMCFrag.class) != null && fragment(main, QuizMCFrag.class).getView() != null
                && textView(fragment(main, QuizMCFrag.class).getView(), "The annuity plan") != null);
        assertTrue(fragment(main, QuizFrag.class).isMCQ);
        click(textView(fragment(main, QuizMCFrag.class).getView(), "The annuity plan"));
        // Next on the only question opens a confirmation dialog; its positive button submits the
        // answers.
        fragment(main, QuizFrag.class).getView().findViewById(R.id.quiz_next_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The result screen and the server's pass record for quiz 7101 arrive separately, so both
        // are awaited.
        waitUntil("the result", () -> fragment(main, QuizResultFrag.class) != null && mine("quizzes", 7101) != null);
        assertTrue(mine("quizzes", 7101).get("passed").getAsBoolean());

        // Two back presses take the test out of the result and the quiz before the lesson list
        // shows again.
        main.onBackPressed();
        main.onBackPressed();
        waitUntil("the item done", () -> fragment(main, LessonInfoFrag.class) != null && fragment(main, QuizFrag.class) == null
                && itemRow(fragment(main, LessonInfoFrag.class), "Check your understanding").findViewById(R.id.item_dl_btn).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the video fragment for "Pitch the product" once its question text shows. The CPU_ABI
     * change is a static field and is made before anything opens.
     */
    private VideoFrag openVideoQuestion() {
        // An x86 device: the converter library asks its JNI helper for the ARM flavour only on ARM devices, and
        // that helper is native code for Android.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "CPU_ABI", "x86");
        LessonInfoFrag lesson = openLesson(1, "Product overview");
        click(itemRow(lesson, "Pitch the product"));
        VideoFrag video = waitForFragment(main, VideoFrag.class);
        assertEquals("Record a one-minute pitch of the savings plan.",
                ((TextView) video.getView().findViewById(R.id.video_question_content)).getText().toString());
        return video;
    }

    @Test
    public void videoAnswerIsRecordedSubmittedAndListedAmongPastSubmissions() throws Exception {
        VideoFrag video = openVideoQuestion();
        ListView recorded = video.getView().findViewById(R.id.video_list);

        video.getView().findViewById(R.id.video_record_btn).performClick();
        waitUntil("the camera", () -> fragment(main, VideoCameraDialog.class) != null);
        // The camera cannot record here: the file it would write appears in the answer's folder, then the dialog closes.
        File take = new File(fragment(main, VideoCameraDialog.class).getArguments().getString("info"));
        Files.write(take.toPath(), "recorded pitch".getBytes(StandardCharsets.UTF_8));
        // Registers a video-track entry for the take with Robolectric's metadata retriever, as a
        // real recording would have.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(take)),
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // Closing the dialog is what makes the fragment list the new take.
        fragment(main, VideoCameraDialog.class).getView().findViewById(R.id.video_record_close).performClick();
        waitUntil("the recording listed", () -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);

        video.getView().findViewById(R.id.video_submit_btn).performClick();
        // A finished submission both stores the answer on the server and deletes the local take.
        waitUntil("the answer sent", () -> mineAny("video_questions", 8101) != null && !take.exists());
        // The stored size is the byte count of the written file: "recorded pitch" is 14 bytes.
        assertEquals("recorded pitch".length(), mineAny("video_questions", 8101).getAsJsonArray().get(0).getAsJsonObject().get("size").getAsInt());

        // The past-submissions view lists the one answer just sent.
        video.getView().findViewById(R.id.video_record_past_submit_btn).performClick();
        ListView past = video.getView().findViewById(R.id.submitted_video_list);
        waitUntil("the past submissions", () -> video.isShowingPast() && past.getAdapter() != null && past.getAdapter().getCount() == 1);
    }

    @Test
    public void pickedVideosGoToTheConverterAndOverlongOnesAreRefused() throws Exception {
        VideoFrag video = openVideoQuestion();
        video.getView().findViewById(R.id.video_file_selector).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyVideoPickActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked to allow at most 5 files.
        assertEquals(5, pick.getIntExtra("MaxNumber", 0));

        File pitch = new File(app.getCacheDir(), "pitch.mp4");
        Files.write(pitch.toPath(), "picked pitch".getBytes(StandardCharsets.UTF_8));
        // Gives pitch.mp4 a 50-second length (50 × 1000 ms) in the MediaPlayer shadow.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(pitch.getPath())),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(50 * 1000, 0));
        ArrayList<VideoFile> chosen = new ArrayList<>();
        // 11 × 60 × 1000 = 660 000 ms. This file triggers the toast checked below, while the 50
        // 000 ms pitch goes on to the converter.
        chosen.add(new VideoFile("/sdcard/DCIM/long-talk.mp4", "long-talk.mp4", 11 * 60 * 1000L));
        chosen.add(new VideoFile(pitch.getPath(), "pitch.mp4", 50 * 1000L));
        // The chosen files come back under the "ResultPickVideo" extra, as the picker returns
        // them.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", chosen));
        idle();
        assertEquals(app.getString(R.string.TheVideoistoolong_Pleaseuploadvideowithin10mins), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // ffmpeg is an Android binary: here the compression fails, the code goes on with the next file and then
        // closes its progress overlay; no converted file joins the answer.
        waitUntil("the converter done", () -> !main.getCancelableLoading().isShown());
        ListView recorded = video.getView().findViewById(R.id.video_list);
        idle();
        // A list that never got an adapter counts as empty.
        assertEquals(0, recorded.getAdapter() == null ? 0 : recorded.getAdapter().getCount());
    }

    @Test
    public void videoSubmissionIsRefusedWhenNothingIsRecordedOrTheActivityIsClosed() throws Exception {
        // Turned off on the server before the question opens, so the fragment loads with
        // submission disabled.
        record("video_questions", 8101).addProperty("submission_enabled", false);
        VideoFrag video = openVideoQuestion();
        video.getView().findViewById(R.id.video_submit_btn).performClick();
        // With no take listed, submit only shows a toast and asks nothing of the server.
        assertEquals(app.getString(R.string.Youdonothaveanyvideofilereadyforsubmission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // a recording kept in the answer's folder from before is listed when the question shows again
        File take = new File(new File(calvovo.ctf.smartlearning.util.FileUtil.baseFolder, "1106"), "1700000000.mp4");
        Files.write(take.toPath(), "recorded pitch".getBytes(StandardCharsets.UTF_8));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(take)),
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // Posting the capture event makes the fragment scan its folder again, which lists the
        // take.
        org.greenrobot.eventbus.EventBus.getDefault().post(new calvovo.ctf.smartlearning.events.OnVideoCaptureEvent());
        ListView recorded = video.getView().findViewById(R.id.video_list);
        waitUntil("the recording listed", () -> recorded.getAdapter() != null && recorded.getAdapter().getCount() == 1);
        video.getView().findViewById(R.id.video_submit_btn).performClick();
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(R.string.Submissionisdisabledforthisactivity).equals(
                        ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        // The refusal comes before any upload, so the server holds no answer for question 8101.
        assertNull(mineAny("video_questions", 8101));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the refusal dialog closes the question.
        waitUntil("the question closed", () -> fragment(main, VideoFrag.class) == null);
    }
}
