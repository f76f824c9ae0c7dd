/*
 * Wraps ViewPager so a flag decides whether touches reach its paging logic. With the flag off,
 * both touch hooks return false without calling the superclass. The pager then neither intercepts
 * a swipe from its children nor handles one itself, while the children still receive their
 * touches.
 */
package com.cyvolix.cyretor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class ScrollingControllableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ScrollingControllableViewPager(Context context) {
        super(context);
    }

    public ScrollingControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits: when paging is off, super.onTouchEvent is never called, so no
        // drag starts.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
