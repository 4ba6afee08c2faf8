/*
 * Shows a titleless blurred dialog with three ways to change a profile picture: take a photo, pick
 * one from the album, or remove the current one. The caller's target request code selects one of
 * two sets of result codes. With 111, camera, album and remove map to 301, 302 and 303, and any
 * other value maps them to 304, 305 and 306. Camera and album results come back through the
 * hosting activity, while removal is reported directly. Each action dismisses the dialog once it
 * has been launched.
 */
package calvovo.ctf.smartlearning.dialog;

import android.app.Activity;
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

public class ChangeProfilePicDialog extends SupportBlurDialogFragment {

    protected Unbinder unbinder;

    public static ChangeProfilePicDialog newInstance() {

        ChangeProfilePicDialog fragment = new ChangeProfilePicDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why
        // this comes first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.change_profilepic_dialog_layout,container,false);

        unbinder = ButterKnife.bind(this,v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click listeners bound in onCreateView; unbinder is only set there, so this
        // relies on the view having been created.
        unbinder.unbind();
    }

    @OnClick(R.id.profilepic_cam_btn)
    public void openCamera(){

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // The request goes through the activity, so the activity's onActivityResult receives
            // the photo; for example, a target code of 111 launches with 301.
            getActivity().startActivityForResult(takePictureIntent, getTargetRequestCode() == 111 ? 301 : 304);
            this.dismiss();
        }
    }

    @OnClick(R.id.profilepic_alb_btn)
    public void selectImage(){
        Intent intent = new Intent(getContext(), MyImagePickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        intent.putExtra("MaxNumber", 1);
        getActivity().startActivityForResult(intent,getTargetRequestCode() == 111 ? 302 : 305);
        this.dismiss();
    }

    @OnClick(R.id.profilepic_remove_btn)
    public void removeImage(){
        // With no target fragment the result goes to this dialog's own onActivityResult; in both
        // cases the data passed is the hosting activity's intent.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode() == 111 ? 303 : 306, Activity.RESULT_OK, getActivity().getIntent());
        else
            onActivityResult(getTargetRequestCode() == 111 ? 303 : 306, Activity.RESULT_OK, getActivity().getIntent());
        this.dismiss();
    }

}
