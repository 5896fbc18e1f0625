/*
 * Stores the item's click callback and, on every change, applies it to the icon, title, time and
 * web view, so a tap on any of them reaches the same callback. Views not yet bound are skipped and
 * keep no listener.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import kotlin.jvm.functions.Function1;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ClickListenerProperty extends ObservableProperty<Function1<? super View, ? extends Unit>> {
    public final UserNotificationItem owner;

    public ClickListenerProperty(Object init, UserNotificationItem owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Function1<? super View, ? extends Unit> oldValue,
                            Function1<? super View, ? extends Unit> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        // listener::invoke adapts the Kotlin function to View.OnClickListener and drops its Unit
        // result; a null callback passes null, which clears any earlier listener. The getter
        // returns the value just stored, the same as newValue.
        if (owner.mIconView != null) {
            Function1<View, Unit> listener = owner.getOnClickListener();
            owner.mIconView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        if (owner.mTitleView != null) {
            Function1<View, Unit> listener = owner.getOnClickListener();
            owner.mTitleView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        if (owner.mNotificationTimeView != null) {
            Function1<View, Unit> listener = owner.getOnClickListener();
            owner.mNotificationTimeView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        // This replaces any listener that the item's View.OnClickListener override put on the web
        // view, and that override replaces this one in turn, so whichever ran last wins.
        if (owner.mWebView != null) {
            Function1<View, Unit> listener = owner.getOnClickListener();
            owner.mWebView.setOnClickListener(listener != null ? listener::invoke : null);
        }
    }
}
