/*
 * Stores the item's long-click callback and, on every change, installs it on the icon, title, time
 * and web view, each only if bound. Unlike the click version, the callback's Boolean result goes
 * back to Android as whether the long click was consumed.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import kotlin.jvm.functions.Function1;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public final class LongClickListenerProperty extends ObservableProperty<Function1<? super View, ? extends Boolean>> {
    public final UserNotificationItem owner;

    public LongClickListenerProperty(Object init, UserNotificationItem owner) {
        // The stored callback starts as null, so no long-click handling exists until
        // setOnLongClickListener is called.
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Function1<? super View, ? extends Boolean> oldValue,
                            Function1<? super View, ? extends Boolean> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mIconView != null) {
            Function1<View, Boolean> listener = owner.getLongClickListener();
            // The method reference unboxes the callback's Boolean into onLongClick's boolean;
            // returning true marks the long click consumed. A null callback yields a null
            // listener, which clears any earlier one.
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mIconView.setOnLongClickListener(v);
        }
        if (owner.mTitleView != null) {
            Function1<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mTitleView.setOnLongClickListener(v);
        }
        if (owner.mNotificationTimeView != null) {
            Function1<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mNotificationTimeView.setOnLongClickListener(v);
        }
        // This is the only path that gives the web view a long-click listener; the item's
        // View.OnClickListener override handles clicks alone.
        if (owner.mWebView != null) {
            Function1<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mWebView.setOnLongClickListener(v);
        }
    }

}
