/*
 * Connects the fragment's view fields and click handlers to the inflated layout. The constructor
 * looks up each required view by id, assigns it to the fragment and attaches debounced click
 * listeners that call sendRefer and showInfo, and unbind undoes each of these steps. unbind may
 * run only once per binding; a second call throws.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ReferTraineesFrag_ViewBinding extends RootFrag_ViewBinding {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ReferTraineesFrag target;

    /**
     * The clicked views are kept so that unbind can remove their listeners.
     */
    private View view7f0a0112;
    private View view7f0a0510;

    public ReferTraineesFrag_ViewBinding(final ReferTraineesFrag target, View source) {
        // The superclass binds RootFrag's own fields first.
        super(target, source);

        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.refer_name_input, "field 'name'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.refer_email_input, "field 'email'", EditText.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.refer_phone_input, "field 'phone'", EditText.class);
        // One lookup serves both the referBtn field and the sendRefer click, so the description
        // names both for the error raised when the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.confirm_offline_course_enrol_btn, "field 'referBtn' and method 'sendRefer'");
        target.referBtn = Utils.castView(view, R.id.confirm_offline_course_enrol_btn, "field 'referBtn'", Button.class);
        view7f0a0112 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread runs its
        // next posted message, so a rapid double tap calls sendRefer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendRefer();
            }
        });

        target.checkBox = Utils.findRequiredViewAsType(source, R.id.refer_checkbox_btn, "field 'checkBox'", CheckBox.class);

        view = Utils.findRequiredView(source, R.id.refer_info_btn, "method 'showInfo'");
        view7f0a0510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfo();
            }
        });
    }

    @Override
    public void unbind() {
        ReferTraineesFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.email = null;
        target.phone = null;
        target.referBtn = null;
        target.checkBox = null;

        // The listeners are removed as well as the fields nulled, so the views stop referencing
        // the fragment.
        view7f0a0112.setOnClickListener(null);
        view7f0a0112 = null;
        view7f0a0510.setOnClickListener(null);
        view7f0a0510 = null;

        super.unbind();
    }
}
