/*
 * Assigns the controls of one alert summary row to an AlertSummaryHolder by looking each one up by
 * id in the row view and casting it to the field's class. The holder's constructor calls
 * ButterKnife.bind before it sets up swipe_layout and alert_dismiss, so those fields are filled
 * before they are used.
 */
package com.selnenia.kace.k1mobile.fragments.alert;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class AlertSummaryFragment$AlertSummaryHolder_ViewBinding implements Unbinder {

    public AlertSummaryFragment$AlertSummaryHolder_ViewBinding(AlertSummaryFragment.AlertSummaryHolder alertSummaryHolder, View view) {
        // badge_view is a plain View, so it is assigned without a class check.
        alertSummaryHolder.badge_view = Utils.findRequiredView(view, R.id.badge_view, "field 'badge_view'");
        alertSummaryHolder.alert_icon = Utils.castView(Utils.findRequiredView(view, R.id.alert_icon, "field 'alert_icon'"), R.id.alert_icon, "field 'alert_icon'", ImageView.class);
        alertSummaryHolder.alert_message = Utils.castView(Utils.findRequiredView(view, R.id.alert_message, "field 'alert_message'"), R.id.alert_message, "field 'alert_message'", TextView.class);
        alertSummaryHolder.alert_device_name = Utils.castView(Utils.findRequiredView(view, R.id.alert_device_name, "field 'alert_device_name'"), R.id.alert_device_name, "field 'alert_device_name'", TextView.class);
        alertSummaryHolder.alert_age = Utils.castView(Utils.findRequiredView(view, R.id.alert_age, "field 'alert_age'"), R.id.alert_age, "field 'alert_age'", TextView.class);
        // A row layout without a SwipeLayout under this id fails here rather than when the holder
        // sets its show mode.
        alertSummaryHolder.swipe_layout = Utils.castView(Utils.findRequiredView(view, R.id.swipe_layout, "field 'swipe_layout'"), R.id.swipe_layout, "field 'swipe_layout'", SwipeLayout.class);
        alertSummaryHolder.alert_dismiss = Utils.castView(Utils.findRequiredView(view, R.id.alert_dismiss, "field 'alert_dismiss'"), R.id.alert_dismiss, "field 'alert_dismiss'", Button.class);
    }

    /**
     * Does nothing, so the holder's fields keep pointing at the row's views.
     */
    @Override
    public void unbind() {
    }
}
