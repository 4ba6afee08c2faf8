/*
 * Screen that links an agent account. The user types a name and an email, and a click packs them
 * as "id" and "email" into a one-time LinkAgentWork request on the WorkManager from
 * WorkUtil.get(). The outcome comes back as a LinkAgentEvent on EventBus, and onLink turns it into
 * a verification dialog or into an alert chosen by HTTP status. ButterKnife wires the views and
 * clicks in onCreateView and releases them in onDestroyView. The bus subscription lasts only from
 * onStart to onStop, so an event posted while the fragment is stopped is not delivered to it.
 * onCreateView also starts a looper thread, which onDestroyView shuts down.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LinkAgentEvent;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.LinkAgentWork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkAgentAccountFrag extends Fragment {

    /**
     * Set once in onCreate. Each valid click enqueues a new request on it, so repeated clicks
     * queue separate link attempts.
     */
    protected WorkManager worker;

    /**
     * Root view that show() fades in.
     */
    @BindView(R.id.offline_course_main)
    View main;
    @BindView(R.id.offline_course_main_box)
    View box;

    @BindView(R.id.pre_recruit_name)
    EditText name;

    @BindView(R.id.email_text)
    EditText email;


    View rootView;
    /**
     * Kept so onDestroyView can clear the bindings made in onCreateView.
     */
    protected Unbinder unbinder;

    public LinkAgentAccountFrag() { }
    /**
     * The arguments bundle is empty, so the fragment needs no input to start.
     */
    public static LinkAgentAccountFrag newInstance() {
        Bundle args = new Bundle();
        LinkAgentAccountFrag fragment = new LinkAgentAccountFrag();
        fragment.setArguments(args);
        return fragment;
    }

    protected Handler uiHandler;
    /**
     * Created on backthread only once its looper is prepared, so it stays null until that thread
     * gets that far.
     */
    protected Handler backhandler;
    protected Thread backthread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        worker = WorkUtil.get();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root are not resolved against
        // the container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.link_agent_account_frag_layout, null, false);
        // Must come before show(), which reads main, a field ButterKnife fills here.
        unbinder = ButterKnife.bind(this, rootView);

        show();

        // Created on the main thread here, so runnables posted to it run on the main thread;
        // onLink posts its failure alerts through it.
        uiHandler = new Handler();
        backthread = new Thread() {
            public void run() {
                try
                {
                    // A plain Thread has no looper, and prepare creates one so a Handler can be
                    // built on this thread.
                    Looper.prepare(); //必須

                    //宣告Handler物件
                    backhandler = new Handler();

                    // Blocks here, handling messages until the looper is quit in onDestroyView.
                    Looper.loop(); //必須
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start(); //必須

        return rootView;
    }

    @OnClick(R.id.create_pre_recruit_btn)
    public void linkAccount(){

        // If either field is empty, the method stops with no feedback. The length is checked
        // before trimming, so a value of only spaces passes and is sent as an empty string.
        if(name.getEditableText().length() <=0 || email.getEditableText().length() <= 0){
            return;
        }

        Data inputData = new Data.Builder()
                .putString("id", name.getEditableText().toString().trim())
                .putString("email", email.getEditableText().toString().trim())
                .build();

        // enqueue returns at once, and this method neither waits for nor reads the work's outcome.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(LinkAgentWork.class).setInputData(inputData).build();
        worker.enqueue(work);

    }
    /**
     * MAIN delivers on the main thread, where the success dialog is built. Events arrive only
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLink(final LinkAgentEvent event){
        try {
            // Success needs both a completed connection and a successful HTTP status. Anything
            // else falls through to the status-code alerts below.
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()){

                BaseResponse response = event.getResponse().body();
                // If the checker returns null, handling ends with no dialog from this method.
                if (ResponseHandler.Checker(getActivity(), response) == null) {
                    return;
                }

                 new MaterialDialog.Builder(getActivity())
                         .title(R.string.Verifyyouraccount)
                         .content(R.string.WehavesentavertificationemailtoyourBOCmailbox)
                         .positiveText(R.string.Close)
                         .onPositive(new MaterialDialog.SingleButtonCallback() {
                             @Override
                             public void onClick(MaterialDialog dialog, DialogAction which) {
                                 // Closing the dialog leaves the screen through the activity's
                                 // back handling.
                                 getActivity().onBackPressed();
                             }
                         })
                         .build().show();

            }
            else{

                // Example: a 422 shows the agent-missing or email-mismatch alert, and a 403 shows
                // the already-linked alert. Any other code, such as 500, shows the generic failure
                // alert.
                if(event.getResponse().code() == 422){

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(), getString(R.string.Agentdoesnotexistemailisnotmatch) );
                        }
                    });

                }else  if(event.getResponse().code() == 403){

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(), getString(R.string.theagentaccountisalreadylinkbefore) );
                        }
                    });

                }
                else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.simpleAlert(getActivity(), R.string.Referral_Email_fail);
                        }
                    });
                }
            }
        }catch (Exception e){
            // Any exception thrown above is printed and swallowed, so the user sees nothing for
            // it.
            e.printStackTrace();
        }
    }

    protected void show(){
        // Fades from transparent to opaque over 500 ms, slowing toward the end. Fill-after keeps
        // the view opaque once the fade is done.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillAfter(true);
        anim.setDuration(500);
        main.setAnimation(anim);
    }

    @OnClick(R.id.offline_course_list_back_btn)
    public void back() {
        // Pops the top back-stack entry of the manager that holds this fragment.
        getFragmentManager().popBackStack();
    }


    @Override
    public void onDestroyView() {
        // Nulls the bound view fields and removes the click listeners, so none of them may be used
        // after this.
        unbinder.unbind();
        if (backhandler != null) {
            // Quitting the looper lets backthread's run return, so the thread ends. If that thread
            // has not yet created backhandler, it is still null here.
            backhandler.getLooper().quit();
        }
        super.onDestroyView();
    }
    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when registering a class with no @Subscribe method, and onLink meets
        // that need. Pairing this with unregister in onStop keeps registration from doubling.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
