/*
 * Shows one exam's details and takes the user through registering for it, reviewing a registration
 * record, cancelling it, accepting a registration a manager started, or passing on to assigning
 * trainees. onCreate reads the Exam or ExamRegistration from the arguments and sets the view flags
 * and needPatch. All server calls are WorkManager one-time requests, and their results come back
 * as EventBus events to the @Subscribe handlers below. Those handlers receive events only between
 * onStart and onStop, and they reach views through uiHandler. A user who must patch the profile
 * goes UserPatchWork, then CurrentUserForRegWork, then submitReg or pendingAccept, and after
 * registering, CurrentUserForRegFinishWork. Three sibling pages (info, form, confirmation) are
 * switched by visibility.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import info.hoang8f.android.segmented.SegmentedGroup;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.data.Status;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.AcceptExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.CurrentUserForRegEvent;
import calvovo.ctf.smartlearning.events.CurrentUserForRegFinishEvent;
import calvovo.ctf.smartlearning.events.ExamCancelEvent;
import calvovo.ctf.smartlearning.events.ExamInfoEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.ExamRegDisclaimerCloseEvent;
import calvovo.ctf.smartlearning.events.ExamRegEvent;
import calvovo.ctf.smartlearning.events.PendingAcceptBackEvent;
import calvovo.ctf.smartlearning.events.UserPatchEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.management.AssignTraineeFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.AcceptExamRegistrationWork;
import calvovo.ctf.smartlearning.works.CurrentUserForRegFinishWork;
import calvovo.ctf.smartlearning.works.CurrentUserForRegWork;
import calvovo.ctf.smartlearning.works.ExamCancelWork;
import calvovo.ctf.smartlearning.works.ExamInfoWork;
import calvovo.ctf.smartlearning.works.ExamRegWork;
import calvovo.ctf.smartlearning.works.UserPatchWork;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implementing OnRefreshListener lets a swipe-down on the info page call onRefresh, which reloads
 * the exam from the server. onCreateView also calls onRefresh once directly.
 */
