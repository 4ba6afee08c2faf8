/*
 * Confirmation screen that enrols a chosen list of users in an offline course. newInstance packs
 * the course and users into arguments, onCreate unpacks them, and onCreateView binds the views,
 * borrows the host activity's loading view, and fills the title and list. confirm shows the
 * spinner and enqueues EnrollOfflineCourseWork with the course id and user ids. The result arrives
 * as an EnrollOfflineCourseEvent on a background thread, so every UI change is posted to
 * uiHandler. On success, a notice dialog posts OpenManagementEvent and goes back; known failure
 * codes show a message and go back.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.adapter.ConfirmManagerAssignListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Trainees;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.EnrollOfflineCourseEvent;
import calvovo.ctf.smartlearning.events.OpenManagementEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.TextUtil;
import calvovo.ctf.smartlearning.works.EnrollOfflineCourseWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class ConfirmManagerAssignFrag extends RootFrag {

    View v;
    @BindView(R.id.confirm_refer_main)
    View main;
    @BindView(R.id.exam_info_title)
    TextView title;
    /**
     * Not bound from this layout; it is taken from the hosting BOCMainActivity in onCreateView.
     */
    View loading;

    @BindView(R.id.confirm_list)
    RecyclerView list;

    ConfirmManagerAssignListAdapter adapter;

    protected KeyTools keyTools;

    Course course;
    /**
     * This empty list is replaced in onCreate by the list carried in the arguments.
     */
    List<User> trainees = new ArrayList<>();

    String referalCode;
    String name;
    String email;

    /**
     * The user list is wrapped in a Trainees object so it can be stored as a single Serializable
     * under "trainees" next to the course.
     */
    public static ConfirmManagerAssignFrag newInstance(Course course, List<User> trainees) {

        Bundle args = new Bundle();
        args.putSerializable("course", course);

        Trainees trainee = new Trainees();
        trainee.users = trainees;

        args.putSerializable("trainees", trainee);
        ConfirmManagerAssignFrag fragment = new ConfirmManagerAssignFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keyTools = KeyTools.getInstance(getActivity());

        // Assumes the fragment was built by newInstance; without arguments, or with other types
        // under these keys, this throws.
        course = (Course) getArguments().getSerializable("course");
        Trainees tmp = (Trainees) getArguments().getSerializable("trainees");
        trainees = tmp.users;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.confirm_manager_assign_frag_layout, container, false);

        ButterKnife.bind(this, v);

        // The host must be a BOCMainActivity, or this cast throws ClassCastException.
        loading = ((BOCMainActivity) getActivity()).loading;
        // Needs the bound views from above and the course from onCreate.
        updateUI();
        return v;
    }

    /**
     * Serves as both the back button's click handler and the base class's back hook. Failures,
     * such as having no activity, are only logged.
     */
    @OnClick(R.id.go_back_register_page)
    @Override
    public void back() {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.see_more_remember_btn)
    public void confirm() {
        // The spinner is posted to uiHandler; onEnroll hides it the same way.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, true);
            }
        });

        List<String> tmp = new ArrayList<>();

        // The ids keep the list order; duplicates are not removed.
        for (User user : trainees) {
            tmp.add(user.id);
        }

        // WorkManager Data holds only primitives, strings and their arrays, so the course id goes
        // as a String and the user ids as a String[].
        Data data = new Data.Builder()
                .putString("id", String.valueOf(course.id))
                .putStringArray("UserIDs", tmp.toArray(new String[]{}))
                .build();

        worker.enqueue(new OneTimeWorkRequest.Builder(EnrollOfflineCourseWork.class)
                .setInputData(data)
                .build());
    }

    /**
     * Runs on a background thread, so each view or dialog step below is posted to uiHandler. The
     * spinner is hidden first, whatever the outcome.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEnroll(EnrollOfflineCourseEvent event) {

        try {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.loading(loading, false);
                }
            });
            // A null response means the call never completed and ends in the connection-failure
            // dialog.
            if (event.getResponse() != null) {
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    //Get the raw String from the response
                    BaseResponse baseResponse = response.body();
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if (data != null) {

                        // The TypeToken keeps the List<User> element type that a plain class
                        // literal would lose, so Gson builds User objects rather than maps.
                        List<User> tmp = new Gson().fromJson(data, new TypeToken<List<User>>() {
                        }.getType());

                        // The notice is built from both the requested users and the list the
                        // server returned.
                        final String content = TextUtil.enrollmentNoticeText(getActivity(), trainees, tmp);

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity())
                                        .content(content)
                                        .negativeText(R.string.Dismiss)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                // Dismissing the notice first posts
                                                // OpenManagementEvent, then leaves this screen on a
                                                // later uiHandler turn.
                                                EventBus.getDefault().post(new OpenManagementEvent());
                                                uiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        back();
                                                    }
                                                });
                                            }
                                        }).show();
                            }
                        });
                    }
                } else {
                    // A 409 reply carries a BaseResponse in the error body. Error code 2, 5 or 6
                    // picks a specific message, any other code a generic one, and every branch
                    // then goes back.
                    if (response.code() == 409) {
                        BaseResponse base = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
                        if (base.getError().getCode() == 2) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .content(getString(R.string.Youhavealreadyenrolledinthisexam))
                                            .negativeText(R.string.Dismiss)
                                            .show();
                                    getActivity().onBackPressed();
                                }
                            });
                        } else if (base.getError().getCode() == 5) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .content(getString(R.string.YoucannotenrolthesamepapersPencilModeExamwithinthesamecalendarweek))
                                            .negativeText(R.string.Dismiss)
                                            .show();
                                    getActivity().onBackPressed();
                                }
                            });
                        } else if (base.getError().getCode() == 6) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new MaterialDialog.Builder(getActivity())
                                            .content(getString(R.string.Personalinformationisnotcompletepleasecompletethepersonalinformationandretry))
                                            .negativeText(R.string.Dismiss)
                                            .show();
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
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    } else if (response.code() == 406) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed, Toast.LENGTH_LONG).show();
                                getActivity().onBackPressed();
                            }
                        });
                    } else if (response.code() == 403) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.Notenoughquota, Toast.LENGTH_LONG).show();
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            } else {
                // The connection-failure dialog must be built on the main thread, hence the post.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.connectionFail(getActivity());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop; the enrolment result is delivered only while this screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int backMode() {
        // Fixed back mode; this screen never defers to a child as the management screen does.
        return 2;
    }

    /**
     * A ConfirmManagerAssign event also closes this screen. The management screen reacts to the
     * same event if it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign event) {
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_trainee);
    }

    @Override
    public void updateUI() {

        title.setText(course.title);
        // The adapter is created once; later calls attach it to a recreated list and refresh it
        // from the same trainee list.
        if (adapter == null) {
            adapter = new ConfirmManagerAssignListAdapter(getActivity(), trainees);
        }
        if (list.getAdapter() != adapter) {
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getChildFragID() {
        // Container id the base class uses for any sub-screen opened from here.
        return R.id.confirm_refer_child;
    }

    @Override
    public void setMainBox() {
        // Gives the base class this screen's root box as its mainbox.
        mainbox = main;
    }


}
