/*
 * Fills every view field of an EvalAdapter slider holder from the row view: the question text, the
 * seek bar, and the text and number shown at each end of the scale. Unbind nulls them all. Each
 * lookup requires its id to exist with the stated widget type, and unbind may run only once per
 * binding.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalAdapter$SliderViewHolder_ViewBinding implements Unbinder {
  private EvalAdapter.SliderViewHolder target;

  @UiThread
  public EvalAdapter$SliderViewHolder_ViewBinding(EvalAdapter.SliderViewHolder target,
      View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.slider_question_content, "field 'content'", TextView.class);
    // This is the SeekBar whose max and progress onBindViewHolder derives from the question's
    // scale, and on which it replaces the change listener at each bind.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.slider_question_seekbar, "field 'seekBar'", SeekBar.class);
    target.max = Utils.findRequiredViewAsType(source, R.id.slider_question_max, "field 'max'", TextView.class);
    target.min = Utils.findRequiredViewAsType(source, R.id.slider_question_min, "field 'min'", TextView.class);
    target.max_num = Utils.findRequiredViewAsType(source, R.id.slider_question_max_number, "field 'max_num'", TextView.class);
    target.min_num = Utils.findRequiredViewAsType(source, R.id.slider_question_min_number, "field 'min_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local before nulling the field lets the method still reach the holder's views
    // after the binding has released it.
    EvalAdapter.SliderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.seekBar = null;
    target.max = null;
    target.min = null;
    target.max_num = null;
    target.min_num = null;
  }
}
