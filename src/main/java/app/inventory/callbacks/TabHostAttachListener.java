/*
 * When the listened-to view is attached to a window, removes the fragment's tab host from its own
 * view tree observer's touch-mode-change listeners; detaching does nothing. mTabHost must be set
 * before attachment, since it is dereferenced without a null check.
 */
package app.inventory.callbacks;

import android.view.View;

import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;

public class TabHostAttachListener implements View.OnAttachStateChangeListener {
    public final SelectMachinesTabFragment fragment;

    public TabHostAttachListener(SelectMachinesTabFragment selectMachinesTabFragment) {
        this.fragment = selectMachinesTabFragment;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
        this.fragment.mTabHost.getViewTreeObserver().removeOnTouchModeChangeListener(this.fragment.mTabHost);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
    }
}
