package app.notifications;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;

import d8.l_2;

import e.j_2;

import e8.h_2;

public final class ItemLongClickHandler extends h_2 implements l_2 {
   public final UserNotificationsFragment fragment;
   public final UserNotificationItem item;

   @Override
   public Object j(Object it) {
      p6.a_2.f((View) it, "it");
      // The action mode must exist before toggleSelection runs, because that method does nothing
      // while actionMode is null. The first long press therefore both starts the mode and selects
      // the pressed row.
      if (this.fragment.actionMode == null) {
         j_2 activity = (j_2) this.fragment.u0();
         SelectionActionModeCallback callback = new SelectionActionModeCallback(this.fragment);
         this.fragment.actionMode = activity.o0().B(callback);
      }

      this.fragment.toggleSelection(this.item);
      return Boolean.TRUE;
   }

   public ItemLongClickHandler(UserNotificationsFragment fragment, UserNotificationItem item) {
      super(1);
      this.fragment = fragment;
      this.item = item;
   }
}
