/*
 * Handles a long press on a row: it enters selection mode if needed, then toggles that row.
 */
package app.notifications;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;


import androidx.appcompat.app.AppCompatActivity;


public final class ItemLongClickHandler extends Lambda implements Function1 {
   public final UserNotificationsFragment fragment;
   public final UserNotificationItem item;

   @Override
   public Object invoke(Object it) {
      Intrinsics.checkNotNullParameter((View) it, "it");
      // The action mode is started only when none is active, so a later long press just toggles.
      // actionMode must be stored before toggleSelection runs, because that method ignores calls
      // while actionMode is null.
      if (this.fragment.actionMode == null) {
         AppCompatActivity activity = (AppCompatActivity) this.fragment.requireActivity();
         SelectionActionModeCallback callback = new SelectionActionModeCallback(this.fragment);
         this.fragment.actionMode = activity.startSupportActionMode(callback);
      }

      this.fragment.toggleSelection(this.item);
      // Always reports true after the toggle.
      return Boolean.TRUE;
   }

   public ItemLongClickHandler(UserNotificationsFragment fragment, UserNotificationItem item) {
      super(1);
      this.fragment = fragment;
      this.item = item;
   }
}
