/*
 * Confirms assigning one exam to trainees and drives the registration requests through a chain of
 * WorkManager jobs and EventBus events. It works in one of two modes, fixed in onCreate by the
 * referCode flag. In referral mode a single person given by name and email is first created
 * through ReferralsWork, and the trainee id in that reply is then used for ExamRegWork. In list
 * mode ExamRegWork receives the ids of all given trainees at once. Confirming shows a fee dialog,
 * and its ConfirmDeductEvent starts the chain. onExamReg then reads per-trainee status codes and
 * either posts ConfirmManagerAssign and OpenManagementEvent or shows one failure dialog. Events
 * are received only between onStart and onStop.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.adapter.ConfirmAssignListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.data.Trainees;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.dialog.ConfirmDeductDialog;
import calvovo.ctf.smartlearning.events.ConfirmDeductEvent;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.ExamRegEvent;
import calvovo.ctf.smartlearning.events.OpenManagementEvent;
import calvovo.ctf.smartlearning.events.ReferralsEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.works.ExamRegWork;
import calvovo.ctf.smartlearning.works.ReferralsWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ConfirmReferAssignFrag extends RootFrag {


    @BindView(R.id.exam_info_title)
    TextView title;
    @BindView(R.id.exam_info_type)
    ImageView type;
    @BindView(R.id.confirm_list)
    RecyclerView list;
    ConfirmAssignListAdapter adapter;
    @BindView(R.id.confirm_refer_main)
    View main;
    View rootView,loading;
    Exam exam;
    /**
     * These are the trainees the adapter shows and the fee is counted over. In list mode the list
     * is replaced by the unwrapped argument list. In referral mode it holds one placeholder entry.
     */
    List<Trainee>trainees=new ArrayList<>();
    /**
     * referalCode and referralTraineeId are filled from the referral reply in onReferral and read
     * later by onExamReg.
     */
    String name,email,referalCode,referralTraineeId;
    /**
     * referCode is true in referral mode. isAdminAssign is passed to the registration job and
     * selects the wording of the quota-failure dialog.
     */
    boolean referCode=false,isAdminAssign=false;
    protected KeyTools keyTools;

    /**
     * Builds a referral-mode instance. onCreate detects this mode from a non-null "name" argument.
     */
    public static ConfirmReferAssignFrag newInstance(Exam exam,String name,String email,boolean isAdminAssign){
        Bundle args=new Bundle();
        args.putString("name",name);
        args.putString("email",email);
        args.putSerializable("exam",exam);
        args.putBoolean("isAdminAssign",isAdminAssign);
        ConfirmReferAssignFrag confirmReferAssignFrag =new ConfirmReferAssignFrag();
        confirmReferAssignFrag.setArguments(args);
        return confirmReferAssignFrag;
    }
    /**
     * Builds a list-mode instance. The list is wrapped in a Trainees object so that the Bundle can
     * store it as a single Serializable.
     */
    public static ConfirmReferAssignFrag newInstance(Exam exam, List<Trainee>trainees,boolean isAdminAssign){
        Bundle args=new Bundle();
        args.putSerializable("exam",exam);
        Trainees traineesWrapper=new Trainees();
        traineesWrapper.trainees=trainees;
        args.putSerializable("trainees",traineesWrapper);
        args.putBoolean("isAdminAssign",isAdminAssign);
        ConfirmReferAssignFrag confirmReferAssignFrag =new ConfirmReferAssignFrag();
        confirmReferAssignFrag.setArguments(args);
        return confirmReferAssignFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyTools= KeyTools.getInstance(getActivity());
        exam=(Exam)getArguments().getSerializable("exam");
        isAdminAssign=getArguments().getBoolean("isAdminAssign",false);
        // A placeholder Trainee is built that carries the name and a User holding both the name
        // and the email. This lets the adapter show the person before any server id exists.
        if(getArguments().getString("name")!=null){
            referCode=true;
            name=getArguments().getString("name");
            email=getArguments().getString("email");
            Trainee trainee=new Trainee();
            trainee.name=name;
            User tmp=new User();
            tmp.email=email;
            tmp.name=name;
            trainee.user=tmp;
            trainees.add(trainee);
        }else {
            Trainees tmp=(Trainees)getArguments().getSerializable("trainees");
            trainees=tmp.trainees;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.confirm_refer_assign_frag_layout,container,false);
        ButterKnife.bind(this,rootView);
        // The loading overlay belongs to the host activity, so the cast requires this fragment to
        // be hosted by BOCMainActivity.
        loading=((BOCMainActivity)getActivity()).loading;
        updateUI();
        return rootView;
    }

    @Override
    @OnClick(R.id.confirm_refer_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.confirm_refer_confirm_btn)
    public void confirm(){
        // The amount shown is the exam fee times the number of trainees. For example, a fee of 200
        // with 3 trainees gives 600.
        ConfirmDeductDialog dialog=ConfirmDeductDialog.newInstance(exam.fee*trainees.size());
        dialog.show(getActivity().getSupportFragmentManager(),"Confirm Deduct Dialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmDeduct(ConfirmDeductEvent event){
        // The loading overlay is shown through uiHandler. onReferral or onExamReg hides it again.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading,true);
            }
        });
        // Referral mode creates the trainee before registering. The exam registration follows
        // later in onReferral, once the new trainee id is known.
        if(referCode){
            uiHandler.post(referrals(name,email));
        }else {
            // The ids are turned into strings because the job input takes a string array. The
            // order follows the trainees list.
            ArrayList<String>traineeIDs=new ArrayList<>();
            for (Trainee trainee:trainees){
                traineeIDs.add(String.valueOf(trainee.id));
            }
            String[] trainee_id = traineeIDs.toArray(new String[0]);
            // These keys must match the ones onReferral builds. Both feed the same ExamRegWork
            // job.
            Data data=new Data.Builder()
                    .putInt("ID",exam.getId())
                    .putStringArray("trainee_id",trainee_id)
                    .putBoolean("use_admin_assignment",isAdminAssign)
                    .build();
            worker.enqueue(new OneTimeWorkRequest.Builder(ExamRegWork.class).setInputData(data).build());
        }
    }

    /**
     * The method returns a Runnable so that the caller can post it to uiHandler. When it runs, it
     * encrypts the trimmed name and email into a key map, adds the device public key under
     * "device_key", and enqueues ReferralsWork with that map.
     */
    protected Runnable referrals(String name,String email){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("name",name.trim());
                    jsonObject.put("email",email.trim());
                } catch (JSONException e) {
                    DialogUtil.jsonError(getActivity());
                    e.printStackTrace();
                }
                Map<String, String>dataMap= keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key", keyTools.getPublicKey());
                // The map is copied into a HashMap with Object values because Data.Builder.putAll
                // takes a Map of String to Object.
                Data data=new Data.Builder().putAll(new HashMap<>(dataMap)).build();
                worker.enqueue(new OneTimeWorkRequest.Builder(ReferralsWork.class).setInputData(data).build());
            }
        };
        return runnable;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReferral(ReferralsEvent event){
        try {
            // On success, ResponseHandler.Checker turns the body into a JSON string. Its "id"
            // becomes the referral code and its "trainee_id" becomes the single id to register.
            if(event.getConnectionSuccess()&&event.getResponse().isSuccessful()){
                BaseResponse baseResponse=event.getResponse().body();
                String data=ResponseHandler.Checker(getActivity(),baseResponse);
                JSONObject jsonObject=new JSONObject(data);
                referalCode=jsonObject.getString("id");
                String [] trainee_id={jsonObject.getString("trainee_id")};
                // The id is kept because onExamReg looks up the 422 status under this id, not
                // under the placeholder trainee's id.
                referralTraineeId=trainee_id[0];
                Data tmp=new Data.Builder()
                        .putInt("ID",exam.getId())
                        .putStringArray("trainee_id",trainee_id)
                        .putBoolean("use_admin_assignment",isAdminAssign)
                        .build();
                worker.enqueue(new OneTimeWorkRequest.Builder(ExamRegWork.class).setInputData(tmp).build());
            }
            else {
                // An HTTP 422 here shows the already-registered email message. Any other failure,
                // including a lost connection, shows the generic referral failure. Both paths hide
                // the loading overlay first.
                if(event.getConnectionSuccess()&&event.getResponse().code()==422){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(loading,false);
                        }
                    });
                    DialogUtil.simpleAlert(getActivity(), R.string.Thisemailaddresshasbeenregistered);
                }else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.loading(loading,false);
                        }
                    });
                    DialogUtil.simpleAlert(getActivity(), R.string.Referral_Email_fail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This handler runs on a background thread (ASYNC), so every dialog and overlay change is
     * posted to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExamReg(ExamRegEvent event){
        try {
            // The loading overlay is hidden first, whatever the outcome.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading,false);
                }
            });
            if(event.getConnectionSuccess()){
                Response<BaseResponse> response=event.getResponse();
                if(response.isSuccessful()){
                    BaseResponse baseResponse=response.body();
                    String data=ResponseHandler.Checker(getContext(),baseResponse);
                    JSONObject jsonObject=new JSONObject(data.trim());
                    // The success body maps trainee ids to status codes. Only Integer values are
                    // checked: 2 or 5 marks already enrolled and 4 marks out of quota.
                    Iterator<String> keys=jsonObject.keys();
                    List<String>quota=new ArrayList<>();
                    List<String>registed=new ArrayList<>();
                    while (keys.hasNext()){
                        String key = keys.next();
                        if(jsonObject.get(key) instanceof Integer){
                            if(jsonObject.get(key).equals(2)||jsonObject.get(key).equals(5)){
                                registed.add(key);
                            }if(jsonObject.get(key).equals(4)){
                                quota.add(key);
                            }
                        }
                    }
                    // The completion events are posted only when no trainee is flagged, and
                    // referral mode adds the referral code and name. If any id is flagged, this
                    // path posts nothing and shows no dialog.
                    if(quota.size()==0&&registed.size()==0) {
                        if(referCode)
                            EventBus.getDefault().post(new ConfirmManagerAssign(data,referalCode,name));
                        else
                            EventBus.getDefault().post(new ConfirmManagerAssign(data));
                        EventBus.getDefault().post(new OpenManagementEvent());
                    }
                }else {
                    // The 422 error body uses the same id-to-status layout, but here only the ids
                    // of the known trainees are looked up.
                    if(response.code()==422){
                        String data=response.errorBody().string();
                        JSONObject jsonObject=new JSONObject(data.trim());
                        List<String>quota=new ArrayList<>();
                        List<String>registed=new ArrayList<>();
                        List<String>expired=new ArrayList<>();
                        // Per-trainee status codes: 1 expired, 2/5 already enrolled, 4 out of quota
                        for(Trainee trainee:trainees){
                            // In referral mode every pass uses referralTraineeId, which matches
                            // the single placeholder trainee.
                            String traineeKey=referCode?referralTraineeId:String.valueOf(trainee.id);
                            // get throws JSONException for an id absent from the body, and the
                            // outer catch swallows it, so no dialog appears. Status 1 stops the
                            // loop at the first expired trainee, and later trainees are not
                            // checked.
                            if(jsonObject.get(traineeKey).equals(1)){
                                expired.add(traineeKey);
                                break;
                            }
                            if(jsonObject.get(traineeKey).equals(2)||jsonObject.get(traineeKey).equals(5)){
                                registed.add(traineeKey);
                            }if(jsonObject.get(traineeKey).equals(4)){
                                quota.add(traineeKey);
                            }
                        }
                        // Only one dialog is shown, chosen in this order: expired, then out of
                        // quota, then already enrolled.
                        if(expired.size()>0){
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .title(getString(R.string.ExamReservationFailure))
                                            .content(getString(R.string.Theenrollmentdeadlinehasbeenpassed))
                                            .negativeText(getString(R.string.Back))
                                            .show();
                                }
                            });
                        }
                        else if(quota.size()>0){
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The number shown as remaining quota is the trainee count
                                    // minus the flagged count. For example, 5 trainees with 2
                                    // flagged at status 4 shows 3. The public quota field is only
                                    // the fallback.
                                    int remainQuota=exam.remainingPublicQuota;
                                    int remember=remainQuota;
                                    try {
                                        remember=trainees.size()-quota.size();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        remember=exam.remainingPublicQuota;
                                    }
                                    try {
                                        // Admin assignment uses the assign-failure title and the
                                        // second quota message. Otherwise the reservation-failure
                                        // wording is used.
                                        if(isAdminAssign){
                                            new MaterialDialog.Builder(getActivity())
                                                    .title(getString(R.string.AssignFailure))
                                                    .content(getString(R.string.Notenoughquota2) + "\n" + getString(R.string.Remainingquota_) + remember)
                                                    .negativeText(getString(R.string.Back))
                                                    .show();
                                        }else {
                                            new MaterialDialog.Builder(getActivity())
                                                    .title(getString(R.string.ExamReservationFailure))
                                                    .content(getString(R.string.Notenoughquota) + "\n" + getString(R.string.Remainingquota_) + remember)
                                                    .negativeText(getString(R.string.Back))
                                                    .show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }
                            });
                        }else if(registed.size()>0){
                            // Names of already-enrolled trainees are gathered by matching the
                            // flagged ids to trainee ids, each name on its own line. Referral mode
                            // uses the given name directly.
                            String failedTraineeName="";
                            if(referCode){
                                failedTraineeName +="\n"+name;
                            }
                            else {
                                for(String id:registed){
                                    for(Trainee trainee:trainees){
                                        if(id.equals(String.valueOf(trainee.id))){
                                            failedTraineeName +="\n"+Utilities.getTraineeName(trainee);
                                        }
                                    }
                                }
                            }
                            // An effectively final copy is needed so that the anonymous Runnable
                            // can capture the built string.
                            String finalFailedTraineeName = failedTraineeName;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .title(getString(R.string.ExamReservationFailure))
                                            .content(getString(R.string.Candidate)+ finalFailedTraineeName + "\n"+ getString(R.string.hasalreadyenrolledthesameexamsessionsamepaperPencilandPaperModeExamwithinthesamecalendarweek) +"\n"+getString(R.string.Pleasereselectthecandidate))
                                            .negativeText(getString(R.string.Back))
                                            .show();
                                }
                            });
                        }
                    }else if(response.code()==409){
                        // A 409 error body is parsed with Gson, and its error code picks the
                        // message: 2 for already enrolled in this exam, 5 for a same-week paper
                        // exam, and 6 for incomplete personal details. Every branch refreshes the
                        // exam list and leaves this screen.
                        BaseResponse baseResponse=new Gson().fromJson(response.errorBody().string(),BaseResponse.class);
                        if(baseResponse.getError().getCode()==2){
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
                        }else if(baseResponse.getError().getCode()==5){
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .content(getString(R.string.YoucannotenrolthesamepapersPencilModeExamwithinthesamecalendarweek))
                                            .negativeText(R.string.Dismiss)
                                            .show();
                                    EventBus.getDefault().post(new ExamListUpdateEvent());
                                    getActivity().onBackPressed();
                                }
                            });
                        }else if(baseResponse.getError().getCode()==6){
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .content(getString(R.string.Personalinformationisnotcompletepleasecompletethepersonalinformationandretry))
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
                    }else if(response.code()==403){
                        // A 403 is shown as a passed enrollment deadline, then the list is
                        // refreshed and the screen is left. Other status codes show nothing.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.simpleAlert(getActivity(),R.string.Theenrollmentdeadlinehasbeenpassed);
                                EventBus.getDefault().post(new ExamListUpdateEvent());
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is tied to onStart and onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int backMode() {
        return 2;
    }

    /**
     * This fires for every ConfirmManagerAssign, including the one onExamReg posts itself, and
     * pops this fragment after a successful assignment. MAIN_ORDERED queues it on the main thread
     * instead of running it inside the posting call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign confirmManagerAssign){
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_trainee);
    }

    @Override
    public void updateUI() {
        // The icon is a monitor when the exam mode contains "computer", and a pencil otherwise.
        title.setText(exam.title);
        type.setImageResource(exam.mode.contains("computer") ? R.drawable.monitor : R.drawable.pencil);
        // The adapter and layout manager are created only on the first call. Later calls just
        // refresh the same list.
        if(adapter==null){
            adapter = new ConfirmAssignListAdapter(getActivity(), trainees);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setMainBox() {
        // The bound main view becomes the inherited mainbox.
        mainbox=main;
    }

    @Override
    public int getChildFragID() {
        // This is the id of the container that child fragments are placed in.
        return R.id.confirm_refer_child;
    }

}
