/*
 * Stores the notification time and writes it into the time view as a short date and time each time
 * it is set.
 */
package com.selnenia.kace.k1mobile.ui.item;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * For handling display of the notification timestamp.
 */
public final class TimestampProperty extends ObservableProperty<Date> {
    public final UserNotificationItem owner;

    public TimestampProperty(Object init, UserNotificationItem owner) {
        super((Date) init);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Date oldValue, Date newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mNotificationTimeView != null) {
            // DATE_FORMAT uses the default locale's SHORT style for date and time; the Date given
            // to the constructor is not shown until setTimestamp runs, since afterChange fires
            // only on set.
            owner.mNotificationTimeView.setText(UserNotificationItem.DATE_FORMAT.format(newValue));
        }
    }
}
