/*
 * Shows the app's cached course material as a tree and lets the user open a cached course or
 * lesson, or wipe the cache. onCreateView starts a background thread with its own Looper and
 * Handler and posts buildFileStructure to it. That runnable scans the internal files folder as
 * courseID/lessonID/file folders, looks up each ID through SharedPreference and hands the finished
 * TreeNode root to the UI thread to render inside frame. clearAll deletes the course folders on
 * the UI thread, then posts a rebuild and a Glide disk-cache clear to the same handler.
 * onDestroyView quits that looper, which ends the thread.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.viewHolder.ManagerItemHolder;

import java.io.File;

public class CacheManagerFrag extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    protected Unbinder unbinder;
    /**
     * Replaced with a fresh root on every scan and read later by the UI-thread runnable that draws
     * the tree.
     */
    protected TreeNode cacheRoot;
    protected Thread networkThread;
    /**
     * Created on networkThread, so it stays null until that thread starts running; clearAll and
     * onDestroyView both depend on it.
     */
    protected Handler handler;
    /**
     * Set to null when the bindings are released, which is why the background runnables check it
     * before use.
     */
    @BindView(R.id.manager_frame)
    FrameLayout frame;
    protected View v;

    public CacheManagerFrag() {
        // Required empty public constructor
    }

    public static CacheManagerFrag newInstance() {
        CacheManagerFrag f = new CacheManagerFrag();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.cache_manager_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Background looper thread that scans the cached files
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    handler.post(buildFileStructure);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return v;
    }

    protected Runnable buildFileStructure = new Runnable() {
        @Override
        public void run() {
            // The old tree is cleared at once on the UI thread, so a rescan after clearAll does
            // not leave stale nodes on screen.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (frame != null) frame.removeAllViews();
                }
            });
            // A new root is made for each scan, so nodes from an earlier scan are never carried
            // over.
            cacheRoot = TreeNode.root();
            File internal_folder = getContext().getFilesDir();
            // A top-level entry whose name is not an integer throws NumberFormatException in
            // parseInt; the catch below skips that entry and the loop goes on.
            for (File courseFolder : internal_folder.listFiles()) {
                try {
                    // Empty course folders are skipped, and so is any course that SharedPreference
                    // cannot return.
                    if (courseFolder.isDirectory() && courseFolder.listFiles().length > 0) {
                        int courseID = Integer.parseInt(courseFolder.getName());
                        Course course = SharedPreference.getCourse(courseID, getContext());
                        if (course != null) {
                            TreeNode courseChild = new TreeNode(new ManagerItemHolder.Item(course)).setViewHolder(new ManagerItemHolder(getContext()));
                            for (File lessonFolder : courseFolder.listFiles()) {
                                if (lessonFolder.isDirectory() && lessonFolder.listFiles().length > 0) {
                                    int lessonID = Integer.parseInt(lessonFolder.getName());
                                    Lesson lesson = SharedPreference.getLesson(lessonID, getContext());
                                    // A lesson folder with no lesson record is skipped without
                                    // ending the course.
                                    if (lesson == null) continue;
                                    // Becomes true when any file name equals any attachment name
                                    // of the lesson. For example, with attachments "a.pdf" and
                                    // "b.mp4" and a folder holding "b.mp4", the flag turns true
                                    // and the outer loop breaks early.
                                    boolean hvAtt = false;
                                    for (File file : lessonFolder.listFiles()) {
                                        for (Attachment attachment : lesson.getAttachments()) {
                                            if (attachment.getName().equals(file.getName())) {
                                                hvAtt = true;
                                            }
                                        }
                                        if (hvAtt) break;
                                    }
                                    // Only lessons with at least one matching attachment on disk
                                    // get a node under the course.
                                    if (hvAtt) {
                                        TreeNode lessonChild = new TreeNode(new ManagerItemHolder.Item(lesson)).setViewHolder(new ManagerItemHolder(getContext()));
                                        courseChild.addChild(lessonChild);
                                        // Tapping a lesson closes this screen and asks the
                                        // MainBase host to open that lesson by its ID.
                                        lessonChild.setClickListener(new TreeNode.TreeNodeClickListener() {
                                            @Override
                                            public void onClick(TreeNode node, Object value) {
                                                ManagerItemHolder.Item item = (ManagerItemHolder.Item) value;
                                                close();
                                                if (getActivity() != null)
                                                    ((MainBase) getActivity()).forceOpenLesson(item.lesson.getId());
                                            }
                                        });
                                        // The course node gets its click listener only once it has
                                        // a matching lesson; a tap opens the course through the
                                        // host.
                                        courseChild.setClickListener(new TreeNode.TreeNodeClickListener() {
                                            @Override
                                            public void onClick(TreeNode node, Object value) {
                                                ManagerItemHolder.Item item = (ManagerItemHolder.Item) value;
                                                close();
                                                if (getActivity() != null)
                                                    ((MainBase) getActivity()).forceOpenCourse(item.course.getId());
                                            }
                                        });
                                    }
                                }
                            }
                            // A course with no lesson nodes is left out of the tree; any course
                            // that is added starts expanded.
                            if (courseChild.getChildren().size() > 0) {
                                cacheRoot.addChild(courseChild);
                                courseChild.setExpanded(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FragmentActivity activity = getActivity();
            // The fragment may be detached while the scan runs; then nothing is drawn.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (frame == null) return;
                    // The tree view is built on the UI thread because it creates views.
                    AndroidTreeView tView = new AndroidTreeView(getActivity(), cacheRoot);
                    tView.setDefaultAnimation(true);
                    frame.addView(tView.getView());
                }
            });
        }
    };

    /**
     * Pops this fragment off the back stack; the tree's click listeners also call it before
     * opening content.
     */
    @OnClick(R.id.manager_back_btn)
    public void close() {
        getFragmentManager().popBackStack();
    }

    /**
     * Asks for confirmation first. Deletion then runs inside the dialog callback, while the
     * rebuild and the Glide clear run in posting order on the background thread, because Glide's
     * clearDiskCache may not run on the main thread.
     */
    @OnClick(R.id.manager_clearall)
    public void clearAll() {
        new MaterialDialog.Builder(getContext())
                .content(R.string.Doyouwanttoclearallcache)
                .positiveText(R.string.Confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only directories are deleted; plain files directly under the files
                        // folder are kept.
                        File internal_folder = getContext().getFilesDir();
                        for (File courseFolder : internal_folder.listFiles()) {
                            if (courseFolder.isDirectory()) {
                                FileUtil.deleteFolder(courseFolder);
                            }
                        }
                        handler.post(buildFileStructure);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GlideApp.get(getActivity()).clearDiskCache();
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        // quitSafely lets Looper.loop return so the scan thread ends; handler is null if that
        // thread has not yet set it.
        if (handler != null) handler.getLooper().quitSafely();
        unbinder.unbind();
        super.onDestroyView();
    }
}
