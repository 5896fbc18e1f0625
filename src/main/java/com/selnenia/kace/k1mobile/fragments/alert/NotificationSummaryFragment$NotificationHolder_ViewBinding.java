/*
 * Binds the seven views of a notification list row into a NotificationHolder by id. Each lookup
 * uses findRequiredView, so a row layout that lacks any of these ids fails at construction.
 * castView also fails if a view's class differs from the field's type.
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

public class NotificationSummaryFragment$NotificationHolder_ViewBinding implements Unbinder {
  /**
   * Runs from ButterKnife.bind in the holder constructor, so these fields are set before that
   * constructor touches swipe_layout and the buttons.
   */
  public NotificationSummaryFragment$NotificationHolder_ViewBinding(NotificationSummaryFragment.NotificationHolder target, View source) {
    target.notification_title = Utils.castView(Utils.findRequiredView(source, R.id.notification_title, "field 'notification_title'"), R.id.notification_title, "field 'notification_title'", TextView.class);

    target.notification_frequency = Utils.castView(Utils.findRequiredView(source, R.id.notification_frequency, "field 'notification_frequency'"), R.id.notification_frequency, "field 'notification_frequency'", TextView.class);

    target.notification_subscribed = Utils.castView(Utils.findRequiredView(source, R.id.notification_subscribed, "field 'notification_subscribed'"), R.id.notification_subscribed, "field 'notification_subscribed'", ImageView.class);

    target.notification_un_subscribed = Utils.castView(Utils.findRequiredView(source, R.id.notification_un_subscribed, "field 'notification_un_subscribed'"), R.id.notification_un_subscribed, "field 'notification_un_subscribed'", ImageView.class);

    // The holder sets this swipe container's show mode and closes it after each toggle.
    target.swipe_layout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'"), R.id.swipe_layout, "field 'swipe_layout'", SwipeLayout.class);

    target.notification_subscribe = Utils.castView(Utils.findRequiredView(source, R.id.notification_subscribe, "field 'notification_subscribe'"), R.id.notification_subscribe, "field 'notification_subscribe'", Button.class);

    target.notification_un_subscribe = Utils.castView(Utils.findRequiredView(source, R.id.notification_un_subscribe, "field 'notification_un_subscribe'"), R.id.notification_un_subscribe, "field 'notification_un_subscribe'", Button.class);
  }

  /**
   * Keeps no reference to the holder, so there is nothing to release and the fields stay set.
   */
  @Override
  public void unbind() {
  }
}
