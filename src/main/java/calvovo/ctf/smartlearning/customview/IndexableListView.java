package calvovo.ctf.smartlearning.customview;

// IndexableListView: the list bound to
// R.id.course_search_list in CourseListFrag. No method is called on it; by its name it is a list
// with an index to jump through it, which is ListView's fast scroller (it shows the sections of
// an adapter that implements SectionIndexer).

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFastScrollEnabled(true);
    }
}