public class ExamRegFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The info, form and confirmation pages are siblings. switchPage, switchToConfirm and goBack
     * each leave exactly one of the three visible.
     */
    @BindView(R.id.exam_info_page)
    SwipeRefreshLayout infoPage;
    @BindView(R.id.exam_reg_page)
    ScrollView regPage;
    @BindView(R.id.exam_scroll_view)
    ScrollView scroll;
    @BindView(R.id.exam_confirm_page)
    ScrollView confirmPage;
    /**
     * Holds the exam shown on every page. It comes from the arguments or from regExam.exam, and
     * onExamInfo replaces it with the server's copy before each updateUI.
     */
    Exam exam;
    /**
     * Bundle.getInt returns 0 when no "mode" key was stored, so 0 is the plain registration view.
     * onCreate maps 1, 2 and 3 to the flags below, and any other value sets none of them.
     */
    protected int mode = 0;
    /**
     * Set either when the fragment was built from an ExamRegistration or by mode 1. It selects the
     * record layout in updateUI and the title in getTitle.
     */
    protected boolean isRecord = false;
    protected boolean isAssign = false;
    /**
     * Set by mode 3. It shows the assign button instead of the apply button, and getTitle then
     * returns the schedule title.
     */
    protected boolean isCal = false;

    /**
     * Stores no "mode", so onCreate reads mode 0 and shows the plain registration view.
     */
    public static ExamRegFrag newInstance(Exam e) {
        Bundle args = new Bundle();
        args.putSerializable("exam", e);
        ExamRegFrag fragment = new ExamRegFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The mode stored here is mapped to a view flag in onCreate. For example, passing 3 sets
     * isCal.
     */
    public static ExamRegFrag newInstance(Exam e, int mode) {
        Bundle args = new Bundle();
        args.putSerializable("exam", e);
        args.putInt("mode", mode);
        ExamRegFrag fragment = new ExamRegFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no "exam" key, so onCreate finds exam null, sets isRecord and takes the exam from the
     * registration.
     */
    public static ExamRegFrag newInstance(ExamRegistration e) {
        Bundle args = new Bundle();
        args.putSerializable("regExam", e);
        ExamRegFrag fragment = new ExamRegFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only on the record path and null otherwise. This is why regExam() and cancelExam test
     * regExam != null before reading initiatedBy.
     */
    ExamRegistration regExam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through one of
        // the newInstance methods.
        exam = (Exam) getArguments().getSerializable("exam");
        mode = getArguments().getInt("mode");
        // A null exam means the fragment was built from an ExamRegistration. regExam.exam then
        // supplies everything updateUI and onRefresh need.
        if (exam == null) {
            isRecord = true;
            regExam = (ExamRegistration) getArguments().getSerializable("regExam");
            exam = regExam.exam;
        }
        // If reading the stored user or its title throws, the exception is only printed and
        // needPatch keeps its default of false.
        try {
            currentUser = SharedPreference.getUser(getActivity());
            // Non-manager users with incomplete personal information must fill it in first
            if (currentUser.getTitle().contains("Manager"))
                needPatch = false;
            else if (!currentUser.information_complete) {
                needPatch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the argument check, so mode 1 forces record mode even when a plain Exam was
        // passed.
        switch (mode) {
            case 1:
                isRecord = true;
                break;
            case 2:
                isAssign = true;
                break;
            case 3:
                isCal = true;
                break;
        }
        // Created in onCreate on the main thread without a Looper argument, so it is bound to the
        // main looper. The ASYNC event handlers post every view change through it.
        uiHandler = new Handler();
        workManager = WorkUtil.get();
        // Reuses the host activity's loading view. This cast requires the host to be a
        // BOCMainActivity, or it throws ClassCastException.
        loading = ((BOCMainActivity) getActivity()).loading;
        // Raw document types that share their index with the display array used by the spinner.
        // The selected position therefore reads the label from the adapter and the raw value from
        // here, so both arrays must keep the same order.
        docList = getResources().getStringArray(R.array.document_array_raw);
    }

    @BindView(R.id.exam_reg_btn)
    Button regBtn;
    @BindView(R.id.exam_reg_main)
    FrameLayout main;
    WorkManager workManager;
    Handler uiHandler;
    View loading;
    View v;
    @BindView(R.id.english_surename_input)
    TextInputEditText englishSurename;
    @BindView(R.id.english_listname_input)
    TextInputEditText englishFirstname;
    @BindView(R.id.chinese_name_input)
    TextInputEditText chineseName;
    @BindView(R.id.document_type_list)
    Spinner docTypeSpinner;
    @BindView(R.id.document_num_input)
    EditText docNum;
    /**
     * Holds the check digit that is joined to the document number as "number(digit)" when the
     * chosen type contains "HK".
     */
    @BindView(R.id.document_num_check_digi_input)
    EditText checkDigi;
    @BindView(R.id.date_picker_text)
    TextInputEditText datePicker;
    @BindView(R.id.address_input)
    TextInputEditText address;
    @BindView(R.id.phone_num_input)
    TextInputEditText phoneNum;
    /**
     * Clicking this box opens selectDate. The chosen date is written into datePicker as
     * yyyy-MM-dd.
     */
    @BindView(R.id.date_picker_box)
    TextInputLayout pickerBox;
    /**
     * These three form checkboxes are required by switchToConfirm, and regExam() also requires
     * them together with the three confirmation boxes when needPatch is set.
     */
    @BindView(R.id.checkBox1)
    CheckBox box1;
    @BindView(R.id.checkBox2)
    CheckBox box2;
    @BindView(R.id.checkBox3)
    CheckBox box3;
    @BindView(R.id.exam_confirm_eng_last)
    TextView confirmEngLast;
    @BindView(R.id.exam_confirm_eng_first)
    TextView confirmEngFirst;
    @BindView(R.id.exam_confirm_chiname)
    TextView confirmChin;
    @BindView(R.id.exam_confirm_id_type)
    TextView confirmDocType;
    @BindView(R.id.exam_confirm_id)
    TextView confirmID;
    @BindView(R.id.exam_confirm_gender)
    TextView confirmGender;
    @BindView(R.id.exam_confirm_bd)
    TextView confirmBirthday;
    @BindView(R.id.exam_confirm_address)
    TextView confirmAddress;
    @BindView(R.id.exam_confirm_num)
    TextView confirmNum;
    @BindView(R.id.confirm_checkBox1)
    CheckBox confirmBox1;
    @BindView(R.id.confirm_checkBox2)
    CheckBox confirmBox2;
    @BindView(R.id.confirm_checkBox3)
    CheckBox confirmBox3;
    @BindView(R.id.exam_reg_gender_group)
    SegmentedGroup genderGroup;
    @BindView(R.id.exam_info_title)
    TextView title;
    @BindView(R.id.exam_info_date)
    TextView examDate;
    @BindView(R.id.exam_info_time)
    TextView examTime;
    @BindView(R.id.exam_info_dead)
    TextView deadline;
    @BindView(R.id.exam_info_paper)
    TextView paper;
    @BindView(R.id.exam_info_location)
    TextView location;
    @BindView(R.id.exam_info_fee)
    TextView fee;
    @BindView(R.id.exam_info_quota)
    TextView quota;
    @BindView(R.id.exam_info_mode)
    TextView modeText;
    @BindView(R.id.exam_info_result)
    TextView result;
    @BindView(R.id.exam_info_type)
    ImageView type;
    @BindView(R.id.exam_info_apply_btn)
    Button applyBtn;
    @BindView(R.id.exam_info_assign_btn)
    Button assignBtn;
    @BindView(R.id.record_btn_box)
    View recordBtnBox;
    @BindView(R.id.exam_record_box)
    View recordBox;
    @BindView(R.id.exam_info_notice)
    TextView notice;
    @BindView(R.id.chinese_name_input_box)
    TextInputLayout chineseNameBox;
    @BindView(R.id.exam_confirm_title)
    TextView confirmTitle;
    @BindView(R.id.exam_confirm_date)
    TextView confirmDate;
    @BindView(R.id.exam_confirm_mode)
    TextView confirmMode;
    @BindView(R.id.exam_confirm_time)
    TextView confirmTime;
    @BindView(R.id.exam_confirm_location)
    TextView confirmLocation;
    /**
     * When ticked, the Chinese name is cleared and locked, checkField skips it, and regExam()
     * leaves name_zh out of the JSON.
     */
    @BindView(R.id.chinese_cancelbox)
    CheckBox chineseCancel;
    @BindView(R.id.cancelled_by_box)
    ViewGroup cancelledbyBox;
    @BindView(R.id.cancelled_content)
    TextView cancelledbyContent;
    @BindView(R.id.exam_info_cancel_btn)
    Button cancelBtn;
    @BindView(R.id.exam_info_status)
    TextView status;
    @BindView(R.id.exam_info_initiator)
    TextView initiator;
    @BindView(R.id.exam_info_initiator_box)
    ViewGroup initiatorBox;
    /**
     * updateUI's spinner listener shows this box only for document types whose raw value contains
     * "HK".
     */
    @BindView(R.id.document_num_check_digi_box)
    ViewGroup checkDigiBox;
    /**
     * Shown by updateUI only for a pending registration that a manager started. It opens the
     * disclaimer through managerAssignBtn.
     */
    @BindView(R.id.exam_info_trainee_accept_btn)
    Button managerIntAcceptBtn;
    @BindView(R.id.exam_info_result_box)
    View resultBox;
    protected User currentUser;
    /**
     * true means male and false means female. It is written as "M" or "F" in the patch JSON and
     * starts as male before any segment is tapped.
     */
    protected boolean gender = true;
    ArrayAdapter<CharSequence> docType;
    /**
     * true means the stored profile must be completed through the form before registering. It
     * decides which page switchPage opens, which checks regExam() runs, and whether onExamReg
     * finishes through CurrentUserForRegFinishWork.
     */
    protected boolean needPatch = false;
    /**
     * Filled from the raw resource array in onCreate. Its values are what gets sent to the server
     * and tested for "HK".
     */
    String[] docList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run right after inflation, because the listeners below and every
        // @OnClick use the bound views.
        v = inflater.inflate(R.layout.exam_reg_frag_layout, container, false);
        ButterKnife.bind(this, v);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The check id decides the gender. Ids other than the two buttons leave the
                // previous value.
                switch (i) {
                    case R.id.male_btn:
                        gender = true;
                        break;
                    case R.id.female_btn:
                        gender = false;
                        break;
                }
            }
        });
        chineseCancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // TYPE_NULL stops keyboard input after the text is cleared. Unticking restores
                // plain text input but does not restore the old text.
                if (b) {
                    chineseName.getEditableText().clear();
                    chineseName.setInputType(InputType.TYPE_NULL);
                } else {
                    chineseName.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        infoPage.setOnRefreshListener(this);
        // The refresh spinner starts on, and onRefresh fetches the exam right away. Nothing is
        // filled in until onExamInfo calls updateUI, which is also when onExamInfo clears the
        // spinner.
        infoPage.setRefreshing(true);
        onRefresh();
        return v;
    }

    @Override
    public int backMode() {
        return 2;

    }

    @Override
    public String getTitle() {
        // Record mode takes precedence over calendar mode. isAssign has no title of its own, so
        // mode 2 shows the registration title.
        if (isRecord)
            return getString(R.string.ExamRecord);
        else if (isCal)
            return getString(R.string.exam_schedule);
        else
            return getString(R.string.Exam_Registration);
    }

    @Override
    public void updateUI() {
        // All work sits in one try. If a date fails to parse, every view after that point keeps
        // its previous content and the exception is only printed.
        try {
            title.setText(exam.title);
            confirmTitle.setText(exam.title);
            // LinkMovementMethod makes links inside these texts clickable instead of letting the
            // tap toggle or select the text.
            box1.setMovementMethod(LinkMovementMethod.getInstance());
            box3.setMovementMethod(LinkMovementMethod.getInstance());
            confirmBox1.setMovementMethod(LinkMovementMethod.getInstance());
            confirmBox3.setMovementMethod(LinkMovementMethod.getInstance());
            notice.setMovementMethod(LinkMovementMethod.getInstance());
            // Server timestamps include milliseconds. A string without the ".SSS" part throws
            // ParseException here, and the outer catch ends updateUI.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date startDate = (sdf.parse(exam.startDate));
            Date endDate = (sdf.parse(exam.endDate));
            Date regDeadDate = (sdf.parse(exam.registerExpiry));

            // The date-only pattern comes from a string resource, so each app language can order
            // the date its own way.
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(getString(R.string.date_only_text));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            // The weekday name and the AM/PM marker are formatted in the app's chosen locale, not
            // the device default.
            SimpleDateFormat deadlineFormat = new SimpleDateFormat("yyyy-MM-dd EEEE hh:mm aaa",
                    LocaleHelper.getAppLocale(getActivity()));
            examDate.setText(dateOnlyFormat.format(startDate));
            confirmMode.setText(Utilities.getExamMode(exam.mode, getActivity()));
            confirmDate.setText(dateOnlyFormat.format(startDate));
            // Start and end share one format. For example, a 09:30 start and an 11:00 end show
            // "09:30 - 11:00".
            examTime.setText(timeFormat.format(startDate) + " - " + timeFormat.format(endDate));
            confirmTime.setText(timeFormat.format(startDate) + " - " + timeFormat.format(endDate));
            deadline.setText(deadlineFormat.format(regDeadDate));
            paper.setText(exam.paper);
            location.setText(exam.address);
            confirmLocation.setText(exam.address);
            fee.setText("$" + exam.fee);
            quota.setText(exam.remainingPublicQuota + "");
            modeText.setText(Utilities.getExamMode(exam.mode, getActivity()));
            // Any mode containing "computer" gets the monitor icon, and every other mode gets the
            // pencil icon.
            type.setImageResource(exam.mode.contains("computer") ?
                    R.drawable.monitor : R.drawable.pencil);


            // The adapter shows the localized labels. Selection logic reads the parallel raw
            // values in docList by the same position.
            docType = ArrayAdapter.createFromResource(getActivity(), R.array.document_array,
                    android.R.layout.simple_spinner_dropdown_item);

            docTypeSpinner.setAdapter(docType);
            docTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the spinner's current position instead of the callback argument. The
                    // result is the same, because the callback fires for the newly selected item.
                    String item = docList[docTypeSpinner.getSelectedItemPosition()];
                    if (item.contains("HK")) {
                        checkDigiBox.setVisibility(View.VISIBLE);
                    } else {
                        checkDigiBox.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // A failure filling user fields is caught here, so the record and button layout below
            // still runs.
            try {
                // A user who must patch gets the form prefilled with the fields the stored profile
                // already has. A complete user skips the form, so the confirmation page is filled
                // directly.
                if (needPatch) {
                    englishFirstname.setText(currentUser.firstName);
                    englishSurename.setText(currentUser.lastName);
                    docNum.setText(currentUser.nid);
                    phoneNum.setText(currentUser.phone);
                    // Chooses position 0 for any stored type containing "HK" and 1 otherwise,
                    // which assumes the HK type is first in both arrays.
                    docTypeSpinner.setSelection((currentUser.documentType.contains("HK")) ? 0 : 1);
                } else {
                    confirmEngLast.setText(currentUser.lastName);
                    confirmEngFirst.setText(currentUser.firstName);
                    confirmChin.setText(currentUser.nameZH);
                    // Any stored gender other than "M" is shown as female.
                    confirmGender.setText(currentUser.gender.equals("M") ?
                            R.string.male : R.string.female);
                    confirmBirthday.setText(currentUser.birthday);
                    confirmNum.setText(currentUser.phone);
                    confirmDocType.setText(currentUser.documentType.contains("HK")
                            ? getResources().getStringArray(R.array.document_array)[0]
                            : getResources().getStringArray(R.array.document_array)[1]);
                    confirmID.setText(currentUser.nid);
                    confirmAddress.setText(currentUser.address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isRecord) {

                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                // In record mode the deadline shows the registration's own due date instead of the
                // exam's registration expiry.
                regDeadDate = (sdf.parse(regExam.adminAssignmentOrExamEnrollmentDueDate));
                deadline.setText(deadlineFormat.format(regDeadDate));

                recordBox.setVisibility(View.VISIBLE);
                recordBtnBox.setVisibility(View.VISIBLE);
                applyBtn.setVisibility(View.GONE);
                status.setText(Utilities.getStatusText(regExam, getActivity()));
                initiator.setText(Utilities.getTitle(regExam.initiatedBy, getActivity()));
                managerIntAcceptBtn.setVisibility(View.GONE);
                // A registration a manager started shows quota 0, except a pending one, which is
                // reset to 1 in the status branch below.
                if (regExam.initiatedBy.equals("manager"))
                    quota.setText("0");
                resultBox.setVisibility(View.VISIBLE);
                // The result text is set only when a non-empty result exists. Otherwise the result
                // box is shown without updated text.
                if (regExam.result != null && regExam.result.result != null
                        && !regExam.result.result.equals(""))
                    result.setText(Utilities.getResultText(regExam, getActivity()));
                // Each status sets the cancel button and the cancelled-by box. A status that
                // matches none of these branches leaves both as the layout had them.
                if (regExam.status.equals("pending_cancel")) {
                    cancelBtn.setVisibility(View.GONE);
                    cancelledbyBox.setVisibility(View.GONE);
                } else if (regExam.status.equals("pending")) {
                    if (regExam.initiatedBy.equals("manager")) {
                        managerIntAcceptBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText(R.string.cancel);
                        quota.setText("1");
                    }
                    cancelledbyBox.setVisibility(View.GONE);
                } else if (regExam.status.equals("confirmed")) {
                    cancelledbyBox.setVisibility(View.GONE);
                } else if (regExam.status.equals("cancelled")) {
                    cancelBtn.setVisibility(View.GONE);
                    cancelledbyBox.setVisibility(View.VISIBLE);
                    cancelledbyContent.setText(Utilities.getTitle(regExam.cancelledBy, getActivity()));
                } else if (regExam.status.equals("expired")) {
                    cancelledbyBox.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                }
                // This pattern has no milliseconds. SimpleDateFormat.parse(String) stops after the
                // seconds and ignores the remaining ".SSS" text, so the same due date parses here
                // too.
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date d = sdf.parse(regExam.adminAssignmentOrExamEnrollmentDueDate);
                    // Once the due date has passed, cancelling is hidden whatever the status. A
                    // parse failure is caught and leaves the buttons as the status branch set
                    // them.
                    if (d.before(new Date())) {
                        cancelledbyBox.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isCal) {
                recordBox.setVisibility(View.GONE);
                recordBtnBox.setVisibility(View.GONE);
                applyBtn.setVisibility(View.GONE);
                assignBtn.setVisibility(View.VISIBLE);
                resultBox.setVisibility(View.GONE);
            } else {
                recordBox.setVisibility(View.GONE);
                recordBtnBox.setVisibility(View.GONE);
                applyBtn.setVisibility(View.VISIBLE);
                assignBtn.setVisibility(View.GONE);
                resultBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a registration a manager started, using the registration id passed as a string. The
     * answer arrives in onPendingAccept.
     */
    public void pendingAccept() {
        // onCurrentUser can call this from a background event thread, so the loading change is
        // posted to the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, true);
            }
        });
        Data data = new Data.Builder()
                .putString("id", String.valueOf(regExam.id))
                .build();
        workManager.enqueue(
                new OneTimeWorkRequest.Builder(AcceptExamRegistrationWork.class)
                        .setInputData(data)
                        .build());
    }

    /**
     * Opens the disclaimer as a child fragment on the back stack. Closing it posts
     * ExamRegDisclaimerCloseEvent, which disclaimerClose answers by switching page.
     */
    @OnClick(R.id.exam_info_trainee_accept_btn)
    public void managerAssignBtn() {
        hideAll();
        Fragment newFrag = ExamRegDisclaimerFrag.newInstance(regExam);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "ExamDisclaimer")
                .addToBackStack(null)
                .commit();
    }

    @OnClick(R.id.date_picker_box)
    public void selectDate() {
        try {
            // Default to the day after the date 18 years ago
            final Calendar now = Calendar.getInstance();
            now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 18);
            now.add(Calendar.DAY_OF_MONTH, 1);
            // monthOfYear is zero-based, so 1 is added, and DecimalFormat("00") pads month and
            // day. For example, monthOfYear 0 and dayOfMonth 5 produce the suffix "-01-05".
            DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    DecimalFormat formatter = new DecimalFormat("00");
                    String date = year + "-"
                            + formatter.format(monthOfYear + 1)
                            + "-" + formatter.format(dayOfMonth);
                    datePicker.setText(date);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            // Starting on the year list lets the user jump back about 18 years without paging
            // month by month.
            dpd.showYearPickerFirst(true);
            DateRangeLimiter dateRangeLimiter = new DateRangeLimiter() {
                @Override
                public Calendar getStartDate() {
                    Calendar output = Calendar.getInstance();
                    output.set(Calendar.YEAR, 1900);
                    return output;
                }

                @Override
                public Calendar getEndDate() {
                    // The end uses the shifted year of now, keeps today's month and day, then adds
                    // one day.
                    Calendar output = Calendar.getInstance();
                    output.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    output.add(Calendar.DAY_OF_MONTH, 1);
                    return output;
                }

                @Override
                public boolean isOutOfRange(int year, int month, int day) {
                    return false;
                }

                @Override
                public Calendar setToNearestDate(Calendar day) {
                    return day;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            };
            dpd.setDateRangeLimiter(dateRangeLimiter);
            // The dialog is shown through the fragment manager under the tag "Datepickerdialog".
            dpd.show(getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * managerAssignBtn and assignTrainee place their child fragments in this container.
     */
    @Override
    public int getChildFragID() {
        return R.id.exam_reg_child;
    }

    @Override
    public void setMainBox() {
        // Passes the root FrameLayout to RootFrag through mainbox.
        mainbox = main;
    }

    @OnClick(R.id.exam_reg_btn)
    public void regExam() {
        try {
            // Checks run in this order, and the first failure shows its alert and stops: all six
            // boxes, the HK ID check, the empty fields in checkField, then the phone length.
            if (needPatch) {
                if (box1.isChecked()
                        && box2.isChecked()
                        && box3.isChecked()
                        && confirmBox1.isChecked()
                        && confirmBox2.isChecked()
                        && confirmBox3.isChecked()) {
                    // Only an HK-type document is validated. The number and check digit are
                    // joined, so "ABC" and "1" are checked as "ABC(1)".
                    if (docList[docTypeSpinner.getSelectedItemPosition()].contains("HK")
                            && !Utilities.checkHKID(docNum.getEditableText().toString().trim()
                            + "(" + checkDigi.getEditableText().toString().trim() + ")")) {
                        DialogUtil.simpleAlert(getActivity(), R.string.HKIDincorrect);
                    } else if (checkField()) {
                        // A trimmed phone shorter than 8 characters is rejected. Longer values are
                        // not checked further.
                        if (phoneNum.getEditableText().toString().trim().length() < 8) {
                            DialogUtil.simpleAlert(getActivity(), R.string.HKMobilenoisinvalid);
                        } else {
                            // The keys mirror the User fields that userInfoComplete later reads
                            // back from the refreshed profile.
                            JSONObject json = new JSONObject();
                            json.put("last_name", englishSurename.getEditableText().toString().trim());
                            json.put("first_name", englishFirstname.getEditableText().toString().trim());
                            if (!chineseCancel.isChecked())
                                json.put("name_zh", chineseName.getEditableText().toString().trim());
                            json.put("document_type", docList[docTypeSpinner.getSelectedItemPosition()]);
                            // For HK types nid is saved in the same "number(digit)" form that
                            // checkHKID accepted. Other types send the number alone.
                            json.put("nid", docList[docTypeSpinner.getSelectedItemPosition()].contains("HK") ?
                                    docNum.getEditableText().toString().trim() + "(" + checkDigi.getEditableText().toString().trim() + ")"
                                    : docNum.getEditableText().toString().trim());
                            json.put("gender", gender ? "M" : "F");
                            json.put("birthday", datePicker.getEditableText().toString().trim());
                            json.put("phone", phoneNum.getEditableText().toString().trim());
                            json.put("address", address.getEditableText().toString().trim());
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.loading(loading, true);
                                }
                            });
                            Data data = new Data.Builder()
                                    .putString("json", json.toString())
                                    .build();
                            // UserPatchWork sends the profile, and onUserPatched continues the
                            // chain once it answers.
                            workManager.enqueue(new OneTimeWorkRequest.Builder(UserPatchWork.class)
                                    .setInputData(data)
                                    .build());
                        }
                    }
                } else {
                    DialogUtil.simpleAlert(getActivity(), R.string.Pleasetickthecheckboxfirst);
                }
            } else {
                // Without patching, only the three confirmation boxes are needed. A registration a
                // manager started is accepted, and anything else is submitted as a new
                // registration.
                if (confirmBox1.isChecked() && confirmBox2.isChecked() && confirmBox3.isChecked()) {
                    if (regExam != null && regExam.initiatedBy.contains("manager")) {
                        pendingAccept();
                    } else {
                        submitReg();
                    }
                } else {
                    DialogUtil.simpleAlert(getActivity(), R.string.Pleasetickthecheckboxfirst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.exam_info_assign_btn)
    public void assignTrainee() {
        // Ignored while the exam is still loading, so the assign screen receives the refreshed
        // exam.
        if (!infoPage.isRefreshing()) {
            hideAll();
            Fragment newFrag = AssignTraineeFrag.newInstance(exam);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Assign Traninee")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Collects every empty field into one alert instead of stopping at the first. For example, an
     * empty surname and phone give the header plus two lines: the last-name label and the phone
     * label.
     */
    public boolean checkField() {
        boolean output = true;
        String rtn = getActivity().getString(R.string.missingfollowingfield);
        // matches("") is true only for the empty string, so trimmed whitespace-only input counts
        // as missing.
        if (englishSurename.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.english_lastname);
        }
        if (englishFirstname.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.english_firstname);
        }
        if (!chineseCancel.isChecked() && chineseName.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.chinese_name);
        }

        // Only the document number is required here. An empty HK check digit is caught instead by
        // the checkHKID test that runs before checkField.
        if (docNum.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.hk_id_passport_no);
        }
        if (datePicker.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.birthday);
        }
        if (address.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.address);
        }
        if (phoneNum.getEditableText().toString().trim().matches("")) {
            output = false;
            rtn += "\n" + getActivity().getString(R.string.phone_number);
        }
        if (!output)
            DialogUtil.simpleAlert(getActivity(), rtn);
        return output;

    }

    /**
     * Checks the stored currentUser, not the form. After a patch, onCurrentUser has already
     * replaced it with the server's copy.
     */
    public void submitReg() {
        if (userInfoComplete()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading, true);
                }
            });
            // The exam id goes under "ID", and onExamReg handles the reply.
            Data data = new Data.Builder()
                    .putInt("ID", exam.getId())
                    .build();
            workManager.enqueue(
                    new OneTimeWorkRequest.Builder(ExamRegWork.class)
                            .setInputData(data)
                            .build());
        } else {
            // Posted because onCurrentUser can call this from a background thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.simpleAlert(getActivity(), R.string.Missinguserinfopleasecontactadmin);
                }
            });
        }
    }

    @OnClick(R.id.exam_reg_next_btn)
    public void switchToConfirm() {
        try {
            // Only users who must patch leave the form. For everyone else the next button does
            // nothing.
            if (needPatch) {
                if (box1.isChecked()
                        && box2.isChecked()
                        && box3.isChecked()) {
                    if (docList[docTypeSpinner.getSelectedItemPosition()].contains("HK") &&
                            !Utilities.checkHKID(docNum.getEditableText().toString().trim() +
                                    "(" + checkDigi.getEditableText().toString().trim() + ")")) {
                        DialogUtil.simpleAlert(getActivity(), R.string.HKIDincorrect);
                    } else if (checkField()) {
                        if (phoneNum.getEditableText().toString().trim().length() < 8) {
                            DialogUtil.simpleAlert(getActivity(), R.string.HKMobilenoisinvalid);
                        } else {
                            // The confirmation boxes are ticked in advance, so regExam()'s six-box
                            // test passes unless the user unticks one on the confirmation page.
                            confirmBox1.setChecked(true);
                            confirmBox2.setChecked(true);
                            confirmBox3.setChecked(true);
                            confirmEngLast.setText(englishSurename.getEditableText().toString().trim());
                            confirmEngFirst.setText(englishFirstname.getEditableText().toString().trim());
                            // When the no-Chinese-name box is ticked, confirmChin keeps whatever
                            // text it had before.
                            if (!chineseCancel.isChecked())
                                confirmChin.setText(chineseName.getEditableText().toString().trim());
                            // The label comes from the adapter for display, while the saved value
                            // comes from docList.
                            confirmDocType.setText(docType.getItem(docTypeSpinner.getSelectedItemPosition()));
                            confirmID.setText(docList[docTypeSpinner.getSelectedItemPosition()].contains("HK") ?
                                    docNum.getEditableText().toString().trim() + "("
                                            + checkDigi.getEditableText().toString() + ")" :
                                    docNum.getEditableText().toString().trim());
                            confirmGender.setText(gender ? R.string.male : R.string.female);
                            confirmBirthday.setText(datePicker.getEditableText().toString().trim());
                            confirmNum.setText(phoneNum.getEditableText().toString().trim());
                            confirmAddress.setText(address.getEditableText().toString().trim());
                            confirmPage.setVisibility(View.VISIBLE);
                            regPage.setVisibility(View.GONE);
                            infoPage.setVisibility(View.GONE);
                            // The confirmation page is scrolled to the top, so a new review starts
                            // at the first field.
                            confirmPage.smoothScrollTo(0, 0);
                        }
                    }
                } else {
                    DialogUtil.simpleAlert(getActivity(), R.string.Pleasetickthecheckboxfirst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.exam_confirm_back)
    public void goBack() {
        try {
            // Users who must patch go back to the form to edit. Others have no form, so they
            // return to the info page.
            if (needPatch) {
                confirmPage.setVisibility(View.GONE);
                regPage.setVisibility(View.VISIBLE);
                infoPage.setVisibility(View.GONE);
                regPage.smoothScrollTo(0, 0);
            } else {
                confirmPage.setVisibility(View.GONE);
                regPage.setVisibility(View.GONE);
                infoPage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.exam_info_cancel_btn)
    public void cancelExam() {
        try {
            if (!infoPage.isRefreshing()) {
                String title = "";
                String content = "";
                String negText = "";
                String posText = "";
                // A registration a manager started gets "cancel reservation" wording. The user's
                // own registration asks to apply for cancellation, which onExamCancel may report
                // as sent to the manager.
                if (regExam != null && regExam.initiatedBy.contains("manager")) {
                    title = getString(R.string.CancelReservation);
                    content = getString(R.string.Areyousureyouwanttocancelthereservation);
                    negText = getString(R.string.Back);
                    posText = getString(R.string.Confirm);
                } else {
                    title = getString(R.string.ConfirmCancellation);
                    content = getString(R.string.Areyousureyouwanttoapplyfortheexamcancellation);
                    negText = getString(R.string.Close);
                    posText = getString(R.string.Confirm);
                }
                new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .content(content)
                        .negativeText(negText)
                        .positiveText(posText)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.loading(loading, true);
                                    }
                                });
                                // regExam is required here. The cancel button is shown only in
                                // record mode, where regExam is set.
                                Data data = new Data.Builder()
                                        .putInt("ID", regExam.id)
                                        .build();
                                workManager.enqueue(new OneTimeWorkRequest.Builder(ExamCancelWork.class)
                                        .setInputData(data)
                                        .build());
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ASYNC delivery runs on a background thread, so each view change is posted to uiHandler. A
     * failed connection only hides the loading view and shows no alert.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserPatched(UserPatchEvent uPE) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading, false);
                }
            });

            if (uPE.getConnectionSuccess()) {
                Response<BaseResponse> response = uPE.getResponse();
                if (response.isSuccessful()) {
                    // Loading is shown again right after being hidden, so it stays visible through
                    // the next request.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(loading, true);
                        }
                    });
                    // The refreshed profile is requested 500 ms later. onCurrentUser then decides
                    // whether to register.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            workManager.enqueue(new OneTimeWorkRequest.Builder(CurrentUserForRegWork.class)
                                    .build());
                        }
                    }, 500);

                } else if (response.code() == 422) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(),
                                    getString(R.string.Failedtoupdatepersonalinformationrecord));
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(),
                                    R.string.Youarenotallowedtochangepersonalinformationonceyouhaveexamregistrations);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCurrentUser(CurrentUserForRegEvent cUE) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });
        // A failed connection or a null result from ResponseHandler.Checker only hides the loading
        // view.
        if (cUE.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = cUE.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    String s = ResponseHandler.Checker(getContext(), baseResponse);
                    if (s != null) {
                        // The server's user replaces both the field and the stored copy, so
                        // submitReg's completeness check sees the patched values.
                        currentUser = (new Gson()).fromJson(s, User.class);
                        SharedPreference.setUser(currentUser, getContext());
                        // If the patch did not complete the profile, the user must redo the
                        // registration. The loop does not request the profile again.
                        if (userInfoComplete()) {
                            if (regExam != null && regExam.initiatedBy.contains("manager")) {
                                pendingAccept();
                            } else {
                                submitReg();
                            }
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.simpleAlert(getActivity(),
                                            R.string.Userinfosubmitunsuccessfulpleaseredoexamregistration);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step for a user who patched and then registered. The refreshed profile is stored, so
     * the next visit reads the patched profile from storage.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCurrentUserFinish(CurrentUserForRegFinishEvent cUE) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });
        if (cUE.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = cUE.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    String s = ResponseHandler.Checker(getContext(), baseResponse);
                    if (s != null) {
                        currentUser = (new Gson()).fromJson(s, User.class);
                        SharedPreference.setUser(currentUser, getContext());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.simpleAlert(getActivity(), R.string.exam_reg_complete_notice);
                                // ExamListUpdateEvent tells listening screens to reload before
                                // this fragment is popped.
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MAIN delivery already runs on the UI thread, so the 403 and 409 alerts are shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPendingAccept(AcceptExamRegistrationEvent aJE) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading, false);
                }
            });
            // Success posts PendingAcceptBackEvent and then pops this fragment.
            if (aJE.getResponse().isSuccessful()) {
                EventBus.getDefault().post(new PendingAcceptBackEvent());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                });
            } else if (aJE.getResponse().code() == 403) {
                // The 403 body is read as {"error":{"code":n}}. Code 1 means the deadline passed
                // and code 4 means no quota, and any other code returns with no message.
                JSONObject error = new JSONObject(aJE.getResponse().errorBody().string());
                JSONObject subError = (JSONObject) error.get("error");
                switch (subError.getInt("code")) {
                    case 1:
                        DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
                        break;
                    case 4:
                        DialogUtil.simpleAlert(getActivity(), R.string.Notenoughquota);
                        break;
                    default:
                        return;
                }
            } else if (aJE.getResponse().code() == 409) {
                DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExamInfo(ExamInfoEvent eIE) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The refresh indicator is cleared first. switchPage and assignTrainee ignore
                    // taps until then.
                    infoPage.setRefreshing(false);
                    DialogUtil.loading(loading, false);
                }
            });
            if (eIE.getConnectionSuccess()) {
                Response<BaseResponse> response = eIE.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    final String s = ResponseHandler.Checker(getContext(), baseResponse);
                    if (!s.equals("")) {
                        // The server's exam replaces the one from the arguments, and updateUI is
                        // posted so views change on the main thread.
                        exam = (new Gson()).fromJson(s, Exam.class);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExamCancel(ExamCancelEvent eCE) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, false);
            }
        });
        if (eCE.getConnectionSuccess()) {
            Response<BaseResponse> response = eCE.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String s = ResponseHandler.Checker(getContext(), baseResponse);
                // Checker's output is read as a Status. A null status returns early, leaving the
                // fragment open with the loading view hidden.
                final Status status = (new Gson()).fromJson(s, Status.class);
                if (status == null)
                    return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled status is reported according to who started the
                        // registration, and pending_cancel reports the request as sent to the
                        // manager. Any other status shows no alert but still updates the list and
                        // pops.
                        if (status.status.equals("cancelled")) {
                            if (regExam.initiatedBy.contains("manager")) {
                                DialogUtil.simpleAlert(getActivity(), R.string.CancellationSuccessful);
                            } else {
                                DialogUtil.simpleAlert(getActivity(), R.string.Successfullycancelledexamregistration);
                            }
                        } else if (status.status.equals("pending_cancel")) {
                            DialogUtil.simpleAlert(getActivity(), R.string.Thecancellationrequesthasbeensenttomanager);
                        }
                        EventBus.getDefault().post(new ExamListUpdateEvent());
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExamReg(ExamRegEvent eRE) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading, false);
                }
            });
            if (eRE.getConnectionSuccess()) {
                Response<BaseResponse> response = eRE.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    ResponseHandler.Checker(getContext(), baseResponse);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A user who patched finishes through CurrentUserForRegFinishWork,
                            // which stores the refreshed profile before the completion message.
                            // Otherwise the message is shown here, but only when
                            // currentUser.trainee is non-null.
                            if (needPatch) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.loading(loading, true);
                                    }
                                });
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        workManager.enqueue(new OneTimeWorkRequest.Builder(CurrentUserForRegFinishWork.class)
                                                .build());
                                    }
                                });
                            } else if (currentUser.trainee != null) {
                                DialogUtil.simpleAlert(getActivity(), R.string.exam_reg_complete_notice);
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        }
                    });
                } else if (response.code() == 409) {
                    Gson gson = new Gson();
                    // The 409 body is read as a BaseResponse. Its error code selects the message:
                    // 2 means already enrolled, 5 means the same paper-mode exam in the same
                    // calendar week, 6 means an incomplete profile, and any other code means
                    // already signed up.
                    BaseResponse base = gson.fromJson(response.errorBody().string(), BaseResponse.class);
                    if (base.getError().getCode() == 2) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity())
                                        .content(getString(R.string.Youhavealreadyenrolledinthisexam))
                                        .negativeText(R.string.Dismiss)
                                        .show();
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    } else if (base.getError().getCode() == 5) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity())
                                        .content(getString(
                                                R.string.YoucannotenrolthesamepapersPencilModeExamwithinthesamecalendarweek))
                                        .negativeText(R.string.Dismiss)
                                        .show();
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    } else if (base.getError().getCode() == 6) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity())
                                        .content(getString(
                                                R.string.Personalinformationisnotcompletepleasecompletethepersonalinformationandretry))
                                        .negativeText(R.string.Dismiss)
                                        .show();
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity())
                                        .content(R.string.Thetraineehasalreadsignedupfortheexam)
                                        .negativeText(R.string.Dismiss)
                                        .show();
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    }
                } else if (response.code() == 403) {
                    // A 403 is always shown as a passed enrollment deadline. Like every 409
                    // branch, it then updates the list and closes the fragment.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
                            EventBus.getDefault().post(new ExamListUpdateEvent());
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Eight profile fields must each be non-null and not blank after trimming, while nameZH is not
     * required. For example, an address of "  " trims to "" and makes the profile incomplete.
     */
    public boolean userInfoComplete() {
        return !(currentUser.firstName == null || currentUser.firstName.trim().equals("") ||
                currentUser.lastName == null || currentUser.lastName.trim().equals("") ||
                currentUser.documentType == null || currentUser.documentType.trim().equals("") ||
                currentUser.gender == null || currentUser.gender.trim().equals("") ||
                currentUser.nid == null || currentUser.nid.trim().equals("") ||
                currentUser.birthday == null || currentUser.birthday.trim().equals("") ||
                currentUser.phone == null || currentUser.phone.trim().equals("") ||
                currentUser.address == null || currentUser.address.trim().equals(""));

    }

    /**
     * Closing the fragment is posted to the main thread, because this handler runs on a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void close(ConfirmManagerAssign e) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * MAIN_ORDERED queues the page switch on the main thread instead of running it inside the
     * poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void disclaimerClose(ExamRegDisclaimerCloseEvent e) {
        switchPage();
    }

    @OnClick(R.id.to_exam_reg_box)
    public void switchPage() {
        try {
            // Ignored while the refresh indicator is showing. A user who must patch sees the form,
            // and everyone else goes straight to the confirmation page.
            if (!infoPage.isRefreshing()) {
                if (needPatch) {
                    infoPage.setVisibility(View.GONE);
                    confirmPage.setVisibility(View.GONE);
                    regPage.setVisibility(View.VISIBLE);
                } else {
                    infoPage.setVisibility(View.GONE);
                    confirmPage.setVisibility(View.VISIBLE);
                    regPage.setVisibility(View.GONE);
                    confirmPage.smoothScrollTo(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means results posted while the
        // fragment is stopped are not delivered to this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, true);
            }
        });
        // The exam must already be set, which onCreate guarantees before onCreateView calls this.
        // ExamInfoWork's reply arrives in onExamInfo.
        Data data = new Data.Builder()
                .putInt("ID", exam.getId())
                .build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(ExamInfoWork.class)
                .setInputData(data)
                .build());
    }
}
