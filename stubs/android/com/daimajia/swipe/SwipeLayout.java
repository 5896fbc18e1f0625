// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no repository serves:
// a small working replacement with only the members this project calls. Not the library's code.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose last child is the surface and whose other children are the hidden actions, laid
 * out at the right edge under (LayDown) or beside (PullOut) the surface. Swiping the surface to
 * the left shows the actions; swiping it back or {@link #close()} hides them.
 */
public class SwipeLayout extends FrameLayout {

    /** How the hidden actions come into view. */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    /** How far the surface is moved to the left, from 0 (closed) to the actions' width (open). */
    private float offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** Shows the hidden actions. */
    public void open() {
        setOffset(actionsWidth());
    }

    /** Hides the actions: the surface covers the row again. */
    public void close() {
        setOffset(0);
    }

    public boolean isOpen() {
        return offset > 0;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int actionsWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return width;
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(value, actionsWidth()));
        applyOffset();
    }

    private void applyOffset() {
        View surface = surface();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(-offset);
        for (int i = 0; i < getChildCount() - 1; i++) {
            View actions = getChildAt(i);
            actions.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            actions.setTranslationX(showMode == ShowMode.PullOut ? actions.getWidth() - offset : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // The actions sit at the right edge, at their own width.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View actions = getChildAt(i);
            int actionsWidth = actions.getMeasuredWidth();
            actions.layout(width - actionsWidth, actions.getTop(), width, actions.getBottom());
        }
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(startOffset + downX - event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps open past half the actions' width, closed otherwise.
                if (offset > actionsWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
