/*
 * Scrolls a ScrollView so that the bottom of the view named by target's viewId lines up with the
 * top of the activity's custom picker. Both positions are read in screen coordinates, so the
 * numbers are only meaningful once both views are laid out.
 */
package com.selnenia.kace.common.ui;

import android.view.View;
import android.widget.ScrollView;

import j1.InputValueContext;

public class ScrollToTargetRunnable implements Runnable {

    public final ScrollView scrollView;
    public final InputValueContext target;
    public final AbstractDrawerActivity activity;

    public ScrollToTargetRunnable(AbstractDrawerActivity activity, ScrollView scrollView, InputValueContext target) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.target = target;
    }


    @Override
    public void run() {
        int scrollViewOffset = scrollView.getScrollY();
        int[] coordinates = new int[2];
        this.activity.drawerHolder.mCustomPickerView.getLocationOnScreen(coordinates);

        // Screen y of the picker's top edge, the line the target is compared against.
        int mTopViewOffset = coordinates[1];

        View scrollTargetView = this.scrollView.findViewById(this.target.viewId);
        // Nothing happens when the scroll view holds no view with that id.
        if (scrollTargetView == null)
            return;
        int[] targetCoordinates = new int[2];
        scrollTargetView.getLocationOnScreen(targetCoordinates);
        int height = scrollTargetView.getHeight();
        int scrollTargetLocation = targetCoordinates[1];
        int scrollTargetBottom = scrollTargetLocation + height;

        // Scroll so that the bottom of the target lines up with the top of the picker.
        if (scrollTargetLocation > mTopViewOffset
                || scrollTargetBottom > mTopViewOffset) {

            // Since the bottom is never above the top, only a target whose bottom lies below the
            // picker top scrolls. Example: scrollY 200, picker top 1200 and target 1100..1300 give
            // diff 100 and a scroll to 300.
            int diff = (scrollTargetBottom - mTopViewOffset);
            int scrollAmount = scrollViewOffset + (diff);
            scrollView.smoothScrollTo(0, (scrollAmount));
        }
    }
}
