/*
 * A red badge with rounded corners that starts out hidden. attach adds it to the parent of the
 * view it marks. In a FrameLayout the badge overlays the target, pinned to a corner by gravity. In
 * any other ViewGroup it is inserted as the next child after the target. setBadgePosition only
 * acts while the badge has FrameLayout params.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge shown over a view (the drawer's alert entry, the home screen's buttons).
 * It starts hidden; setText, show and hide drive it.
 */
public final class ToolbarHolder extends TextView {
    /**
     * Any value other than these four ends up top-right in setBadgePosition.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    public ToolbarHolder(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        // The base padding is 4 dp in pixels. At density 2.0 it is 8 px, which gives 16 px left
        // and right and a corner radius of 24 px.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding * 2, 0, padding * 2, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(padding * 3);
        setBackground(background);
        // A new badge stays hidden until show is called.
        setVisibility(View.GONE);
    }

    /** Puts a badge over target, in target's parent layout when that can stack views. */
    public static ToolbarHolder attach(Context context, View target) {
        ToolbarHolder badge = new ToolbarHolder(context);
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((ViewGroup) parent).addView(badge, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The corner can be set right away, since addView has just given the badge FrameLayout
            // params.
            badge.setBadgePosition(POSITION_TOP_RIGHT);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Outside a FrameLayout the badge sits beside the target. With no ViewGroup parent it
            // is returned without being added anywhere.
            group.addView(badge, group.indexOfChild(target) + 1);
        }
        return badge;
    }

    public static ToolbarHolder create(Context context, View target) {
        return attach(context, target);
    }

    public void setBadgePosition(int position) {
        // Until the badge is in a FrameLayout the call does nothing.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            switch (position) {
                case POSITION_TOP_LEFT:
                    params.gravity = Gravity.TOP | Gravity.START;
                    break;
                case POSITION_BOTTOM_LEFT:
                    params.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
                default:
                    params.gravity = Gravity.TOP | Gravity.END;
                    break;
            }
            // The params are set again so that the new gravity causes a layout pass.
            setLayoutParams(params);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
