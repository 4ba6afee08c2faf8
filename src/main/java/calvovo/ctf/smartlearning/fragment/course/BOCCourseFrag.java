/*
 * Runs the course screen: a welcome line, a two-segment switch between a course box and a
 * highlight box, and buttons that each swap the child container for another fragment on the back
 * stack. Highlight data arrives as a HighlightEvent on a background thread, and every view change
 * it causes is posted back through runOnUiThread. A successful response is parsed from JSON into
 * sections, cached through SharedPreference, and then setupUI redraws the screen. A failed
 * connection falls back once to the cached sections, while a 401 shows a session-expired toast and
 * logs out. Two close events from terms screens route to the course list or the learning maps
 * list.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.HighlightSection;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.HighlightEvent;
import calvovo.ctf.smartlearning.events.LearningMapRegTermsCloseEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseRegTermsCloseEvent;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class BOCCourseFrag extends CourseFrag {

    @BindView(R.id.course_welcome_text)
    public TextView welcomeText;
    @BindView(R.id.course_segmented_control)
    SegmentedControl control;
    @BindView(R.id.course_box)
    View cbox;
    @BindView(R.id.highlight_box)
    View hbox;
    @BindView(R.id.noHightlight_text)
    TextView noHightlightText;

    /**
     * Fragment Initializer
     *
     * @return Instance of the module fragment
     */
    public static BOCCourseFrag newInstance() {
        BOCCourseFrag f = new BOCCourseFrag();
        // The arguments bundle is empty, so the instance carries no state; everything shown is
        // loaded after creation.
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Create a View Holder
     *
     * @param inflater  Layout inflater
     * @param container Parent view group
     * @return View Holder
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while inflating or binding is printed and swallowed, so the returned v may
        // be null or still hold an earlier value.
        try {
            v = inflater.inflate(R.layout.boc_course_frag_layout, container, false);
            // The unbinder is kept so the bindings made here, including the click listeners, can
            // be cleared when the view goes away.
            unbinder = ButterKnife.bind(this, v);

            refresh.requestFocus();

            // Segment 0 is selected before the listener is attached, so the screen starts on the
            // course tab.
            control.setSelectedSegment(0);
            control.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
                @Override
                public void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
                    // Only selection changes act, not deselections. Position 0 shows the course
                    // box and position 1 the highlight box, and any other position leaves both
                    // unchanged.
                    if (isSelected) {
                        switch (segmentViewHolder.getAbsolutePosition()) {
                            case 0:     // course
                                cbox.setVisibility(View.VISIBLE);
                                hbox.setVisibility(View.GONE);
                                break;
                            case 1:     // hightlight
                                cbox.setVisibility(View.GONE);
                                hbox.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    protected void setupUI() {
        // The base setup runs first, and the welcome text is then filled in after a delay.
        super.setupUI();

        try {
            // After 500 ms the welcome line is set from the stored user. A missing user or name
            // gives an empty name, and a name such as "jo" shows as "JO".
            uihandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String displayUserName = "";
                        User user = SharedPreference.getUser(getActivity());
                        if (user != null) {
                            String userName = user.name;
                            if (userName != null) {
                                displayUserName = userName.toUpperCase();
                            }
                        }

                        welcomeText.setText(getString(R.string.welcome_back_, displayUserName));
                        // Each call, including the one after highlights load, puts the switch back
                        // on the course tab.
                        control.setSelectedSegment(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** UI Handling Functions ***/
    /**
     * Handling QR Button Listener
     */
    @OnClick(R.id.course_qr_btn)
    public void openQR() {
        main.openQRCamera();
    }

    /**
     * Handling Search Button Listener
     */
    @OnClick(R.id.course_search_btn)
    public void openSearch() {
        main.openSearch();
    }

    /**
     * Handling Offline Course Button Listener
     */
    @OnClick(R.id.course_offline_btn)
    public void openOfflineCourse() {
        // hideAll runs before each swap. The new fragment replaces the child container under a
        // tag, and addToBackStack(null) lets the back button return here.
        hideAll();
        OfflineCourseFrag newFrag = OfflineCourseFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Offline Course").addToBackStack(null).commit();
    }

    /**
     * Handling Material Library Button Listener
     */
    @OnClick(R.id.course_compu_btn)
    public void openMaterialLibrary() {
        hideAll();
        // The material library opens as a Theme built here with a fixed id and the localized
        // title, not one read from response data.
        Theme theme = new Theme();
        theme.setId(4);
        theme.setTitle(getString(R.string.material_library));
        MaterialLibraryFrag newFrag = MaterialLibraryFrag.newInstance(theme);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Theme").addToBackStack(null).commit();
    }

    /**
     * Handling All Category Button Listener
     */
    @OnClick(R.id.course_all_btn)
    public void openTerm() {
        hideAll();
        ELearningTermFrag newFrag = ELearningTermFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Elearning Term").addToBackStack(null).commit();
    }

    /**
     * Handling Learning Map Button Listener
     */
    @OnClick(R.id.course_learning_map_btn)
    public void openLearningMapTerm() {
        hideAll();
        LearningMapTermFrag newFrag = LearningMapTermFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Learning Map Term").addToBackStack(null).commit();
    }

    /**
     * Opening Learning Maps List Frag
     */
    public void openLearningMapsList() {
        hideAll();
        LearningMapsListFrag newFrag = LearningMapsListFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Learning Maps List").addToBackStack(null).commit();
    }

    /*** Eventbus Handling Functions ***/
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onOfflineCourseRegTermsCloseEvent(OfflineCourseRegTermsCloseEvent event) {
        // The superclass course list is opened directly, with no hideAll call or transaction here.
        super.openCourseList();
    }

    /**
     * MAIN_ORDERED delivers on the main thread after queued events, so the fragment swap runs on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLearningMapRegTermsCloseEvent(LearningMapRegTermsCloseEvent event) { openLearningMapsList(); }

    @SuppressWarnings("unchecked")
    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onHightlightEvent(HighlightEvent event) {
        // ASYNC delivery runs this on a background thread. The loading indicator and
        // pull-to-refresh spinner are stopped first, on the UI thread, whatever the outcome.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MainBase) {
                    ((MainBase) getActivity()).hideLoading();
                }
                if (refresh != null && refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });

        if (event.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();

                    // Clearing offlineMode on a server reply re-arms the single cache fallback for
                    // the next connection failure.
                    offlineMode = false;
                    // The checker turns the response into a data string. An empty result skips
                    // parsing and only shows the no-highlight text.
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    if (!data.equals("")) {
                        // The TypeToken supplies the generic List<HighlightSection> type, which a
                        // plain class literal cannot express.
                        sections = new Gson().fromJson(data, new TypeToken<List<HighlightSection>>() {
                        }.getType());
                        // The parsed sections are stored for the offline branch below to read
                        // back.
                        SharedPreference.setHighLight(sections, getContext());

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty list shows the no-highlight label. setupUI then
                                    // reruns, resetting the welcome text and the tab after its 500
                                    // ms delay.
                                    if (sections.size() > 0) {
                                        noHightlightText.setVisibility(View.GONE);
                                    } else {
                                        noHightlightText.setVisibility(View.VISIBLE);
                                    }
                                    setupUI();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noHightlightText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((MainBase) getActivity()).logoutAction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // offlineMode makes the cache load run only on the first failure after a reply or
            // start; repeated failures do nothing. A null or empty cache leaves the screen as it
            // is.
            if (!offlineMode) {
                offlineMode = true;
                sections = SharedPreference.getHighLight(getContext());
                if (sections != null) {
                    if (sections.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }
                }
            }
        }
    }
}
