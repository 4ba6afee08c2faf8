package calvovo.ctf.smartlearning.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.MyImagePickActivity;

/**
 * Offers the camera or the album to add a picture to a discussion reply (DiscussionReplyFrag,
 * request code 703). Like ChangeProfilePicDialog, the result goes to the hosting activity: 501
 * carries the camera bitmap in the "data" extra, 502 the picked image list ("ResultPickImage").
 * MainBase hands both to the fragment in R.id.activity_main, the reply page.
 */
public class AddAttachmentDialog extends SupportBlurDialogFragment {

    protected Unbinder unbinder;

    public static AddAttachmentDialog newInstance() {
        return new AddAttachmentDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.add_attachment_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.add_attachment_cam_btn)
    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app nothing starts and the dialog stays open.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getActivity().startActivityForResult(takePictureIntent, 501);
            this.dismiss();
        }
    }

    @OnClick(R.id.add_attachment_alb_btn)
    public void selectImage() {
        Intent intent = new Intent(getContext(), MyImagePickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        intent.putExtra("MaxNumber", 1);
        getActivity().startActivityForResult(intent, 502);
        this.dismiss();
    }
}
