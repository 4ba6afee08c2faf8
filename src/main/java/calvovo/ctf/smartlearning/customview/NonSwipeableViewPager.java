package calvovo.ctf.smartlearning.customview;

// NonSwipeableViewPager: the main pager of
// BOCMainActivity (R.id.main_pager), whose pages change only through the bottom navigation bar
// (MainBase calls setCurrentItem), never by a swipe.

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Never takes touches from the pages, so their own scrolling and clicks work as usual. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /** Ignores swipes. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
