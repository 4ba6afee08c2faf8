/*
 * Lists a lesson's attachments as checkable rows and, when the user confirms, passes the checked
 * ones to the LessonInfoFrag set as its target fragment. onCreate reads the Lesson from the "info"
 * argument and creates that lesson's folder. onCreateView binds the views, then updateItem builds
 * one row per attachment. startOfflineDownload depends on row i matching items.get(i).
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.viewHolder.AttachViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineDownloadFrag extends Fragment {

    protected View v;
    protected View loading;
    protected Unbinder unbinder;
    protected Lesson lesson;
    @BindView(R.id.offline_item_list)
    LinearLayout list;

    /**
     * Kept in the same order as the rows in list, so a row's index selects its attachment.
     */
    List<Attachment> items;

    protected File courseFolder;
    protected File lessonFolder;

    protected LessonInfoFrag parent;

    public static OfflineDownloadFrag newInstance(Lesson lesson){

        Bundle args = new Bundle();
        args.putSerializable("info",lesson);
        OfflineDownloadFrag frag = new OfflineDownloadFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(getContext());
        lesson = (Lesson) getArguments().getSerializable("info");

        items = lesson.getAttachments();

        loading = ((MainBase)getActivity()).getLoading();

        // For courseId 12 and lessonId 34 the folder is filesDir/12/34; mkdirs returns false when
        // the folder already exists, and that result is ignored.
        courseFolder = new File(getContext().getFilesDir().getAbsolutePath(),String.valueOf(lesson.getCourseId()));
        lessonFolder = new File(courseFolder,String.valueOf(lesson.getId()));
        lessonFolder.mkdirs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = LayoutInflater.from(getActivity()).inflate(R.layout.offline_download_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, v);

        setupUI();
        return v;
    }

    protected void setupUI() {
        updateItem();
    }

    @OnClick(R.id.offline_back_btn)
    public void close(){
        this.getFragmentManager().popBackStack();
    }

    protected void updateItem(){
        // Clearing the rows before adding new ones keeps the row count equal to items.size(),
        // which the index lookup in startOfflineDownload needs.
        list.removeAllViews();

        for(Attachment a:items){
            // Each attachment is stamped with the lesson's ids before its row is built.
            a.setLessonId(lesson.getId());
            a.setCourseId(lesson.getCourseId());
            list.addView(AttachViewHolder.make(getContext(),a,this,lessonFolder));
        }
    }

    @OnClick(R.id.offline_dl_btn)
    public void startOfflineDownload(){
        try {
            // If the target fragment is not a LessonInfoFrag, the cast throws and the catch shows
            // the failure toast.
            parent = (LessonInfoFrag) getTargetFragment();

            if(getActivity() != null && getActivity() instanceof MainBase) {
                ((MainBase) getActivity()).showLoading();
            }
            List<Attachment> att = new ArrayList<>();
            // When there is no connection, att stays empty and the parent is still called with an
            // empty list.
            if(NetworkUtil.isConnectedOrConnecting(getContext())) {

                // Row i was added from items.get(i) in updateItem, so a checked row maps straight
                // to its attachment.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (AttachViewHolder.isChecked(list.getChildAt(i))) {
                        att.add(items.get(i));
                    }
                }
            }


            if(getActivity() != null && getActivity() instanceof MainBase) {
                ((MainBase) getActivity()).hideLoading();
            }
            // This fragment is popped off the back stack before the selection is handed to the
            // parent.
            close();
            parent.selectedDownload(att);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(),getActivity().getString(R.string.FileDownloadFail),Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onDestroyView() {
        // Views are unbound before the superclass tears down the view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
