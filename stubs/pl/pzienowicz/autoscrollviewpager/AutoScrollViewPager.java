package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for AutoScrollViewPager (not served here): a ViewPager that, while autoScroll is set,
 * turns to the next page every interval, back to the first after the last if it cycles, and can
 * pause while a finger is down.
 */
public class AutoScrollViewPager extends ViewPager {
    public boolean autoScroll;
    private long interval = 1500;
    private boolean cycle, stopScrollWhenTouch;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || getAdapter() == null) return;
            int next = getCurrentItem() + 1;
            if (next >= getAdapter().getCount()) {
                if (!cycle) return;
                next = 0;
            }
            setCurrentItem(next, true);
            scrollAfter(interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the page after the given delay, and then every interval. */
    public void scrollAfter(long delay) {
        removeCallbacks(nextPage);
        postDelayed(nextPage, delay);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stop) {
        stopScrollWhenTouch = stop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (stopScrollWhenTouch) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollAfter(interval);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
