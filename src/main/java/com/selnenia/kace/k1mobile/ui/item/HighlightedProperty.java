/*
 * Tracks whether the item is highlighted and repaints the title, icon and time backgrounds to
 * match each time the flag is set.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.graphics.Color;
import android.view.View;

import util.ColorUtils;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightedProperty extends ObservableProperty<Boolean> {
    public final UserNotificationItem owner;

    public HighlightedProperty(Object init, UserNotificationItem owner) {
        super((Boolean) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The flag is read back through the owner, which already holds newValue here. True paints
        // every bound view of the three yellow; false sets them transparent, which also replaces
        // any other background those views had.
        if (owner.getHighlighted()) {
            for (View view : (List<View>) ColorUtils.listOf(
                    new View[]{owner.mTitleView, owner.mIconView, owner.mNotificationTimeView})) {
                if (view != null) {
                    view.setBackgroundColor(Color.YELLOW);
                }
            }
        } else {
            for (View view : (List<View>) ColorUtils.listOf(
                    new View[]{owner.mTitleView, owner.mIconView, owner.mNotificationTimeView})) {
                if (view != null) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }
}
