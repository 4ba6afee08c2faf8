/*
 * Shows one HighlightSection, passed as a serializable argument, as a titled grid of highlights
 * inside a RootFrag. onCreate restores the section, and both onCreateView and updateUI size the
 * grid. Utilities derives the column count from a column width of 171, and the row count is
 * rounded up so that the grid height, 102 dp per row, fits every item. onCreateView also fades the
 * main frame in, and the back button hands off to the activity's back handling.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.HighlightAdapter;
import calvovo.ctf.smartlearning.data.HighlightSection;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.Utilities;

public class HighLightSectionFrag extends RootFrag
{
    protected HighlightSection          section;

    @BindView(R.id.highlight_main_box)
    FrameLayout                         box;

    @BindView(R.id.highlight_section_main)
    FrameLayout                         main;

    @BindView(R.id.highlight_section_grid)
    RecyclerView                        highlightGrid;

    @BindView(R.id.section_title_text)
    TextView                            title;

    protected Unbinder                  unbinder;
    protected View                      v;

    /**
     * The section travels as a Serializable under "Info" and is read back in onCreate.
     */
    public static HighLightSectionFrag newInstance(HighlightSection _sec)
    {
        Bundle b = new Bundle();
        b.putSerializable("Info", _sec);

        HighLightSectionFrag fragment = new HighLightSectionFrag();
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Fades main from transparent to opaque over 500 ms with a decelerating curve; fillAfter keeps
     * it opaque after the animation ends.
     */
    protected void show()
    {
        Animation sizeChange = new AlphaAnimation(0, 1);
        sizeChange.setInterpolator(new DecelerateInterpolator());
        sizeChange.setFillAfter(true);
        sizeChange.setDuration(500);

        main.setAnimation(sizeChange);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        section = (HighlightSection) getArguments().getSerializable("Info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = LayoutInflater.from(getActivity()).inflate(R.layout.highlight_section_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, v);

        int colWidth = 171;
        int rowHeigth = 102;

        int numOfCol = Utilities.calculateNoOfColumns(getContext(), colWidth);
        // Ceiling division: 7 highlights over 3 columns gives 7/3 = 2, plus one row for the
        // remainder, so 3 rows and a height of dpToPixel(306). An empty list gives a height of 0.
        int numOfRow = section.getHighlights().size() / numOfCol;

        if (section.getHighlights().size() % numOfCol > 0)
            numOfRow++;

        GridLayoutManager lm = new GridLayoutManager(getContext(), numOfCol);
        highlightGrid.setLayoutManager(lm);
        // The fragment itself is passed to HighlightAdapter along with the highlights.
        highlightGrid.setAdapter(new HighlightAdapter(getActivity(), section.getHighlights(), this));

        ViewGroup.LayoutParams params = highlightGrid.getLayoutParams();
        params.height = (int) Utilities.dpToPixel(rowHeigth * numOfRow, getContext());
        highlightGrid.setLayoutParams(params);

        title.setText(getTitle());
        show();
        return v;
    }

    @Override
    @OnClick(R.id.section_back_btn)
    public void back()
    {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public int backMode() { return 2; }

    @Override
    public String getTitle()
    {
        return section != null ? section.getTitle() : "";
    }

    /**
     * Repeats the grid set-up from onCreateView with a fresh layout manager and adapter, so a new
     * column count from calculateNoOfColumns takes effect. The fade is not replayed.
     */
    @Override
    public void updateUI()
    {
        int colWidth = 171;
        int rowHeigth = 102;

        int numOfCol = Utilities.calculateNoOfColumns(getContext(), colWidth);
        int numOfRow = section.getHighlights().size() / numOfCol;

        if (section.getHighlights().size() % numOfCol > 0)
            numOfRow++;

        GridLayoutManager lm = new GridLayoutManager(getContext(), numOfCol);
        highlightGrid.setLayoutManager(lm);
        highlightGrid.setAdapter(new HighlightAdapter(getActivity(), section.getHighlights(), this));

        ViewGroup.LayoutParams params = highlightGrid.getLayoutParams();
        params.height = (int) Utilities.dpToPixel(rowHeigth * numOfRow, getContext());
        highlightGrid.setLayoutParams(params);

        title.setText(getTitle());
    }

    /**
     * Child fragments are placed in the main highlight frame.
     */
    @Override
    public int getChildFragID() { return R.id.highlight_section_main; }

    /**
     * Gives RootFrag its mainbox, which is the outer highlight_main_box frame.
     */
    @Override
    public void setMainBox() { this.mainbox = box; }

    @Override
    public void onDestroyView()
    {
        // Views are unbound before RootFrag's own teardown runs.
        unbinder.unbind();

        super.onDestroyView();
    }
}
