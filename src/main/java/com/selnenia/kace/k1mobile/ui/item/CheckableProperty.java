/*
 * Stores whether the item can be checked, and on each change shows or removes the checkbox to
 * match.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

/**
 * For handling display of the checkbox.
 */
public final class CheckableProperty extends ObservableProperty<Boolean> {
    public final UserNotificationItem owner;

    public CheckableProperty(Object init, UserNotificationItem owner) {
        super((Boolean) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mCheckboxView != null) {
            // GONE rather than INVISIBLE, so an uncheckable item takes no space for the checkbox;
            // the starting FALSE is not applied until a value is set.
            owner.mCheckboxView.setVisibility(newValue ? View.VISIBLE : View.GONE);
        }
    }
}
