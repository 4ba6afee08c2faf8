/*
 * Dialog fragment that reads a Badge from its arguments and shows it in a view with no title and a
 * transparent window background. newInstance stores the badge under "info" and onCreate takes it
 * back out. onCreateView then binds the views and calls setupUI, so the badge is loaded before the
 * views are filled. The Butterknife unbinder made in onCreateView is released in onDestroyView.
 */
package calvovo.ctf.smartlearning.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Shows one earned badge (opened from the profile's badge list): its picture, its name in the
 * app language and how many times it was earned. A tap anywhere closes it.
 */
public class BadgeDialog extends SupportBlurDialogFragment {

    protected Unbinder unbinder;
    protected Badge badge;

    @BindView(R.id.badge_box)
    RelativeLayout box;
    @BindView(R.id.badge_badge_img)
    ImageView img;
    @BindView(R.id.badge_name_text)
    TextView name;
    @BindView(R.id.badge_mark_text)
    TextView mark;

    /**
     * The badge travels as a Serializable under "info".
     */
    public static BadgeDialog newInstance(Badge badge) {
        Bundle args = new Bundle();
        args.putSerializable("info", badge);
        BadgeDialog fragment = new BadgeDialog();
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
        // requestFeature has to run before the window gets its content, which is why it comes
        // first here. The transparent background lets the layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.badge_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupUI();
        return v;
    }

    protected void setupUI() {
        // Any exception while filling the views, for example a null LocaleHelper.lang, is only
        // printed. Views set before the failure keep their new text, and the rest keep the
        // layout's defaults.
        try {
            img.setImageResource(ImageUtil.getBadgetResouces(badge.getImage()));
            // Same language choice as the badge list.
            if (LocaleHelper.lang.equalsIgnoreCase("zh-HK"))
                name.setText(badge.getNameZhHant());
            else if (LocaleHelper.lang.equalsIgnoreCase("zh-CN"))
                name.setText(badge.getNameZhHans());
            else
                name.setText(badge.getNameEn());
            // Without pivot data the count text keeps whatever the layout gives it.
            if (badge.getPivot() != null)
                mark.setText(String.valueOf(badge.getPivot().getCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try block, so the dialog can still be closed when filling the views
        // failed.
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
