package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import d8.Callback;

import f8.ObservableProperty;

import j8.KProperty;

import p6.Intrinsics;

public final class LongClickListenerProperty extends ObservableProperty<Callback<? super View, ? extends Boolean>> {
    public final UserNotificationItem owner;

    public LongClickListenerProperty(Object init, UserNotificationItem owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Callback<? super View, ? extends Boolean> oldValue,
                            Callback<? super View, ? extends Boolean> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mIconView != null) {
            Callback<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mIconView.setOnLongClickListener(v);
        }
        if (owner.mTitleView != null) {
            Callback<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mTitleView.setOnLongClickListener(v);
        }
        if (owner.mNotificationTimeView != null) {
            Callback<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mNotificationTimeView.setOnLongClickListener(v);
        }
        if (owner.mWebView != null) {
            Callback<View, Boolean> listener = owner.getLongClickListener();
            View.OnLongClickListener v = listener != null ? listener::invoke : null;
            owner.mWebView.setOnLongClickListener(v);
        }
    }

}
