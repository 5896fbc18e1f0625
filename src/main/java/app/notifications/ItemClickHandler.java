package app.notifications;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;

import d8.l_2;

import e8.h_2;

import u7.k_2;

/**
 * A tap flips the row's selection. toggleSelection ignores the tap when no action mode is active.
 */
public final class ItemClickHandler extends h_2 implements l_2 {
   public final UserNotificationsFragment fragment;
   public final UserNotificationItem item;

   @Override
   public Object j(Object it) {
      p6.a_2.f((View) it, "it");
      this.fragment.toggleSelection(this.item);
      return k_2.a;
   }

   public ItemClickHandler(UserNotificationsFragment fragment, UserNotificationItem item) {
      super(1);
      this.fragment = fragment;
      this.item = item;
   }
}
