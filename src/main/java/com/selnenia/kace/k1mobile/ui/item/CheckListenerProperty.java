/*
 * Holds the item's check-change callback and, each time it is set, installs a fresh
 * CheckChangeListener on the bound checkbox; that bridge reads the callback back from the item on
 * every event.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CheckListenerProperty extends ObservableProperty<Function2<? super View, ? super Boolean, ? extends Unit>> {
    public final UserNotificationItem owner;

    public CheckListenerProperty(Object init, UserNotificationItem owner) {
        // The stored callback starts as null, so nothing is called until setOnCheckListener runs;
        // afterChange fires only on later sets.
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Function2<? super View, ? super Boolean, ? extends Unit> oldValue,
                            Function2<? super View, ? super Boolean, ? extends Unit> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        // A null new value still installs a bridge, which then finds no callback and does nothing.
        if (owner.mCheckboxView != null) {
            owner.mCheckboxView.setOnCheckedChangeListener(new CheckChangeListener(owner));
        }
    }
}
