/*
 * Exercises the profile tab of a signed-in user: details and badges, changing the picture from an
 * album or the camera, the learning chart, certificate downloads, the learning log and the
 * download cache. Tests reach the page through openProfile and its pages through segment, then
 * check both the views and the server's seed records for users, icons and certificates.
 * DevicePhotos answers MediaStore queries for the image picker. Loads counts EventBus answers so a
 * test can wait until background loads settle. cacheLesson writes files and SharedPreference
 * records before sign-in, as an earlier download would have.
 */
package calvovo.ctf.smartlearning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.MyImagePickActivity;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.events.EnrolledCoursesEvent;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.stubserver.Crypto;
import calvovo.ctf.smartlearning.stubserver.UserRecord;
import calvovo.ctf.smartlearning.util.SharedPreference;

/** J47-J53: the profile tab, its pages and what they open. */
@RunWith(AppTestRunner.class)
public class ProfileTest extends AppTestBase {

    // ---- J47 ----

    @Test
    public void profileShowsTheUserAndTheirBadges() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        // openProfile waits until the name field equals the upper-cased name, so the page has the
        // user's data before the checks.
        View page = openProfile(main, "PENNY PROFILE");
        assertEquals("Senior Agent", text(page, R.id.profile_staffPosition));
        assertEquals("2601", text(page, R.id.profile_staffID));
        // A staff member sees the reset-password button; the manager test below expects it to be
        // GONE.
        assertTrue(page.findViewById(R.id.profile_resetpw_btn).isShown());

        RecyclerView badges = page.findViewById(R.id.profile_badge_list);
        // profile01 has two badges, a check-in badge at position 0 and a numbered badge at
        // position 1.
        assertEquals(2, badges.getAdapter().getItemCount());
        // a badge with a level is a check-in badge: days, and the check-in dialog with its quote
        View checkIn = badge(badges, 0);
        assertEquals(List.of("7 days", "Seven-day streak"), visibleTexts(checkIn));
        checkIn.performClick();
        // Both badge dialogs are DialogFragments found by tag in the activity's fragment manager.
        DialogFragment dialog = waitForDialog(main, "Check-in Dialog");
        assertEquals("Keep learning every day.", text(dialog.getView(), R.id.checkin_quote));
        dialog.getView().findViewById(R.id.checkinbox).performClick();
        // Tapping the check box dismisses the dialog; the tag lookup turning null shows it was
        // removed.
        waitUntil("the check-in dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("Check-in Dialog") == null);

        View other = badge(badges, 1);
        // Without a level, the badge shows its mark, here 2, where a check-in badge shows days.
        assertEquals(List.of("2", "First certificate"), visibleTexts(other));
        other.performClick();
        dialog = waitForDialog(main, "Badge Dialog");
        assertEquals("First certificate", text(dialog.getView(), R.id.badge_name_text));
        assertEquals("2", text(dialog.getView(), R.id.badge_mark_text));
    }

    @Test
    public void aManagerHasNoResetButtonAndNoBadgesShowsTheEmptyText() {
        BOCMainActivity main = loginAs("profile02", "Profile02");
        View page = openProfile(main, "BEN BRANCH");
        assertEquals("Branch Manager", text(page, R.id.profile_staffPosition));
        assertEquals(View.GONE, page.findViewById(R.id.profile_resetpw_btn).getVisibility());
        assertTrue(page.findViewById(R.id.profile_no_badge_text).isShown());
    }

    // ---- J48 ----

