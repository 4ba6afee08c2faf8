/*
 * Shows cached downloads as tree rows and lets the user delete them. Each row is either a course
 * or a lesson, shows the size of its folder under the app's internal files directory, and offers a
 * remove button. Confirming the dialog deletes that folder and then removes the row's node from
 * the tree. getFolderSize and removeFolder build the same path from the item's mode, so a change
 * to the storage layout must be made in both.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.unnamed.b.atv.model.TreeNode;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.util.FileUtil;

import java.io.File;

public class ManagerItemHolder extends TreeNode.BaseNodeViewHolder<ManagerItemHolder.Item>{

    /**
     * Each constructor fixes mode, 1 for a course and 2 for a lesson, and leaves the other
     * reference null; neither constructor sets mode 0.
     */
    public static class Item {
        public Lesson lesson;
        public Course course;
        public int mode = 0; // 1 = course, 2 = lesson

        public Item(Course course) {
            this.course = course;
            this.mode = 1;
        }

        public Item(Lesson lesson) {
            this.lesson = lesson;
            this.mode = 2;
        }
    }

    @BindView(R.id.manager_item_name)
    TextView name;
    @BindView(R.id.manager_item_remove_btn)
    ImageButton remove_btn;
    /**
     * Kept from the constructor and used for inflation, for the dialog and for the files
     * directory.
     */
    protected Context context;
    @BindView(R.id.manager_item_expand_indi)
    ImageView expand_indi;
    @BindView(R.id.manager_itme_size)
    TextView size;

    public ManagerItemHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(final TreeNode node, final Item value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.manager_item, null, false);
        ButterKnife.bind(this, view);

        // Lessons show the expand indicator and courses hide it; an unknown mode leaves both the
        // name and the indicator as laid out.
        switch (value.mode) {
            case 1: // is course
                name.setText(value.course.getTitle());
                expand_indi.setVisibility(View.GONE);
                break;
            case 2: // is lesson
                name.setText(value.lesson.getTitle());
                expand_indi.setVisibility(View.VISIBLE);
                break;
        }

        // Nothing is deleted until the user presses the positive button; cancelling or dismissing
        // the dialog leaves the folder and the row in place.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .content(R.string.Doyouwanttoclearallcache)
                        .positiveText(R.string.Confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                removeFolder(value);
                            }
                        })
                        .show();
            }
        });

        // The size is computed once, when the row is created, and is not refreshed afterwards.
        size.setText(getFolderSize(value));

        return view;
    }

    protected String getFolderSize(Item item) {
        File internalFolder = context.getFilesDir();

        // A course's folder is the files directory plus its id, and a lesson's is nested under its
        // course id: course 12 is at <files dir>/12, and its lesson 5 at <files dir>/12/5.
        switch (item.mode) {
            case 1: {
                File courseFolder = new File (internalFolder, String.valueOf(item.course.getId()));
                return FileUtil.humanReadableByteCount(FileUtil.dirSize(courseFolder), true);
            }
            case 2: {
                File cFolder = new File(internalFolder, String.valueOf(item.lesson.getCourseId()));
                File lessonFolder = new File(cFolder, String.valueOf(item.lesson.getId()));
                return FileUtil.humanReadableByteCount(FileUtil.dirSize(lessonFolder), true);
            }
        }
        // Any mode other than 1 or 2 yields an empty size text.
        return "";
    }

    /**
     * Deletes the folder for the item's mode, with the same paths as getFolderSize, then drops
     * this holder's node from the tree.
     */
    protected void removeFolder(Item item) {
        File internalFolder = context.getFilesDir();

        switch (item.mode) {
            case 1: {
                File courseFolder = new File (internalFolder, String.valueOf(item.course.getId()));
                FileUtil.deleteFolder(courseFolder);
                break;
            }
            case 2: {
                File cFolder = new File(internalFolder, String.valueOf(item.lesson.getCourseId()));
                File lessonFolder = new File(cFolder, String.valueOf(item.lesson.getId()));
                FileUtil.deleteFolder(lessonFolder);
                break;
            }
        }

        // The node is removed after the switch in every case, including a mode that matched
        // neither branch.
        getTreeView().removeNode(mNode);
    }



}
