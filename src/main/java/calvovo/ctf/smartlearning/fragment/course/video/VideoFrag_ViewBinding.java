/*
 * Connects the VideoFrag views from an inflated layout to the fragment's fields and sends taps on
 * eight views to fragment methods. The constructor looks up each required view by id, assigns it
 * to the fragment where it has a field, and installs a DebouncingOnClickListener that calls one
 * method on the target. Each clickable view is also kept in a private field so that unbind can
 * detach its listener later. unbind clears the fragment's six view fields and all eight listeners,
 * and it may run only once per binding instance.
 */
package calvovo.ctf.smartlearning.fragment.course.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class VideoFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes this field the marker for bindings that have already been
   * cleared.
   */
  private VideoFrag target;

  /**
   * These eight references exist only so that unbind can remove the listeners; three of the views
   * also have no field on the fragment.
   */
  private View backBtnView;
  private View pastBoxView;
  private View submittedBackBtnView;
  private View pastSubmitBtnView;
  private View fileSelectorView;
  private View fileDelView;
  private View recordBtnView;
  private View submitBtnView;

  public VideoFrag_ViewBinding(final VideoFrag target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if the layout has no view with this
    // id, so a missing view fails here and not later on a click.
    view = Utils.findRequiredView(source, R.id.video_back_btn, "field 'backBtn' and method 'close'");
    target.backBtn = Utils.castView(view, R.id.video_back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so close runs once for a quick double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // These four views have no click handler, so they are looked up and cast in one call and are
    // not kept here.
    target.title = Utils.findRequiredViewAsType(source, R.id.video_title_text, "field 'title'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.video_question_content, "field 'question'", TextView.class);
    target.videoList = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'videoList'", ListView.class);
    target.pastVideoList = Utils.findRequiredViewAsType(source, R.id.submitted_video_list, "field 'pastVideoList'", ListView.class);
    // The past-submissions box is both a fragment field and a click target, so tapping the box
    // itself calls hidePast2.
    view = Utils.findRequiredView(source, R.id.past_video_box, "field 'past' and method 'hidePast2'");
    target.past = Utils.castView(view, R.id.past_video_box, "field 'past'", RelativeLayout.class);
    pastBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePast2();
      }
    });
    // Only the listener is bound here; the fragment gets no field for this button.
    view = Utils.findRequiredView(source, R.id.submitted_back_btn, "method 'hidePast'");
    submittedBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePast();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_record_past_submit_btn, "method 'pastSubmission'");
    pastSubmitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pastSubmission();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_file_selector, "method 'videoFileSelect'");
    fileSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoFileSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_file_del, "method 'delVideo'");
    fileDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_record_btn, "method 'startVideoCam'");
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVideoCam();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_submit_btn, "method 'submitVideoBtn'");
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitVideoBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and then cleared, so a second unbind call reaches the null
    // check and throws.
    VideoFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding views of a layout it no longer shows.
    target.backBtn = null;
    target.title = null;
    target.question = null;
    target.videoList = null;
    target.pastVideoList = null;
    target.past = null;

    // Each anonymous listener captures the final target, so removing the listeners also drops the
    // views' reference to the fragment.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    pastBoxView.setOnClickListener(null);
    pastBoxView = null;
    submittedBackBtnView.setOnClickListener(null);
    submittedBackBtnView = null;
    pastSubmitBtnView.setOnClickListener(null);
    pastSubmitBtnView = null;
    fileSelectorView.setOnClickListener(null);
    fileSelectorView = null;
    fileDelView.setOnClickListener(null);
    fileDelView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
