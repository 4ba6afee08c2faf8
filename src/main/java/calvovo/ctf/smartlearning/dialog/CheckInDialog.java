/*
 * Dialog fragment built like BadgeDialog. newInstance puts the Badge under "info", onCreate reads
 * it back, and onCreateView removes the title, makes the window background transparent, binds the
 * views and calls setupUI. setupUI fills the picture, name and quote, then wires the share button
 * and the outer box. The Butterknife bindings live from onCreateView until onDestroyView unbinds
 * them.
 */
package calvovo.ctf.smartlearning.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Badge;
import calvovo.ctf.smartlearning.util.ImageUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;

/**
 * Shows a check-in badge (a badge with a level, opened from the profile's badge list): picture,
 * name and quote in the app language, and a share button that sends the name and quote to another
 * app. A tap outside the button closes it.
 */
public class CheckInDialog extends SupportBlurDialogFragment {

    protected Unbinder unbinder;
    protected Badge badge;

    @BindView(R.id.checkin_badge_img)
    ImageView img;
    @BindView(R.id.checkin_name_text)
    TextView name;
    @BindView(R.id.checkin_quote)
    TextView quote;
    @BindView(R.id.checkin_share)
    Button share;
    @BindView(R.id.checkinbox)
    RelativeLayout box;

    public static CheckInDialog newInstance(Badge badge) {
        Bundle args = new Bundle();
        args.putSerializable("info", badge);
        CheckInDialog fragment = new CheckInDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        badge = (Badge) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.checkin_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupUI();
        return v;
    }

    protected void setupUI() {
        try {
            img.setImageResource(ImageUtil.getBadgetResouces(badge.getImage()));
            // equalsIgnoreCase means "ZH-hk" matches too. zh-HK pairs getNameZhHant with
            // getQuoteZH, zh-CN pairs getNameZhHans with getQuoteCN, and every other value falls
            // to the English name and quote.
            if (LocaleHelper.lang.equalsIgnoreCase("zh-HK")) {
                name.setText(badge.getNameZhHant());
                quote.setText(badge.getQuoteZH());
            } else if (LocaleHelper.lang.equalsIgnoreCase("zh-CN")) {
                name.setText(badge.getNameZhHans());
                quote.setText(badge.getQuoteCN());
            } else {
                name.setText(badge.getNameEn());
                quote.setText(badge.getQuoteEN());
            }
        } catch (Exception e) {
            // A failure is only printed. Whichever of the name or quote was not yet set keeps its
            // layout text.
            e.printStackTrace();
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The text is read back from the TextViews, so it shares exactly what is shown. A
                // name "Early bird" with quote "Keep going" is sent as "Early bird\nKeep going".
                // If setupUI failed, the layout's default texts are sent instead.
                sendIntent.putExtra(Intent.EXTRA_TEXT, name.getText() + "\n" + quote.getText());
                // Going through a chooser lets the user pick the receiving app each time, under
                // the title from R.string.Shareto.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.Shareto)));
            }
        });
        // Both listeners are set outside the try, so sharing and closing work even when filling
        // the views failed.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