    /** The device's photo library as MediaStore answers the picker: one photo. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Path of the single photo; the test sets it before registering the provider, and every
         * query returns it whatever the URI, projection or selection.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start, which registering the provider needs.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row, with the DATA column holding the saved file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{photo});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoFromTheAlbumBecomesTheProfilePicture() throws Exception {
        // A blue 320x240 JPEG in the app's external pictures folder becomes the library's only
        // photo.
        DevicePhotos.photo = savePhoto("beach.jpg", Color.BLUE).getPath();
        // Registered under the "media" authority that MediaStore URIs use, so the picker's queries
        // reach DevicePhotos.
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
        // The read permission is granted up front, so no permission request interrupts the pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        assertTrue(page.findViewById(R.id.profile_addpic_text).isShown());

        page.findViewById(R.id.profile_pic_box).performClick();
        waitForDialog(main, "Change Profile Pic").getView().findViewById(R.id.profilepic_alb_btn).performClick();

        // the picker lists the library; the user taps the photo
        ShadowActivity.IntentForResult started = startedForResult(main, null);
        assertEquals(MyImagePickActivity.class.getName(), started.intent.getComponent().getClassName());
        // The album path starts the picker with request code 302; the camera test below expects
        // 301.
        assertEquals(302, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("MaxNumber", 0));
        // The picker is built from the very intent the app started, so it receives the same
        // extras, such as MaxNumber 1.
        MyImagePickActivity picker = Robolectric.buildActivity(MyImagePickActivity.class, started.intent).setup().get();
        ListView photos = findList(picker.getWindow().getDecorView());
        assertEquals(1, photos.getAdapter().getCount());
        // The adapter's items are file names; beach.jpg is the only one.
        assertEquals("beach.jpg", photos.getAdapter().getItem(0));
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the main activity by hand, since the
        // two activities were driven separately.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        UserRecord me = server.state().userByExternalId("profile01");
        // icon_url is set on the server's user once the upload has arrived.
        waitUntil("the uploaded picture", () -> me.get("icon_url") != null);
        // The server keeps the icon as base64 keyed by the user's id; Crypto.unb64 turns it back
        // into bytes.
        byte[] stored = Crypto.unb64(server.state().seed.getAsJsonObject("user_icons").get(me.id).getAsString());
        // 0xd8 is the second byte of the JPEG start marker FF D8.
        assertEquals(0xd8, stored[1] & 0xff); // a JPEG
        // the profile is fetched again: the picture is there, the add-picture prompt is gone
        waitUntil("the prompt to go", () -> !page.findViewById(R.id.profile_addpic_text).isShown());
    }

    @Test
    public void aCameraPhotoIsUploadedAndThePictureCanBeRemoved() throws Exception {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        page.findViewById(R.id.profile_pic_box).performClick();
        DialogFragment dialog = waitForDialog(main, "Change Profile Pic");

        // no camera app: nothing starts and the choice stays open
        click(dialog.getView(), R.id.profilepic_cam_btn);
        assertNull(startedForResult(main, MediaStore.ACTION_IMAGE_CAPTURE));
        assertTrue(dialog.isAdded());

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A ResolveInfo for the capture intent makes the package manager resolve it, so the second
        // tap does start an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        click(dialog.getView(), R.id.profilepic_cam_btn);
        ShadowActivity.IntentForResult started = startedForResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(301, started.requestCode);
        // the camera app answers with a thumbnail
        Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        // The capture app answers with the bitmap in the "data" extra, the form a capture without
        // an output URI returns.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        UserRecord me = server.state().userByExternalId("profile01");
        waitUntil("the uploaded picture", () -> me.get("icon_url") != null);
        waitUntil("the prompt to go", () -> !page.findViewById(R.id.profile_addpic_text).isShown());

        page.findViewById(R.id.profile_pic_box).performClick();
        waitForDialog(main, "Change Profile Pic").getView().findViewById(R.id.profilepic_remove_btn).performClick();
        // Removing clears icon_url on the server, and the add-picture prompt comes back once the
        // profile is fetched again.
        waitUntil("the picture to be removed", () -> me.get("icon_url") == null);
        waitUntil("the add-picture prompt", () -> page.findViewById(R.id.profile_addpic_text).isShown());
    }

    // ---- J49 ----

    @Test
    public void theLearningChartShowsCompletedCoursesByPeriod() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        HorizontalBarChart chart = page.findViewById(R.id.profile_barchart);
        // recommended, elective, compulsory, all: course 1 today and course 2 in 2018, both compulsory
        waitUntil("the all-time bars", () -> chart.getData() != null);
        assertArrayEquals(new float[]{0, 0, 2, 2}, bars(chart), 0f);
        // the profile loads twice (on sign-in and on the tab): a period is shown once its answer is in
        showsPeriod(page, R.id.profile_log_m_btn, 0, 0, 1, 1);
        showsPeriod(page, R.id.profile_log_q_btn, 0, 0, 1, 1);
        showsPeriod(page, R.id.profile_log_y_btn, 0, 0, 1, 1);
        showsPeriod(page, R.id.profile_log_all_btn, 0, 0, 2, 2);
    }

    // ---- J50 ----

    @Test
    public void aLatestCourseCertificateDownloadsAndOpensAsPdf() throws Exception {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        // Segment 1 is the course list; waiting on one course title ensures the list has been
        // filled.
        View courses = segment(page, 1, R.id.learning_log_list, "Customer Conversations");

        View latest = row(courses, "Product Basics");
        // A course row shows the title, the start date and the score, in that order.
        assertEquals(List.of("Product Basics", "Start date: 2024-01-20", "Score: 92"), visibleTexts(latest));
        // only a "Latest" certificate can be downloaded; one in preparation or a course not completed shows it dimmed
        assertEquals(1f, latest.findViewById(R.id.ecert_icon).getAlpha(), 0f);
        assertEquals(0.3f, row(courses, "Compliance Essentials").findViewById(R.id.ecert_icon).getAlpha(), 0f);
        assertEquals(0.3f, row(courses, "Customer Conversations").findViewById(R.id.ecert_icon).getAlpha(), 0f);
        // Tapping the dimmed icon first lets the checks below show it had no effect: course 2
        // keeps download_times 0.
        row(courses, "Compliance Essentials").findViewById(R.id.ecert_icon).performClick();

        latest.findViewById(R.id.ecert_icon).performClick();
        Intent view = waitForViewIntent(main);
        assertEquals("application/pdf", view.getType());
        // The PDF is handed out through the app's FileProvider authority with a read grant, so a
        // viewer app can open it.
        assertEquals("calvovo.itrain.boclife.fileProvider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI is opened through the app's own resolver, which yields the file a viewer
        // would receive.
        String pdf = read(view.getData());
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("CERT-2601-1: Penny Profile, Product Basics"));
        // A download increments download_times on the server's certificate record, here from 0 to
        // 1 for course 1.
        assertEquals(1, certificate("course_certificates", "course_id", 1).get("download_times").getAsInt());
        assertEquals(0, certificate("course_certificates", "course_id", 2).get("download_times").getAsInt());
    }

    @Test
    public void aCertificateWithdrawnMeanwhileIsBeingPrepared() {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        View courses = segment(page, 1, R.id.learning_log_list, "Product Basics");
        // the back office takes the certificate back after the list was shown
        certificate("course_certificates", "course_id", 1).addProperty("status", "Processing");
        row(courses, "Product Basics").findViewById(R.id.ecert_icon).performClick();
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your certificate is being prepared", ShadowToast.getTextOfLatestToast());
        // Drains every started activity; none may be a VIEW intent, because no PDF was opened.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
    }

    // ---- J51 ----

    @Test
    public void aLearningMapCertificateDownloadsAndOpensAsPdf() throws Exception {
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        View maps = segment(page, 2, R.id.learning_map_list, "Compliance Track");
        // the list is built again when the certificate statuses arrive: only a map with a "Latest" certificate has the icon
        waitUntil("the certificate icon", () -> row(maps, "New Agent Path").findViewById(R.id.ecert_icon).isShown());
        // Compliance Track has no Latest certificate, so its icon is GONE rather than dimmed.
        assertEquals(View.GONE, row(maps, "Compliance Track").findViewById(R.id.ecert_icon).getVisibility());
        View withCertificate = row(maps, "New Agent Path");
        withCertificate.findViewById(R.id.ecert_icon).performClick();
        Intent view = waitForViewIntent(main);
        assertEquals("application/pdf", view.getType());
        assertTrue(read(view.getData()).contains("LMCERT-2601-301: Penny Profile, New Agent Path"));
        // The learning-map download is counted on the learning_map_certificates record of map 301.
        assertEquals(1, certificate("learning_map_certificates", "learning_map_id", 301).get("download_times").getAsInt());
    }

    // ---- J52 ----

    @Test
    public void theLearningLogOpensAnEnrolledCourse() {
        Loads loads = new Loads();
        // Loads is registered before sign-in, so it also counts the answers to the very first
        // load.
        EventBus.getDefault().register(loads);
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        // the profile asks for the enrolled courses after each user answer; the log gets these answers too, and one
        // that came after the log was closed would reach a screen without views
        waitUntil("the profile's loads", () -> loads.users.get() >= 3 && loads.enrolled.get() >= loads.users.get());
        page.findViewById(R.id.learning_log_btn).performClick();
        View log = waitForFragment(main, "Learning Log").getView();
        waitUntil("the enrolled courses", () -> anyText(log, "Customer Conversations") != null);
        assertNotNull(anyText(log, "Product Basics"));
        // row climbs to the tree node that takes taps, so its texts include the start date beside
        // the title.
        assertTrue(visibleTexts(row(log, "Compliance Essentials")).contains("Start date: 2018-05-02"));
        click(anyText(log, "Compliance Essentials"));
        Course course = (Course) waitForFragment(main, "Course Info").getArguments().getSerializable("Info");
        assertEquals(Integer.valueOf(2), course.getId());
        // Opening the course replaces the log, whose tag is then gone from the fragment manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Learning Log"));
    }

    /** Counts the user and enrolled-course answers the app's works post. */
    public static class Loads {
        /**
         * Atomic counters, because ASYNC subscribers run on EventBus background threads while the
         * test thread reads them.
         */
        final AtomicInteger users = new AtomicInteger(), enrolled = new AtomicInteger();

