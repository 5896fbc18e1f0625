/*
 * Fills an AlertDetailFragment's view fields from its inflated alert detail layout. For each field
 * the constructor finds the view with the matching id under the given root, checks its class and
 * assigns it. ButterKnife.bind in createContentView leads here. The fragment then attaches its
 * click listeners to these fields, so every field must be set before that point.
 */
package com.selnenia.kace.k1mobile.fragments.alert;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AlertDetailFragment_ViewBinding implements Unbinder {

    /**
     * If an id is absent from the layout, the lookup throws an exception that names the field.
     * Without this check the field would stay null and the crash would come later, in bindEntity.
     */
    public AlertDetailFragment_ViewBinding(AlertDetailFragment alertDetailFragment, View view) {
        // castView checks the found view against the field's class, so a layout that puts another
        // widget type under this id fails here.
        alertDetailFragment.alert_icon = Utils.castView(Utils.findRequiredView(view, R.id.alert_icon, "field 'alert_icon'"), R.id.alert_icon, "field 'alert_icon'", ImageView.class);
        alertDetailFragment.alert_message = Utils.castView(Utils.findRequiredView(view, R.id.alert_message, "field 'alert_message'"), R.id.alert_message, "field 'alert_message'", TextView.class);
        alertDetailFragment.alert_device_name = Utils.castView(Utils.findRequiredView(view, R.id.alert_device_name, "field 'alert_device_name'"), R.id.alert_device_name, "field 'alert_device_name'", ImageValueItemView.class);
        alertDetailFragment.alert_repeat_count = Utils.castView(Utils.findRequiredView(view, R.id.alert_repeat_count, "field 'alert_repeat_count'"), R.id.alert_repeat_count, "field 'alert_repeat_count'", ValueItemView.class);
        alertDetailFragment.alert_initial_alert = Utils.castView(Utils.findRequiredView(view, R.id.alert_initial_alert, "field 'alert_initial_alert'"), R.id.alert_initial_alert, "field 'alert_initial_alert'", ValueItemView.class);
        alertDetailFragment.alert_latest_alert = Utils.castView(Utils.findRequiredView(view, R.id.alert_latest_alert, "field 'alert_latest_alert'"), R.id.alert_latest_alert, "field 'alert_latest_alert'", ValueItemView.class);
        alertDetailFragment.alert_notification = Utils.castView(Utils.findRequiredView(view, R.id.alert_notification, "field 'alert_notification'"), R.id.alert_notification, "field 'alert_notification'", ItemView.class);
        alertDetailFragment.alert_dismiss = Utils.castView(Utils.findRequiredView(view, R.id.alert_dismiss, "field 'alert_dismiss'"), R.id.alert_dismiss, "field 'alert_dismiss'", Button.class);
        alertDetailFragment.alert_create_ticket = Utils.castView(Utils.findRequiredView(view, R.id.alert_create_ticket, "field 'alert_create_ticket'"), R.id.alert_create_ticket, "field 'alert_create_ticket'", Button.class);
    }

    /**
     * Does nothing, so the fragment's fields keep referring to these views after unbind is called.
     */
    @Override
    public void unbind() {
    }
}
