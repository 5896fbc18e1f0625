/*
 * Stores the notification type and, on each change, picks the icon and the top group's background
 * color for it.
 */
package com.selnenia.kace.k1mobile.ui.item;

import com.kace.k1mobile.R;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public final class TypeProperty extends ObservableProperty<String> {
    public final UserNotificationItem owner;

    public TypeProperty(Object init, UserNotificationItem owner) {
        super((String) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, String oldValue, String newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        String type = owner.getType();
        int icon;
        // Only the exact strings warning and error get their own icons; anything else, including
        // the default informational and the key info, uses the info icon.
        if (Intrinsics.areEqual(type, "warning")) {
            icon = R.drawable.notification_warning;
        } else if (Intrinsics.areEqual(type, "error")) {
            icon = R.drawable.notification_error;
        } else {
            icon = R.drawable.notification_info;
        }
        if (owner.mIconView != null) {
            owner.mIconView.setImageResource(icon);
        }
        if (owner.mTopGroup != null) {
            // Keys are error, warning and info; an unknown type finds no entry and falls back to
            // the info color. For example setType with informational gives the info icon and the
            // info background.
            Integer color = owner.typeColors.get(newValue);
            if (color == null) {
                color = owner.typeColors.get("info");
            }
            // The Integer is unboxed here; the fallback key is in the map, so it is not null at
            // this point.
            owner.mTopGroup.setBackgroundColor(color);
        }
    }
}