        @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onUser(CurrentUserEvent e) {
            users.incrementAndGet();
        }

        @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onEnrolled(EnrolledCoursesEvent e) {
            enrolled.incrementAndGet();
        }
    }

    // ---- J53 ----

    @Test
    public void downloadedFilesAreListedOpenedAndCleared() throws Exception {
        // Files and records are written before sign-in, so the cache page finds them on its first
        // load.
        cacheLesson();
        BOCMainActivity main = loginAs("profile01", "Profile01");
        View page = openProfile(main, "PENNY PROFILE");
        segment(page, 3, R.id.profile_cache_page, null);
        // Only the unit is checked here; the exact size is checked on the lesson row in the cache
        // manager.
        waitUntil("the cache size", () -> text(page, R.id.cache_size_text).endsWith("kB"));

        page.findViewById(R.id.setting_cache_manager_btn).performClick();
        View manager = waitForFragment(main, "Cache Manager").getView();
        waitUntil("the cached course", () -> anyText(manager, "Product Basics") != null);
        View lessonRow = row(manager, "Welcome video");
        // The 5000 bytes of welcome.mp4 read as 5.0 kB, so a kilobyte here is 1000 bytes; at 1024
        // it would round to 4.9.
        assertEquals("5.0 kB", text(lessonRow, R.id.manager_itme_size));
        click(anyText(manager, "Product Basics"));
        Course course = (Course) waitForFragment(main, "Course Info").getArguments().getSerializable("Info");
        assertEquals(Integer.valueOf(1), course.getId());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Cache Manager"));

        // clear all, from the profile's cache page
        openProfile(main, "PENNY PROFILE");
        page.findViewById(R.id.manager_clearall).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to clear all cache?", confirm.getContentView().getText().toString());
        // Confirming removes the cached course folder files/1 that cacheLesson made.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(app.getFilesDir(), "1").exists());
    }

