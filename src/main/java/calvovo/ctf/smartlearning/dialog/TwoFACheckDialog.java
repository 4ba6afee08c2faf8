/*
 * Asks for a username and password and passes them on through EventBus. confirmBtn posts an
 * FSPASettingUPEvent with the trimmed username and the untrimmed password, then closes; cancel
 * only closes. The dialog keeps no result, so whatever subscribes to that event decides what
 * happens next.
 */
package calvovo.ctf.smartlearning.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.FSPASettingUPEvent;

import org.greenrobot.eventbus.EventBus;

public class TwoFACheckDialog extends SupportBlurDialogFragment {
    protected Unbinder unbinder;

    @BindView(R.id.twofa_username_text)
    TextView username;
    @BindView(R.id.twofa_password_text)
    TextView pw;
    @BindView(R.id.twofa_progressBar)
    View loading;

    /**
     * The arguments are an empty Bundle; nothing is read back from them.
     */
    public static TwoFACheckDialog newInstance() {

        TwoFACheckDialog fragment = new TwoFACheckDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed before the content is set, and the window background is made
        // transparent so only the layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.twofacheck_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @OnClick(R.id.twofa_cancel_btn)
    public void cancelBtn() {
        dismiss();
    }

    @OnClick(R.id.twofa_confirm_btn)
    public void confirmBtn() {
        // The password is passed untrimmed, so leading or trailing spaces are kept; both views
        // must hold editable text, or getEditableText returns null.
        EventBus.getDefault().post(new FSPASettingUPEvent(
                username.getEditableText().toString().trim(),
                pw.getEditableText().toString()
        ));
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
