// Stand-in for superindicatorlibray's LoopViewPager: a support ViewPager that moves on one page
// every three seconds, back to the first after the last, while setLooperPic(true); each touch is
// handed to its OnDispatchTouchEventListener first.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager {
    static final long INTERVAL = 3000;

    public interface OnDispatchTouchEventListener {
        void onDispatchKeyEvent(MotionEvent event);
    }

    private OnDispatchTouchEventListener listener;
    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (looping && getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.listener = listener;
    }

    public void setLooperPic(boolean looping) {
        this.looping = looping;
        removeCallbacks(next);
        if (looping) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onDispatchKeyEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
