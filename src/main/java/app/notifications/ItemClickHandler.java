/*
 * Handles a plain tap on a notification row by forwarding it to toggleSelection. That method does
 * nothing unless an action mode is active, so a tap only changes the selection while selecting.
 */
package app.notifications;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;




public final class ItemClickHandler extends Lambda implements Function1 {
   public final UserNotificationsFragment fragment;
   public final UserNotificationItem item;

   @Override
   public Object invoke(Object it) {
      Intrinsics.checkNotNullParameter((View) it, "it");
      this.fragment.toggleSelection(this.item);
      return Unit.INSTANCE;
   }

   public ItemClickHandler(UserNotificationsFragment fragment, UserNotificationItem item) {
      super(1);
      this.fragment = fragment;
      this.item = item;
   }
}
