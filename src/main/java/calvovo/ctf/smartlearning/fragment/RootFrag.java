/*
 * Abstract base for screens hosted in MainBase. onCreate retains the instance, registers it as
 * MainBase.lastShowRootFrag, reads the refresh flag and prepares a Handler and the WorkManager
 * from WorkUtil. Each onResume and setBack rereads the refresh flag and pushes the subclass's
 * backMode and getTitle to the activity. Subclasses supply the main box through setMainBox, which
 * hideAll and showAll toggle, and a child fragment id used to walk down to the deepest nested
 * RootFrag.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import butterknife.OnClick;
import butterknife.Optional;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;

import timber.log.Timber;

public abstract class RootFrag extends Fragment {
    protected Handler uiHandler;
    protected WorkManager worker;
    public View mainbox;
    public MainBase main;
    public boolean needDownload = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives activity recreation, so main is reassigned from getActivity
        // in onResume and setBack to follow the new activity.
        setRetainInstance(true);
        main = (MainBase) getActivity();
        // If the activity is null, main is null and the assignment throws; the exception is
        // printed and creation continues.
        try {
            Timber.d("set MainBase lastShowRootFrag:%s", this);
            main.lastShowRootFrag = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        needDownload = SharedPreference.getRefresh(getContext());
        uiHandler = new Handler();
        worker = WorkUtil.get();
    }

    @OnClick(R.id.back_btn)
    @Optional
    public void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        needDownload = SharedPreference.getRefresh(getContext());
        if (getActivity() != null) {
            this.main = (MainBase) getActivity();
            this.main.backMode(this.backMode(), getTitle());
            this.setMainBox();
        }
    }

    public abstract void updateUI();

    public abstract void setMainBox();

    public abstract String getTitle();

    public abstract int backMode();

    public void hideAll() {
        if (mainbox != null)
            if (mainbox.getVisibility() != View.INVISIBLE)
                mainbox.setVisibility(View.INVISIBLE);
    }

    public void showAll() {
        if (mainbox != null) {
            if (mainbox.getVisibility() != View.VISIBLE)
                mainbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the deepest descendant's mode: for A whose child is B whose child is C,
     * A.getBackMode returns C.backMode().
     */
    public int getBackMode() {
        RootFrag lastChild = this.getLastChild();
        if (lastChild != null)
            return lastChild.backMode();
        else
            return this.backMode();
    }

    /**
     * Recurses through getChildFrag until a fragment reports no child; any exception ends the walk
     * at the current fragment.
     */
    public RootFrag getLastChild() {
        try {
            RootFrag childFrag = this.getChildFrag();
            if (childFrag != null) {
                return childFrag.getLastChild();
            } else {
                return this;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return this;
        }
    }

    public RootFrag getChildFrag() {
        try {
            // A child id of 0 means no child; the lookup uses getFragmentManager, the manager
            // holding this fragment, and a non-RootFrag at that id throws ClassCastException,
            // which yields null.
            if (getChildFragID() == 0)
                return null;
            else
                return (RootFrag) getFragmentManager().findFragmentById(getChildFragID());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract int getChildFragID();

    /**
     * Same refresh and header update as onResume, but it also makes the main box visible.
     */
    public void setBack() {
        {
            try {
                needDownload = SharedPreference.getRefresh(getContext());
            } catch (Exception e) { e.printStackTrace(); }
        }

        if (getActivity() != null) {
            main = (MainBase) getActivity();
            showAll();
            main.backMode(backMode(), getTitle());
        }
    }
}