    // ---- helpers ----

    private View openProfile(BOCMainActivity main, String name) {
        openTab(main, R.id.profile_item);
        View page = fragment(main, ProfileFrag.class).getView();
        // The name is compared exactly, so callers pass it upper-cased as the page shows it, for
        // example PENNY PROFILE.
        waitUntil("the profile of " + name, () -> name.equals(text(page, R.id.profile_staffName)));
        return page;
    }

    /** Taps segment i and waits for the text in the page it shows. */
    private View segment(View page, int i, int pageId, String waitFor) {
        ((ViewGroup) page.findViewById(R.id.profile_segmented_control)).getChildAt(i).performClick();
        View shown = page.findViewById(pageId);
        // The page must be shown right after the tap, with no wait.
        assertTrue(shown.isShown());
        // A null waitFor, as for the cache page, skips the wait.
        if (waitFor != null) waitUntil("'" + waitFor + "'", () -> anyText(shown, waitFor) != null);
        return shown;
    }

    private View badge(RecyclerView badges, int position) {
        // Scrolling makes the RecyclerView lay out and bind the position; a view holder exists
        // only for laid-out positions.
        badges.scrollToPosition(position);
        waitUntil("badge " + position, () -> badges.findViewHolderForAdapterPosition(position) != null);
        return badges.findViewHolderForAdapterPosition(position).itemView;
    }

