/*
 * Wires the exam registration fragment's layout to its fields and click handlers through Butter
 * Knife. The constructor resolves each view by resource ID under a given root, casts it to the
 * field's declared type, stores it on the fragment, and for eight views attaches a debouncing
 * click listener that calls a fragment method. The views that carry listeners are also kept on
 * this binding so that unbind can detach them. The parent binding runs first in the constructor
 * and last in unbind, so its bindings exist before these and outlive them during teardown.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import info.hoang8f.android.segmented.SegmentedGroup;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

/**
 * Binding for ExamRegFrag that builds on RootFrag_ViewBinding, so the fragment gets the parent's
 * view bindings as well as the exam info, registration form, confirmation page and action buttons
 * bound here.
 */
public class ExamRegFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * The fragment being bound; set in the constructor and cleared by unbind, which also uses it as
   * the marker that bindings are still live.
   */
  private ExamRegFrag target;

  /**
   * Each View field below holds a view that received a click listener, so unbind can set that
   * listener back to null without looking the view up again.
   */
  private View regBtnView;

  private View datePickerView;

  private View managerIntAcceptBtnView;

  /**
   * Despite its name, this holds the exam_info_cancel_btn view assigned in the constructor, and
   * unbind removes the cancelExam listener through it.
   */
  private View examInfoTypeView;

  private View applyBtnView;

  private View assignBtnView;

  private View manageAssignOfflineCourseBtnView;

  private View examRegBackBtnView;

  /**
   * Lookups run in a fixed order against source, and any required ID that is absent or of the
   * wrong type stops construction with an exception, so the fragment is never left partly bound
   * without notice.
   */
  public ExamRegFrag_ViewBinding(final ExamRegFrag target, View source) {
    // Binds RootFrag's fields first, so anything the parent binds is in place before the
    // exam-specific views are assigned.
    super(target, source);

    this.target = target;

    View view;
    // The description string is used only in the error message if the ID is missing, naming both
    // the field and the handler method that depend on this view.
    view = Utils.findRequiredView(source, R.id.exam_reg_btn, "field 'regBtn' and method 'regExam'");
    // castView checks the found view against Button and reports a mismatch with the same field
    // name, rather than failing later at an unchecked use.
    target.regBtn = Utils.castView(view, R.id.exam_reg_btn, "field 'regBtn'", Button.class);
    regBtnView = view;
    // Butter Knife's debouncing listener is used so that repeated taps in quick succession do not
    // fire regExam more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regExam();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, used where the view only
    // fills a field and needs no listener.
    target.type = Utils.findRequiredViewAsType(source, R.id.exam_info_type, "field 'type'", ImageView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.exam_reg_main, "field 'main'", FrameLayout.class);
    target.docTypeSpinner = Utils.findRequiredViewAsType(source, R.id.document_type_list, "field 'docTypeSpinner'", Spinner.class);
    // The date field is an edit text that opens selectDate on click, so the date is picked through
    // the fragment instead of being typed.
    view = Utils.findRequiredView(source, R.id.date_picker_text, "field 'datePicker' and method 'selectDate'");
    target.datePicker = Utils.castView(view, R.id.date_picker_text, "field 'datePicker'", TextInputEditText.class);
    datePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    target.pickerBox = Utils.findRequiredViewAsType(source, R.id.date_picker_box, "field 'pickerBox'", TextInputLayout.class);
    target.englishSurename = Utils.findRequiredViewAsType(source, R.id.english_surename_input, "field 'englishSurename'", TextInputEditText.class);
    target.englishFirstname = Utils.findRequiredViewAsType(source, R.id.english_listname_input, "field 'englishFirstname'", TextInputEditText.class);
    target.chineseName = Utils.findRequiredViewAsType(source, R.id.chinese_name_input, "field 'chineseName'", TextInputEditText.class);
    target.chineseNameBox = Utils.findRequiredViewAsType(source, R.id.chinese_name_input_box, "field 'chineseNameBox'", TextInputLayout.class);
    target.docNum = Utils.findRequiredViewAsType(source, R.id.document_num_input, "field 'docNum'", EditText.class);
    target.checkDigiBox = Utils.findRequiredViewAsType(source, R.id.document_num_check_digi_box, "field 'checkDigiBox'", ViewGroup.class);
    target.checkDigi = Utils.findRequiredViewAsType(source, R.id.document_num_check_digi_input, "field 'checkDigi'", EditText.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num_input, "field 'phoneNum'", TextInputEditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address_input, "field 'address'", TextInputEditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.exam_info_title, "field 'title'", TextView.class);
    // The view bound here has ID exam_info_trainee_accept_btn, but its field is
    // managerIntAcceptBtn and its click handler is managerAssignBtn.
    view = Utils.findRequiredView(source, R.id.exam_info_trainee_accept_btn, "field 'managerIntAcceptBtn' and method 'managerAssignBtn'");
    target.managerIntAcceptBtn = Utils.castView(view, R.id.exam_info_trainee_accept_btn, "field 'managerIntAcceptBtn'", Button.class);
    managerIntAcceptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.managerAssignBtn();
      }
    });
    target.examDate = Utils.findRequiredViewAsType(source, R.id.exam_info_date, "field 'examDate'", TextView.class);
    target.examTime = Utils.findRequiredViewAsType(source, R.id.exam_info_time, "field 'examTime'", TextView.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.exam_info_dead, "field 'deadline'", TextView.class);
    target.paper = Utils.findRequiredViewAsType(source, R.id.exam_info_paper, "field 'paper'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.exam_info_location, "field 'location'", TextView.class);
    target.modeText = Utils.findRequiredViewAsType(source, R.id.exam_info_mode, "field 'modeText'", TextView.class);
    target.confirmDocType = Utils.findRequiredViewAsType(source, R.id.exam_confirm_id_type, "field 'confirmDocType'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.exam_info_fee, "field 'fee'", TextView.class);
    target.quota = Utils.findRequiredViewAsType(source, R.id.exam_info_quota, "field 'quota'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.exam_info_status, "field 'status'", TextView.class);
    target.initiatorBox = Utils.findRequiredViewAsType(source, R.id.exam_info_initiator_box, "field 'initiatorBox'", ViewGroup.class);
    target.initiator = Utils.findRequiredViewAsType(source, R.id.exam_info_initiator, "field 'initiator'", TextView.class);
    target.regPage = Utils.findRequiredViewAsType(source, R.id.exam_reg_page, "field 'regPage'", ScrollView.class);
    target.cancelledbyBox = Utils.findRequiredViewAsType(source, R.id.cancelled_by_box, "field 'cancelledbyBox'", ViewGroup.class);
    target.cancelledbyContent = Utils.findRequiredViewAsType(source, R.id.cancelled_content, "field 'cancelledbyContent'", TextView.class);
    target.infoPage = Utils.findRequiredViewAsType(source, R.id.exam_info_page, "field 'infoPage'", SwipeRefreshLayout.class);
    // The cancel button both fills cancelBtn and routes clicks to cancelExam.
    view = Utils.findRequiredView(source, R.id.exam_info_cancel_btn, "field 'cancelBtn' and method 'cancelExam'");
    target.cancelBtn = Utils.castView(view, R.id.exam_info_cancel_btn, "field 'cancelBtn'", Button.class);
    // The view is stored in examInfoTypeView, so unbind clears the cancel button's listener
    // through that field.
    examInfoTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelExam();
      }
    });
    // Clicks on the apply button call switchPage on the fragment.
    view = Utils.findRequiredView(source, R.id.exam_info_apply_btn, "field 'applyBtn' and method 'switchPage'");
    target.applyBtn = Utils.castView(view, R.id.exam_info_apply_btn, "field 'applyBtn'", Button.class);
    applyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPage();
      }
    });
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.exam_reg_gender_group, "field 'genderGroup'", SegmentedGroup.class);
    // recordBox, recordBtnBox and resultBox are looked up without a cast and bound as plain View.
    target.recordBox = Utils.findRequiredView(source, R.id.exam_record_box, "field 'recordBox'");
    target.recordBtnBox = Utils.findRequiredView(source, R.id.record_btn_box, "field 'recordBtnBox'");
    target.notice = Utils.findRequiredViewAsType(source, R.id.exam_info_notice, "field 'notice'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.exam_scroll_view, "field 'scroll'", ScrollView.class);
    // The assign button fills assignBtn and routes its clicks to assignTrainee.
    view = Utils.findRequiredView(source, R.id.exam_info_assign_btn, "field 'assignBtn' and method 'assignTrainee'");
    target.assignBtn = Utils.castView(view, R.id.exam_info_assign_btn, "field 'assignBtn'", Button.class);
    assignBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.assignTrainee();
      }
    });
    // Three agreement checkboxes on the registration form and three on the confirmation page are
    // bound as separate fields.
    target.box1 = Utils.findRequiredViewAsType(source, R.id.checkBox1, "field 'box1'", CheckBox.class);
    target.box2 = Utils.findRequiredViewAsType(source, R.id.checkBox2, "field 'box2'", CheckBox.class);
    target.box3 = Utils.findRequiredViewAsType(source, R.id.checkBox3, "field 'box3'", CheckBox.class);
    target.confirmBox1 = Utils.findRequiredViewAsType(source, R.id.confirm_checkBox1, "field 'confirmBox1'", CheckBox.class);
    target.confirmBox2 = Utils.findRequiredViewAsType(source, R.id.confirm_checkBox2, "field 'confirmBox2'", CheckBox.class);
    target.confirmBox3 = Utils.findRequiredViewAsType(source, R.id.confirm_checkBox3, "field 'confirmBox3'", CheckBox.class);
    target.confirmPage = Utils.findRequiredViewAsType(source, R.id.exam_confirm_page, "field 'confirmPage'", ScrollView.class);
    target.confirmTitle = Utils.findRequiredViewAsType(source, R.id.exam_confirm_title, "field 'confirmTitle'", TextView.class);
    target.confirmDate = Utils.findRequiredViewAsType(source, R.id.exam_confirm_date, "field 'confirmDate'", TextView.class);
    target.confirmTime = Utils.findRequiredViewAsType(source, R.id.exam_confirm_time, "field 'confirmTime'", TextView.class);
    target.confirmLocation = Utils.findRequiredViewAsType(source, R.id.exam_confirm_location, "field 'confirmLocation'", TextView.class);
    target.confirmEngLast = Utils.findRequiredViewAsType(source, R.id.exam_confirm_eng_last, "field 'confirmEngLast'", TextView.class);
    target.confirmEngFirst = Utils.findRequiredViewAsType(source, R.id.exam_confirm_eng_first, "field 'confirmEngFirst'", TextView.class);
    target.confirmChin = Utils.findRequiredViewAsType(source, R.id.exam_confirm_chiname, "field 'confirmChin'", TextView.class);
    target.confirmID = Utils.findRequiredViewAsType(source, R.id.exam_confirm_id, "field 'confirmID'", TextView.class);
    target.confirmMode = Utils.findRequiredViewAsType(source, R.id.exam_confirm_mode, "field 'confirmMode'", TextView.class);
    target.confirmAddress = Utils.findRequiredViewAsType(source, R.id.exam_confirm_address, "field 'confirmAddress'", TextView.class);
    target.confirmGender = Utils.findRequiredViewAsType(source, R.id.exam_confirm_gender, "field 'confirmGender'", TextView.class);
    target.confirmBirthday = Utils.findRequiredViewAsType(source, R.id.exam_confirm_bd, "field 'confirmBirthday'", TextView.class);
    target.confirmNum = Utils.findRequiredViewAsType(source, R.id.exam_confirm_num, "field 'confirmNum'", TextView.class);
    target.chineseCancel = Utils.findRequiredViewAsType(source, R.id.chinese_cancelbox, "field 'chineseCancel'", CheckBox.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.exam_info_result, "field 'result'", TextView.class);
    target.resultBox = Utils.findRequiredView(source, R.id.exam_info_result_box, "field 'resultBox'");
    // Binds a method only: no field on the fragment receives this view, so the binding keeps the
    // sole reference that unbind uses to remove its switchToConfirm listener.
    view = Utils.findRequiredView(source, R.id.manage_assign_offline_course_btn, "method 'switchToConfirm'");
    manageAssignOfflineCourseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToConfirm();
      }
    });
    // Also bound for its method alone; the back button calls goBack, and only this binding holds
    // the view.
    view = Utils.findRequiredView(source, R.id.exam_reg_back_btn, "method 'goBack'");
    examRegBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Undoes the constructor in reverse: the exam fields and listeners are cleared before the parent
   * binding tears down its own.
   */
  @Override
  public void unbind() {
    // Copies the field into a local so the binding can be marked cleared before the fragment's
    // fields are reset through the local.
    ExamRegFrag target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call hit the check above.
    this.target = null;

    // Every field set in the constructor is reset to null, so the fragment holds no views from the
    // torn-down layout.
    target.regBtn = null;
    target.type = null;
    target.main = null;
    target.docTypeSpinner = null;
    target.datePicker = null;
    target.pickerBox = null;
    target.englishSurename = null;
    target.englishFirstname = null;
    target.chineseName = null;
    target.chineseNameBox = null;
    target.docNum = null;
    target.checkDigiBox = null;
    target.checkDigi = null;
    target.phoneNum = null;
    target.address = null;
    target.title = null;
    target.managerIntAcceptBtn = null;
    target.examDate = null;
    target.examTime = null;
    target.deadline = null;
    target.paper = null;
    target.location = null;
    target.modeText = null;
    target.confirmDocType = null;
    target.fee = null;
    target.quota = null;
    target.status = null;
    target.initiatorBox = null;
    target.initiator = null;
    target.regPage = null;
    target.cancelledbyBox = null;
    target.cancelledbyContent = null;
    target.infoPage = null;
    target.cancelBtn = null;
    target.applyBtn = null;
    target.genderGroup = null;
    target.recordBox = null;
    target.recordBtnBox = null;
    target.notice = null;
    target.scroll = null;
    target.assignBtn = null;
    target.box1 = null;
    target.box2 = null;
    target.box3 = null;
    target.confirmBox1 = null;
    target.confirmBox2 = null;
    target.confirmBox3 = null;
    target.confirmPage = null;
    target.confirmTitle = null;
    target.confirmDate = null;
    target.confirmTime = null;
    target.confirmLocation = null;
    target.confirmEngLast = null;
    target.confirmEngFirst = null;
    target.confirmChin = null;
    target.confirmID = null;
    target.confirmMode = null;
    target.confirmAddress = null;
    target.confirmGender = null;
    target.confirmBirthday = null;
    target.confirmNum = null;
    target.chineseCancel = null;
    target.result = null;
    target.resultBox = null;

    // The anonymous listeners capture the fragment, so each is removed from its view, and each
    // view reference is then dropped from this binding.
    regBtnView.setOnClickListener(null);
    regBtnView = null;
    datePickerView.setOnClickListener(null);
    datePickerView = null;
    managerIntAcceptBtnView.setOnClickListener(null);
    managerIntAcceptBtnView = null;
    examInfoTypeView.setOnClickListener(null);
    examInfoTypeView = null;
    applyBtnView.setOnClickListener(null);
    applyBtnView = null;
    assignBtnView.setOnClickListener(null);
    assignBtnView = null;
    manageAssignOfflineCourseBtnView.setOnClickListener(null);
    manageAssignOfflineCourseBtnView = null;
    examRegBackBtnView.setOnClickListener(null);
    examRegBackBtnView = null;

    // Runs last, letting RootFrag_ViewBinding clear its own bindings after this subclass has
    // finished.
    super.unbind();
  }
}
