/*
 * Runs with the delete task's NetworkTaskRunner after SelectionActionModeCallback registers it as
 * a listener. It moves the hosting list back to its first item when that host is a
 * UserNotificationsActivity.
 */
package app.notifications;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;


import app.api.NetworkTaskRunner;

import app.ui.AbstractBaseListActivity;



public final class ActivityRefreshAction extends Lambda implements Function1 {
   public final UserNotificationsFragment fragment;

   @Override
   public Object invoke(Object it) {
      Intrinsics.checkNotNullParameter((NetworkTaskRunner) it, "it");
      FragmentActivity activity = this.fragment.requireActivity();
      // Any other host activity yields null, so nothing happens. requireActivity throws if the
      // fragment is no longer attached.
      AbstractBaseListActivity listActivity = activity instanceof UserNotificationsActivity ? (UserNotificationsActivity) activity : null;
      if (listActivity != null) {
         listActivity.goToFirstItem();
      }

      return Unit.INSTANCE;
   }

   public ActivityRefreshAction(UserNotificationsFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}
