/*
 * Lists user notifications and owns the selection state shared by the row listeners and
 * SelectionActionModeCallback: selectedIds, the active actionMode and the deleteTask runner. A
 * non-null actionMode means selection mode is on, and only then do taps, long presses and checkbox
 * changes update selectedIds. ItemFactory builds each row and attaches its listeners.
 * UserNotificationHolder binds a NamedRecord, restoring highlight and checked state from the
 * shared fields on every bind.
 */
package app.notifications;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import app.api.NetworkTaskRunner;
import app.model2.NamedRecord;
import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;

import com.selnenia.kace.k1mobile.ui.item.UserNotificationItem;
import com.kace.k1mobile.R;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UserNotificationsFragment extends AbstractEntityListFragment<NamedRecord> {
   public NetworkTaskRunner deleteTask;
   /**
    * Selected rows, keyed by NamedRecord.location. Insertion order is kept, so the delete request
    * lists ids in the order they were picked.
    */
   public Set<String> selectedIds = new LinkedHashSet<>();
   public ActionMode actionMode;
   /**
    * Holds the id from the launching intent's EntityID extra. The row whose location equals it is
    * highlighted.
    */
   public String entityId = "";

   public UserNotificationsFragment() {
   }

   // Flips the selection of the notification shown by the given view while an action mode is active.
   public final void toggleSelection(UserNotificationItem view) {
      if (this.actionMode != null) {
         Object tag = view.getTag();
         UserNotificationHolder holder = tag instanceof UserNotificationHolder ? (UserNotificationHolder) tag : null;
         if (holder == null) {
            return;
         }

         // Flips relative to the set, not the view: a key already in selectedIds is removed and
         // the row unchecked, otherwise it is added and checked.
         boolean checked = !this.selectedIds.contains(holder.entityKey);
         if (checked) {
            this.selectedIds.add(holder.entityKey);
         } else {
            this.selectedIds.remove(holder.entityKey);
         }

         view.setChecked(checked);
         this.updateMenuState();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      this.getListView();
      getListView().setChoiceMode(2);
   }

   @Override
   public ItemViewFactory<NamedRecord> createViewFactory() {
      return new ItemFactory();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      String intentId = this.requireActivity().getIntent().getStringExtra("EntityID");
      // A missing extra becomes the empty string, so bind compares against "" rather than null.
      if (intentId == null) {
         intentId = "";
      }

      this.entityId = intentId;
   }

   public final void updateMenuState() {
      ActionMode mode = this.actionMode;
      MenuItem item = null;
      if (mode != null) {
         Menu menu = mode.getMenu();
         if (menu != null) {
            item = menu.findItem(R.id.menu_delete);
         }
      }

      if (item != null) {
         // Delete is enabled only while at least one row is selected. With no action mode or no
         // delete item, this does nothing.
         item.setEnabled(!this.selectedIds.isEmpty());
      }

   }

   public final class ItemFactory implements ItemViewFactory<NamedRecord> {
      @Override
      public ItemViewFactory.ItemViewHolder<NamedRecord> createHolder(View itemView) {
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         return new UserNotificationsFragment.UserNotificationHolder((UserNotificationItem) itemView);
      }

      @Override
      public View createView(ViewGroup parent) {
         Intrinsics.checkNotNullParameter(parent, "parent");
         final UserNotificationItem item = new UserNotificationItem(UserNotificationsFragment.this.requireActivity());
         // Each new row view gets its own listener objects bound to this fragment and that view.
         item.setOpenItemOverride(new UriOpenHandler(UserNotificationsFragment.this));
         item.setOnCheckListener(new CheckChangeListener(UserNotificationsFragment.this, item));
         item.setOnClickListener(new ItemClickHandler(UserNotificationsFragment.this, item));
         item.setOnLongClickListener(new ItemLongClickHandler(UserNotificationsFragment.this, item));
         return item;
      }
   }

   public final class UserNotificationHolder implements ItemViewFactory.ItemViewHolder<NamedRecord> {
      public String entityKey;
      public final UserNotificationItem item;

      @Override
      public void bind(NamedRecord entity) {
         Intrinsics.checkNotNullParameter(entity, "entity");
         // entityKey is refreshed on every bind, because a row view can show different records
         // over time; the listeners read it through the view's tag.
         this.entityKey = entity.location;
         this.item.setHighlighted(Intrinsics.areEqual(UserNotificationsFragment.this.entityId, this.entityKey));
         this.item.setTitle(entity.description);
         this.item.setValue(entity.notes);
         this.item.setType(entity.name);
         this.item.setTimestamp(entity.startDate);
         this.item.setNew(entity.active);
         // Checkbox visibility and state come from fragment fields, so notifyDataSetChanged after
         // entering or leaving selection mode redraws the rows with the current mode and
         // selection.
         this.item.setCheckable(UserNotificationsFragment.this.actionMode != null);
         this.item.setChecked(UserNotificationsFragment.this.selectedIds.contains(entity.location));
      }

      @Override
      public void unbind() {
         // Only title and value are cleared; the other fields are overwritten by the next bind.
         this.item.setTitle("");
         this.item.setValue("");
      }

      public UserNotificationHolder(UserNotificationItem item) {
         super();
         this.item = item;
         this.entityKey = "";
      }
   }
}
