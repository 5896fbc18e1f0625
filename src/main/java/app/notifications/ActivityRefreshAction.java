package app.notifications;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;

import d8.l_2;

import app.api.NetworkTaskRunner;

import app.ui.AbstractBaseListActivity;

import e8.h_2;

import u7.k_2;

/**
 * Registered as a listener on the delete runner. It moves a UserNotificationsActivity host back to
 * its first item. Any other host is left unchanged.
 */
public final class ActivityRefreshAction extends h_2 implements l_2 {
   public final UserNotificationsFragment fragment;

   @Override
   public Object j(Object it) {
      p6.a_2.f((NetworkTaskRunner) it, "it");
      FragmentActivity activity = this.fragment.u0();
      AbstractBaseListActivity listActivity = activity instanceof UserNotificationsActivity ? (UserNotificationsActivity) activity : null;
      if (listActivity != null) {
         listActivity.goToFirstItem();
      }

      return k_2.a;
   }

   public ActivityRefreshAction(UserNotificationsFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}