    private DialogFragment waitForDialog(BOCMainActivity main, String tag) {
        waitUntil("the " + tag, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        // The tag lookup is repeated after the wait; the cast fails if the tag names a fragment
        // that is not a dialog.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next activity started for a result with this action (with a request code, when the action is null). */
    private static ShadowActivity.IntentForResult startedForResult(BOCMainActivity main, String action) {
        // Consumes started-for-result entries in order until one matches, so entries skipped here
        // are no longer there for later calls.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; )
            if (action == null ? i.requestCode >= 0 : action.equals(i.intent.getAction())) return i;
        return null;
    }

    private String read(Uri uri) throws Exception {
        InputStream in = app.getContentResolver().openInputStream(uri);
        // ISO-8859-1 maps each byte to one char, so binary PDF content survives as text for
        // startsWith and contains.
        String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        try {
            in.close();
        } catch (RuntimeException e) {
            // Robolectric's descriptor close reaches into java.io, which this JVM does not open
        }
        return text;
    }

    private JsonObject certificate(String list, String key, int id) {
        for (com.google.gson.JsonElement e : server.state().seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            // 2601 is profile01's staff id, the one shown on the profile page, so only that user's
            // certificates match.
            if ("2601".equals(o.get("user_id").getAsString()) && o.get(key).getAsInt() == id) return o;
        }
        // A missing record fails the test here instead of returning null.
        throw new AssertionError("no certificate " + id);
    }

    private void showsPeriod(View page, int button, float... expected) {
        HorizontalBarChart chart = page.findViewById(R.id.profile_barchart);
        waitUntil("the bars " + Arrays.toString(expected), () -> {
            // The button is clicked again on every check: an early click may draw the period
            // before its answer arrives, and a later click redraws it from that answer.
            click(page, button);
            return chart.getData() != null && Arrays.equals(expected, bars(chart));
        });
    }

    private static float[] bars(HorizontalBarChart chart) {
        // Only the first data set is read; each entry's y value is one bar, from recommended to
        // all.
        List<BarEntry> entries = chart.getData().getDataSets().get(0).getValues();
        float[] out = new float[entries.size()];
        for (int i = 0; i < out.length; i++) out[i] = entries.get(i).getY();
        return out;
    }

    /** A lesson of course 1 downloaded earlier: its attachment under files/1/101, and the records the app kept. */
    private void cacheLesson() throws Exception {
        File lesson = new File(app.getFilesDir(), "1/101");
        // mkdirs returns false if files/1/101 already exists or cannot be made, and the test stops
        // there.
        assertTrue(lesson.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(lesson, "welcome.mp4"))) {
            // 5000 zero bytes, which the cache manager lists as 5.0 kB.
            out.write(new byte[5000]);
        }
        Gson gson = new Gson();
        // The course and lesson records use ids 1 and 101, matching the files/1/101 folder the
        // attachment sits in.
        SharedPreference.setCourse(1, gson.fromJson("{\"id\":1,\"title\":\"Product Basics\"}", Course.class), app);
        SharedPreference.setLesson(101, gson.fromJson("{\"id\":101,\"course_id\":1,\"title\":\"Welcome video\","
                + "\"attachments\":[{\"id\":1001,\"name\":\"welcome.mp4\"}]}", Lesson.class), app);
    }

    private File savePhoto(String name, int color) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressed as JPEG at quality 90, so the picker offers a real image file.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A tap, then the frame ends (ButterKnife drops a second tap within the same frame). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static ListView findList(View v) {
        // Searches depth-first and returns the first ListView found.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** A TextView with exactly this text under v, shown or not, or null. */
    private static TextView anyText(View v, String text) {
        // Matches the whole text exactly and ignores visibility, so views still off screen are
        // found too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = anyText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The tree row that shows the text: the node view, which takes the row's taps. */
    private static View row(View root, String text) {
        View v = anyText(root, text);
        assertNotNull("no row '" + text + "'", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
}
