/*
 * Stores whether the notification is new and sets the label text to a padded New marker when true,
 * or to an empty string when false.
 */
package com.selnenia.kace.k1mobile.ui.item;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public final class NewProperty extends ObservableProperty<Boolean> {

    public final UserNotificationItem owner;

    public NewProperty(Object init, UserNotificationItem owner) {
        super((Boolean) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mNewTab != null) {
            // Reads the flag back through the holder with slot 5 of PROPERTIES, which equals
            // newValue once the change is made.
            owner.mNewTab.setText((Boolean) owner.newHolder.getValue(owner, UserNotificationItem.PROPERTIES[5])
                    ? "  New  " : "");
        }
    }
}
