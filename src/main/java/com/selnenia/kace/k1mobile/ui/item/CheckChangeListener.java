/*
 * Bridges a checkbox change to the item's Kotlin check callback, handing it the item itself rather
 * than the button, plus the new checked state.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.CompoundButton;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final UserNotificationItem owner;

    public CheckChangeListener(UserNotificationItem owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The callback is looked up at event time, so replacing or clearing it needs no new
        // registration on the checkbox.
        Function2<View, Boolean, Unit> listener = owner.getOnCheckListener();
        if (listener != null) {
            listener.invoke(owner, b);
        }
    }
}
