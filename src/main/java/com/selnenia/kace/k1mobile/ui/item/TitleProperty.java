/*
 * Stores the notification title and copies each new value into the title view when that view is
 * bound.
 */
package com.selnenia.kace.k1mobile.ui.item;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public final class TitleProperty extends ObservableProperty<String> {
    public final UserNotificationItem owner;

    public TitleProperty(Object init, UserNotificationItem owner) {
        super((String) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, String oldValue, String newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mTitleView != null) {
            // A title set before binding stays only in the holder; initialize does not copy it
            // across.
            owner.mTitleView.setText(newValue);
        }
    }
}
