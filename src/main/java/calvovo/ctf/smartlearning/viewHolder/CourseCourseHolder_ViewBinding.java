/*
 * Assigns the five views a CourseCourseHolder shows from an inflated row, looking each up by id,
 * and nulls them again in unbind. box is fetched as a plain View without a type check, while the
 * others are checked against their field class. A lookup throws, naming the field, when its id is
 * missing, and unbind throws when called a second time.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseCourseHolder_ViewBinding implements Unbinder {
  private CourseCourseHolder target;

  public CourseCourseHolder_ViewBinding(CourseCourseHolder target, View source) {
    this.target = target;

    target.name_text = Utils.findRequiredViewAsType(source, R.id.course_course_name_text, "field 'name_text'", TextView.class);
    target.box = Utils.findRequiredView(source, R.id.course_course_box, "field 'box'");
    target.recommend = Utils.findRequiredViewAsType(source, R.id.course_course_recommend_icon, "field 'recommend'", ImageView.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.course_course_data_text, "field 'data'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.course_course_score_text, "field 'score'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCourseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_text = null;
    target.box = null;
    target.recommend = null;
    target.data = null;
    target.score = null;
  }
}
