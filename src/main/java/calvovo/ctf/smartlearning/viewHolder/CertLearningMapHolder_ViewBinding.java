/*
 * Connects a CertLearningMapHolder to its row layout. The constructor finds each of the five
 * widgets by id in source and assigns it to the holder's field, and unbind clears them all to
 * null. A second unbind finds target null and throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CertLearningMapHolder_ViewBinding implements Unbinder {
  private CertLearningMapHolder target;

  public CertLearningMapHolder_ViewBinding(CertLearningMapHolder target, View source) {
    this.target = target;

    target.name_text = Utils.findRequiredViewAsType(source, R.id.course_course_name_text, "field 'name_text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.course_image, "field 'image'", ImageView.class);
    // box is fetched with findRequiredView and no type check, since its field is a plain View.
    target.box = Utils.findRequiredView(source, R.id.course_course_box, "field 'box'");
    target.data = Utils.findRequiredViewAsType(source, R.id.course_course_data_text, "field 'data'", TextView.class);
    target.ecertIcon = Utils.findRequiredViewAsType(source, R.id.ecert_icon, "field 'ecertIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CertLearningMapHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_text = null;
    target.image = null;
    target.box = null;
    target.data = null;
    target.ecertIcon = null;
  }
}
