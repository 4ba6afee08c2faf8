/*
 * Asks the user to confirm deducting an amount of money, shown in a blurred, transparent,
 * titleless dialog. The amount travels in the fragment arguments under the key money, so it
 * survives the fragment being recreated, and onCreate reads it before the view uses it. Confirming
 * posts a ConfirmDeductEvent on the default EventBus; cancelling only closes the dialog.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.events.ConfirmDeductEvent;

import org.greenrobot.eventbus.EventBus;

public class ConfirmDeductDialog extends SupportBlurDialogFragment {

    View v;

    double money = 0.0;

    @BindView(R.id.deduct_money_text)
    TextView moneyText;

    public ConfirmDeductDialog() {
    }

    public static ConfirmDeductDialog newInstance(double money) {

        Bundle args = new Bundle();
        args.putDouble("money", money);

        ConfirmDeductDialog fragment = new ConfirmDeductDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built through the empty constructor alone has no arguments, so this line
        // depends on the instance having come from newInstance.
        money = getArguments().getDouble("money");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        v = inflater.inflate(R.layout.confirm_deduct_dialog_layout,container,false);

        ButterKnife.bind(this,v);

        // The double is concatenated as it is, so 12.5 shows as $12.5 and 10 shows as $10.0.
        moneyText.setText("$" + money);

        return v;
    }

    @Override
    @OnClick(R.id.deduct_money_cancel)
    public void dismiss(){
        super.dismiss();
    }

    @OnClick(R.id.deduct_money_confirm)
    public void confirm(){
        EventBus.getDefault().post(new ConfirmDeductEvent());
        dismiss();
    }
}
