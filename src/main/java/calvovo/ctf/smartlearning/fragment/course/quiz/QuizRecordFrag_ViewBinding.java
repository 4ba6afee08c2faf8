/*
 * Binds QuizRecordFrag's record list and empty-state text, and makes the back button layout call
 * QuizRecordFrag.back through a debounced click listener. QuizRecordFrag has no field for that
 * layout, so it is held here. unbind uses it to detach the listener after clearing the two view
 * fields; a second unbind throws.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from QuizRecordFrag's @BindView and
// @OnClick annotations (the tree has no QuizRecordFrag_ViewBinding and no annotation processor
// runs).

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuizRecordFrag_ViewBinding implements Unbinder {
  private QuizRecordFrag target;

  private View viewQuizRecordFragBackBtnLayout;

  @UiThread
  public QuizRecordFrag_ViewBinding(final QuizRecordFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if quiz_record_list is missing or is not a RecyclerView, so
    // the layout must contain it.
    target.list = Utils.findRequiredViewAsType(source, R.id.quiz_record_list, "field 'list'", RecyclerView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.quiz_record_empty_text, "field 'emptyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quiz_record_frag_back_btn_layout, "method 'back'");
    viewQuizRecordFragBackBtnLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizRecordFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.emptyText = null;

    // Detaching the listener stops a late click from calling back on a fragment whose views are
    // gone.
    viewQuizRecordFragBackBtnLayout.setOnClickListener(null);
    viewQuizRecordFragBackBtnLayout = null;
  }
}
