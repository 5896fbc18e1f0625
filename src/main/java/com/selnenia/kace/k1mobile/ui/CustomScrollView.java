/*
 * ScrollView that reports every scroll change, and every upward scroll attempt near the top, to a
 * single OnScrollViewListener. Both overrides call the listener without a null check, so
 * setOnScrollViewListener must be called before the view can scroll.
 */
package com.selnenia.kace.k1mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Custom implementation of scroll view that allows scroll listener
 */
public class CustomScrollView extends ScrollView {
    public OnScrollViewListener scrollListener;

    public CustomScrollView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // The listener is called before the superclass handles the change.
        scrollListener.onScrolled(this, l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Checks for scrolling past top of screen
     */
    @Override
    public boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
        // A scrollY under 10 pixels with a negative deltaY means an upward move at or near the
        // top. For example, scrollY 4 with deltaY -12 fires onOverScrollTop, and it can fire again
        // on each such call.
        if (scrollY < 10 && deltaY < 0) {
            scrollListener.onOverScrollTop(this);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setOnScrollViewListener(final OnScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollViewListener {
        void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy);

        void onOverScrollTop(CustomScrollView scrollView);
    }
}
