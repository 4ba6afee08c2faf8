/*
 * Fetches one course evaluation by id, flattens its sections into a single list for a
 * RecyclerView, and posts the learner's answers back encrypted. onCreateView starts a worker
 * thread with its own Looper and Handler, and both getEval and the submit runnable are posted to
 * that handler. Their Retrofit callbacks switch to the UI thread for loading indicators, toasts,
 * dialogs and setupUI. The evaluation field, filled by getEval, must be set before setupUI or
 * submit run, and a non-null handler marks the worker loop as alive. onDestroyView clears pending
 * posts and quits that loop, while close pops the fragment and notifies a CourseInfoFrag target.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.EvalAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.Evaluation;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Section;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvalFrag extends Fragment
{
    //Data

    protected Evaluation            evaluation;
    /**
     * Flattened rows for the adapter: section headers, their questions and one trailing footer.
     * setupUI rebuilds it on each call and passes this same list object to EvalAdapter.
     */
    protected List<Question>        questions = new ArrayList<>();
    /**
     * Evaluation id read from the "ID" argument in onCreate. If that argument is missing,
     * Bundle.getInt returns 0.
     */
    protected int                   id = -1;

    @BindView(R.id.eval_recycler)
    RecyclerView                    recycler;
    @BindView(R.id.eval_box)
    LinearLayout                    box;

    protected EvalAdapter           adapter;
    /**
     * Worker thread that owns the Looper behind handler; it runs until onDestroyView quits that
     * Looper.
     */
    protected Thread                networkThread;
    /**
     * Bound to the worker thread's Looper, so getEval and submit run off the UI thread.
     * onDestroyView sets it to null, and both the submit button and the failure retry check for
     * that.
     */
    protected Handler               handler;
    protected Unbinder              unbinder;
    protected View                  v;
    /**
     * Encrypts the answer JSON and supplies the device public key that is sent with each
     * submission.
     */
    protected KeyTools              keyTools;
    View                            loading;

    /**
     * Packs the id into the "ID" argument so it survives fragment recreation. A null _id throws
     * NullPointerException when it is unboxed for putInt.
     */
    public static EvalFrag newInstance(Integer _id)
    {
        EvalFrag f = new EvalFrag();

        Bundle b = new Bundle();
        b.putInt("ID", _id);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        keyTools = KeyTools.getInstance(getContext());
        id = getArguments().getInt("ID");

        // A stored enter-eval id other than -1 is reset to -1 and the host's loading indicator is
        // hidden, so the stored flag is cleared by the first EvalFrag created after it was set.
        if (SharedPreference.getEnterEvalID(getActivity()) != -1)
        {
            SharedPreference.setEnterEvalID(getActivity(), -1);

            if (getActivity() != null && getActivity() instanceof MainBase)
                ((MainBase)getActivity()).hideLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.eval_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Casts the host to MainBase without a check, so this fragment must live in a MainBase
        // activity or a ClassCastException is thrown.
        loading = ((MainBase)getActivity()).getLoading();

        networkThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Looper.prepare must come before new Handler(), which binds to the current
                    // thread's Looper. getEval is queued first, then Looper.loop blocks and runs
                    // posted runnables until onDestroyView calls quit.
                    Looper.prepare(); //Init a looper in this thread
                    handler = new Handler();
                    handler.post(getEval);
                    Looper.loop();
                }
                catch (Throwable t)
                {
                    // An error thrown by a posted runnable ends the loop and is only logged.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        networkThread.start();

        return v;
    }

    /**
     * Runs on the UI thread after getEval has parsed evaluation. Each section adds a header row of
     * type "-1" carrying its title, followed by its questions, and one row of type "-2" closes the
     * list. For example, sections with 3 and 0 questions give header, three questions, header,
     * footer: six rows.
     */
    protected void setupUI()
    {
        // Clearing first keeps a repeated call from duplicating rows.
        questions.clear();

        for (Section s : evaluation.getSections())
        {
            Question tmp = new Question();
            tmp.setContent(s.getTitle());
            tmp.setType("-1");

            questions.add(tmp);

            // A null or empty question list still leaves the section's header row in place.
            if (s.getQuestions() != null && s.getQuestions().size() > 0)
                questions.addAll(s.getQuestions());
        }

        Question tmp = new Question();
        tmp.setType("-2");

        questions.add(tmp);

        // The adapter receives the submit runnable along with the evaluation and the flattened
        // rows.
        adapter = new EvalAdapter(getActivity(), evaluation, questions, submit);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);
    }

    /**
     * Runs on the worker thread when the confirmation dialog posts it. It loads the saved answers
     * for this evaluation, adds defaults for unanswered questions, encrypts the JSON and sends it.
     * The response status then decides between closing, logging out or showing an error.
     */
    protected Runnable submit = new Runnable()
    {
        @Override
        public void run()
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() != null && getActivity() instanceof MainBase)
                        ((MainBase)getActivity()).showLoading();

                }
            });

            // Saved answers are keyed by the evaluation id string, and inside that by each
            // question id string.
            JSONObject jsonObject = SharedPreference.getEvalAns(String.valueOf(evaluation.getId()), getContext());

            // Fill default answers for questions left unanswered
            for (Section s : evaluation.getSections())
            {
                if (s.getQuestions() == null)
                    continue;
                for (Question q : s.getQuestions())
                {
                    // Answers already stored are kept and only missing ids get a default. A
                    // question type outside the three cases below gets none.
                    if (!jsonObject.has(String.valueOf(q.getId())))
                    {
                        try
                        {
                            switch (q.getType())
                            {
                                case "EvaluationOpenBody":
                                    jsonObject.put(String.valueOf(q.getId()), "N/A");
                                    break;

                                case "EvaluationScaleBody":
                                    // Integer division gives the midpoint rounded down: a scale of
                                    // 5 stores 2, and a scale of 10 stores 5.
                                    jsonObject.put(String.valueOf(q.getId()), q.getBody().getScale() / 2);
                                    break;

                                case "EvaluationMcBody":
                                    JSONObject mcChoice = new JSONObject();

                                    // The multiple-choice default maps every choice id to false,
                                    // so no choice is selected.
                                    for (Choice c : q.body.choices)
                                        mcChoice.put(String.valueOf(c.id), false);

                                    jsonObject.put(String.valueOf(q.getId()), mcChoice);

                                    break;
                            }
                        }
                        catch (JSONException e)
                        {
                            // A failed put is only logged, which leaves that question out of the
                            // payload.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // encrypt turns the answer JSON into a parameter map. device_key is added beside its
            // entries, and Convert.mapToBody builds the request body from the combined map.
            Map<String, String> param = keyTools.encrypt(jsonObject.toString());
            param.put("device_key", keyTools.getPublicKey());

            Call<BaseResponse> call = APIService.get().SubmitEval(HeaderBuilder.SecureHeader(getContext()), evaluation.getId(), Convert.mapToBody(param));

            call.enqueue(new Callback<BaseResponse>()
            {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();
                        }
                    });

                    if (response.isSuccessful())
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getString(R.string.Done), Toast.LENGTH_SHORT).show();
                                close();
                            }
                        });

                        // Marks a refresh as pending in shared preferences after a successful
                        // submission.
                        SharedPreference.setRefresh(getContext(), true);
                    }
                    else if (response.code() == 401)
                    {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        ((MainBase)getActivity()).logoutAction();
                    }
                    else if (response.code() == 422)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                DialogUtil.errorDialog(getContext(), getString(R.string.YouhavealreadysubmittedthisEval), new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which)
                                    {
                                        close();
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // Any other status shows its numeric code appended to the server-return
                        // message.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + response.code());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t)
                {
                    // A failed submission is not retried here, unlike getEval; the loading
                    // indicator is hidden and a connection-failure dialog is shown.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();

                            DialogUtil.connectionFail(getContext());
                        }
                    });
                }
            });
        }
    };

    /**
     * Loads the evaluation by id. A null checked payload or a transport failure reposts this
     * runnable after HTTP.getRetryDelay(), which postDelayed reads as milliseconds, so it retries
     * until the call succeeds or onDestroyView removes pending callbacks.
     */
    protected Runnable getEval = new Runnable()
    {
        @Override
        public void run()
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() != null && getActivity() instanceof MainBase)
                        ((MainBase)getActivity()).showLoading();
                }
            });

            // The secure header and the id read in onCreate select which evaluation is fetched.
            Call<BaseResponse> call = APIService.get().Eval(HeaderBuilder.SecureHeader(getContext()), id);

            call.enqueue(new Callback<BaseResponse>()
            {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response)
                {
                    // Returns early once the fragment is detached, because every branch below
                    // needs the activity.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();
                        }
                    });

                    if (response.isSuccessful())
                    {
                        BaseResponse baseResponse = response.body();
                        // Checker unwraps the BaseResponse into the data string that Gson then
                        // parses into an Evaluation.
                        String data = ResponseHandler.Checker(getContext(), baseResponse);

                        if (data != null)
                        {
                            evaluation = new Gson().fromJson(data, Evaluation.class);

                            // setupUI touches the RecyclerView, so it is run on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupUI();
                                }
                            });
                        }
                        else
                        {
                            handler.postDelayed(getEval, HTTP.getRetryDelay());
                        }
                    }
                    else if (response.code() == 401)
                    {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        ((MainBase)getActivity()).logoutAction();
                    }
                    else if (response.code() == 403)
                    {
                        if (getActivity() != null)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), R.string.YouCantAccessTheEvaluationBeforePassingTheCourse, Toast.LENGTH_SHORT).show();
                                    close();
                                }
                            });
                        }
                    }
                    else
                    {
                        // Other statuses show an error dialog whose button closes the fragment.
                        DialogUtil.errorDialog(getContext(), getString(R.string.YouCantAccessTheEvaluationBeforePassingTheCourse), new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which)
                            {
                                close();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t)
                {
                    if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() != null && getActivity() instanceof MainBase)
                                ((MainBase)getActivity()).hideLoading();
                        }
                    });

                    if (handler != null)
                        handler.postDelayed(getEval, HTTP.getRetryDelay());
                }
            });
        }
    };

    /**
     * Confirmation is offered only while the worker handler exists. The positive button posts the
     * submit runnable to it, so encryption and the request start off the UI thread.
     */
    @OnClick(R.id.eval_submit_btn)
    public void submit()
    {
        if (handler != null)
        {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.SubmitEvaluation)
                    .content(R.string.DoYouWantToSubmit)
                    .negativeText(R.string.Dismiss)
                    .positiveText(R.string.Submit)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction)
                        {
                            handler.post(submit);
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Pops this fragment. When the target fragment is a CourseInfoFrag, it also calls that
     * fragment's onActivityResult with request code 801, RESULT_OK and the activity's intent.
     */
    @OnClick(R.id.eval_back_btn)
    public void close()
    {
        getFragmentManager().popBackStack();

        if(getTargetFragment() instanceof CourseInfoFrag)
            getTargetFragment().onActivityResult(801, Activity.RESULT_OK, getActivity().getIntent());
    }

	/**
	 * Removing callbacks cancels a pending getEval retry. Quitting the Looper lets Looper.loop in
	 * networkThread return, which ends the thread. Setting handler to null disables the submit
	 * button and the failure retry.
	 */
	@Override
	public void onDestroyView()
    {
        super.onDestroyView();

        unbinder.unbind();

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
	}
}
