/*
 * Binds the views and button clicks of BOCCourseFrag, after the parent binding has handled the
 * shared fields. The constructor looks up each required view, assigns it to the target's field,
 * and wraps each button in a debouncing listener that calls the matching target method. It keeps
 * the button views so unbind can detach those listeners, clear every field and then hand off to
 * the parent; a second unbind throws.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class BOCCourseFrag_ViewBinding extends CourseFrag_ViewBinding {
  private BOCCourseFrag target;

  private View view13da;

  private View view13de;

  private View view13e2;

  private View view13e6;

  private View view13d6;

  private View view13e4;

  public BOCCourseFrag_ViewBinding(final BOCCourseFrag target, View source) {
    // The parent binding runs first, so inherited fields are set before these.
    super(target, source);

    this.target = target;

    // Each lookup fails if the view is absent or of the wrong type. The quoted description names
    // the field or method in that error.
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.course_welcome_text, "field 'welcomeText'", TextView.class);
    target.control = Utils.findRequiredViewAsType(source, R.id.course_segmented_control, "field 'control'", SegmentedControl.class);
    target.cbox = Utils.findRequiredView(source, R.id.course_box, "field 'cbox'");
    target.hbox = Utils.findRequiredView(source, R.id.highlight_box, "field 'hbox'");
    target.noHightlightText = Utils.findRequiredViewAsType(source, R.id.noHightlight_text, "field 'noHightlightText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.course_qr_btn, "method 'openQR'");
    view13da = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not push two fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQR();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_search_btn, "method 'openSearch'");
    view13de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_offline_btn, "method 'openOfflineCourse'");
    view13e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOfflineCourse();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_compu_btn, "method 'openMaterialLibrary'");
    view13e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMaterialLibrary();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_all_btn, "method 'openTerm'");
    view13d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTerm();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_learning_map_btn, "method 'openLearningMapTerm'");
    view13e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLearningMapTerm();
      }
    });
  }

  @Override
  public void unbind() {
    BOCCourseFrag target = this.target;
    // Nulling target before the cleanup makes a repeated unbind raise the IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeText = null;
    target.control = null;
    target.cbox = null;
    target.hbox = null;
    target.noHightlightText = null;

    // Removing each listener drops the button's reference to the fragment so the fragment is not
    // held past its view.
    view13da.setOnClickListener(null);
    view13da = null;
    view13de.setOnClickListener(null);
    view13de = null;
    view13e2.setOnClickListener(null);
    view13e2 = null;
    view13e6.setOnClickListener(null);
    view13e6 = null;
    view13d6.setOnClickListener(null);
    view13d6 = null;
    view13e4.setOnClickListener(null);
    view13e4 = null;

    // The parent unbinds last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
