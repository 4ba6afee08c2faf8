/*
 * Binds four click targets on a MainBase view tree to its methods through debouncing listeners and
 * keeps each view so unbind can detach them.
 */
package calvovo.ctf.smartlearning.activity.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class MainBase_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private MainBase target;

  private View view7f0a0375;

  private View view7f0a035a;

  private View view7f0a0377;

  private View view7f0a0378;

  @UiThread
  public MainBase_ViewBinding(MainBase target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainBase_ViewBinding(final MainBase target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the quoted text names the method being bound,
    // for the error message.
    view = Utils.findRequiredView(source, R.id.main_btn_back, "method 'backBtn'");
    view7f0a0375 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so backBtn is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_cancel_btn, "method 'cancelAllTransmission'");
    view7f0a035a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAllTransmission();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_qr, "method 'openQRCamera'");
    view7f0a0377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQRCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_search, "method 'openSearch'");
    view7f0a0378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBase target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops its reference to target, so the listeners no longer hold on to
    // the MainBase instance.
    view7f0a0375.setOnClickListener(null);
    view7f0a0375 = null;
    view7f0a035a.setOnClickListener(null);
    view7f0a035a = null;
    view7f0a0377.setOnClickListener(null);
    view7f0a0377 = null;
    view7f0a0378.setOnClickListener(null);
    view7f0a0378 = null;
  }
}
