/*
 * Blurred dialog fragment that shows a title and message from its arguments and reports a
 * confirmation through the target-fragment mechanism. newInstance stores both strings, and
 * onCreateView binds the views and copies the strings in. Both buttons end the dialog; confirm
 * first calls the target's onActivityResult.
 */
package calvovo.ctf.smartlearning.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;

/**
 * A title, a message and cancel / confirm buttons. Confirm reports RESULT_OK to the target
 * fragment under its request code, like ChangeProfilePicDialog reports its choices; cancel only
 * closes. Nothing in the app opens it.
 */
public class ConfirmDialog extends SupportBlurDialogFragment {

    protected Unbinder unbinder;

    @BindView(R.id.confirm_dialog_title_text)
    TextView title_text;
    @BindView(R.id.confirm_dialog_content_text)
    TextView content_text;

    public static ConfirmDialog newInstance(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.confirm_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        // A dialog created without newInstance has no arguments and keeps the layout's texts.
        if (getArguments() != null) {
            title_text.setText(getArguments().getString("title"));
            content_text.setText(getArguments().getString("content"));
        }
        return v;
    }

    @OnClick(R.id.confirm_dialog_cancel_btn)
    public void cancelBtn() {
        dismiss();
    }

    @OnClick(R.id.confirm_dialog_confirm_btn)
    public void confirmBtn() {
        // With no target fragment set, confirm only closes the dialog. The data intent passed is
        // the hosting activity's launch intent, not a new result, so the receiver can rely only on
        // the request code and RESULT_OK.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        // dismiss comes after the callback, so the target handles the result while the dialog is
        // still attached.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
