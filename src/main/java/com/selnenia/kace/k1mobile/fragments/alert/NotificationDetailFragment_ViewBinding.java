/*
 * Assigns the controls of the notification detail layout to a NotificationDetailFragment's fields
 * by id. It throws an exception that names the field when a view is missing or has another class.
 * createContentView calls ButterKnife.bind right after inflating and then sets up alerts and both
 * subscription buttons at once, so these assignments must finish first.
 */
package com.selnenia.kace.k1mobile.fragments.alert;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class NotificationDetailFragment_ViewBinding implements Unbinder {

    public NotificationDetailFragment_ViewBinding(NotificationDetailFragment notificationDetailFragment, View view) {
        notificationDetailFragment.notification_name = Utils.castView(Utils.findRequiredView(view, R.id.notification_name, "field 'notification_name'"), R.id.notification_name, "field 'notification_name'", ValueItemView.class);
        notificationDetailFragment.notification_frequency = Utils.castView(Utils.findRequiredView(view, R.id.notification_frequency, "field 'notification_frequency'"), R.id.notification_frequency, "field 'notification_frequency'", ValueItemView.class);
        notificationDetailFragment.notification_next_run = Utils.castView(Utils.findRequiredView(view, R.id.notification_next_run, "field 'notification_next_run'"), R.id.notification_next_run, "field 'notification_next_run'", ValueItemView.class);
        notificationDetailFragment.notification_description = Utils.castView(Utils.findRequiredView(view, R.id.notification_description, "field 'notification_description'"), R.id.notification_description, "field 'notification_description'", ValueItemView.class);
        // The subscribe and un-subscribe buttons are both required, because updateSubscribeButtons
        // sets the visibility of each one on every call.
        notificationDetailFragment.notification_subscribe = Utils.castView(Utils.findRequiredView(view, R.id.notification_subscribe, "field 'notification_subscribe'"), R.id.notification_subscribe, "field 'notification_subscribe'", Button.class);
        notificationDetailFragment.notification_un_subscribe = Utils.castView(Utils.findRequiredView(view, R.id.notification_un_subscribe, "field 'notification_un_subscribe'"), R.id.notification_un_subscribe, "field 'notification_un_subscribe'", Button.class);
        // The alerts view must be a CountValueItemView, since the fragment calls setActionable,
        // setValue and setActive on it right after binding.
        notificationDetailFragment.alerts = Utils.castView(Utils.findRequiredView(view, R.id.alerts, "field 'alerts'"), R.id.alerts, "field 'alerts'", CountValueItemView.class);
    }

    /**
     * Does nothing, so the fragment's fields stay set to these views.
     */
    @Override
    public void unbind() {
    }
}
