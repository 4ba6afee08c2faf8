/*
 * Sets PDFViewer's five view fields by looking each up by id in the given source view, failing if
 * a view is missing or of the wrong type. unbind clears them all again, and a second unbind throws
 * because the target is already gone.
 */
package calvovo.ctf.smartlearning.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import calvovo.ctf.smartlearning.R;

public class PDFViewer_ViewBinding implements Unbinder {
  private PDFViewer target;

  /**
   * Fails on any missing view, so the layout must contain all five ids.
   */
  public PDFViewer_ViewBinding(PDFViewer target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.pdf_back_btn, "field 'back'", ImageView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.rotate = Utils.findRequiredViewAsType(source, R.id.rotate_btn, "field 'rotate'", ImageView.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.pdf_view_box, "field 'box'", RelativeLayout.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.pdf_timer, "field 'timerText'", TextView.class);
  }

  @Override
  public void unbind() {
    PDFViewer target = this.target;
    // The target is cleared before the fields, so only the first unbind call can succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.pdfView = null;
    target.rotate = null;
    target.box = null;
    target.timerText = null;
  }
}
