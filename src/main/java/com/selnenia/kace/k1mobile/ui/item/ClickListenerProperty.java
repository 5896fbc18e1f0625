package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import d8.Callback;

import f8.ObservableProperty;

import j8.KProperty;

import p6.Intrinsics;

import u7.Unit;

public final class ClickListenerProperty extends ObservableProperty<Callback<? super View, ? extends Unit>> {
    public final UserNotificationItem owner;

    public ClickListenerProperty(Object init, UserNotificationItem owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(KProperty<?> property, Callback<? super View, ? extends Unit> oldValue,
                            Callback<? super View, ? extends Unit> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (owner.mIconView != null) {
            Callback<View, Unit> listener = owner.getOnClickListener();
            owner.mIconView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        if (owner.mTitleView != null) {
            Callback<View, Unit> listener = owner.getOnClickListener();
            owner.mTitleView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        if (owner.mNotificationTimeView != null) {
            Callback<View, Unit> listener = owner.getOnClickListener();
            owner.mNotificationTimeView.setOnClickListener(listener != null ? listener::invoke : null);
        }
        if (owner.mWebView != null) {
            Callback<View, Unit> listener = owner.getOnClickListener();
            owner.mWebView.setOnClickListener(listener != null ? listener::invoke : null);
        }
    }
}
