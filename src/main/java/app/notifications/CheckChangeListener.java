/*
 * Handles a row's checkbox change. It writes the new checked state straight into the fragment's
 * selectedIds, keyed by the row holder's entityKey, then refreshes the row and the delete menu
 * item.
 */
package app.notifications;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;



import java.util.Set;


public final class CheckChangeListener extends Lambda implements Function2 {
   public final UserNotificationsFragment fragment;
   public final UserNotificationItem item;

   @Override
   public Object invoke(Object o, Object o1) {
      View checkedView = (View) o;
      boolean checked = (Boolean) o1;
      Intrinsics.checkNotNullParameter(checkedView, "<anonymous parameter 0>");
      UserNotificationsFragment fragment = this.fragment;
      UserNotificationItem view = this.item;
      // Changes are ignored, and the set left untouched, outside an active action mode or when the
      // view's tag is not a UserNotificationHolder.
      if (fragment.actionMode != null) {
         Object tag = view.getTag();
         UserNotificationsFragment.UserNotificationHolder holder = null;
         if (tag instanceof UserNotificationsFragment.UserNotificationHolder) {
            holder = (UserNotificationsFragment.UserNotificationHolder) tag;
         }

         if (holder != null) {
            Set<String> selected = fragment.selectedIds;
            // Unlike toggleSelection, this sets the state rather than flipping it, so a repeated
            // event with the same value leaves the set unchanged.
            if (checked) {
               selected.add(holder.entityKey);
            } else {
               selected.remove(holder.entityKey);
            }

            view.setChecked(checked);
            fragment.updateMenuState();
         }
      }

      return Unit.INSTANCE;
   }

   public CheckChangeListener(UserNotificationsFragment fragment, UserNotificationItem item) {
      super(2);
      this.fragment = fragment;
      this.item = item;
   }
}
