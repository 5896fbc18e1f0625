/*
 * Drives the multi-select action mode for the notifications list, reading and writing the
 * fragment's selectedIds, actionMode, adapter and deleteTask. Creating the mode inflates the
 * delete menu. Delete sends the selected ids to a DeleteUserNotificationsTask run by a new
 * NetworkTaskRunner, then ends the mode. Select all adds every loaded row's id. Ending the mode by
 * any path clears the selection and redraws the rows so they stop showing checkboxes.
 */
package app.notifications;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.home.UiTask;
import app.model2.NamedRecord;
import app.ui.AbstractActionBarActivity;
import app.ui.PagedEntityAdapter;

import androidx.lifecycle.LifecycleOwnerKt;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import notifications.DeleteUserNotificationsTask;

import kotlin.collections.CollectionsKt;

public final class SelectionActionModeCallback implements ActionMode.Callback {
   public final UserNotificationsFragment fragment;

   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      Intrinsics.checkNotNullParameter(mode, "mode");
      Intrinsics.checkNotNullParameter(menu, "menu");
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.context_user_notification_delete, menu);
      return true;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      Intrinsics.checkNotNullParameter(mode, "mode");
      Intrinsics.checkNotNullParameter(item, "item");
      switch (item.getItemId()) {
      case R.id.menu_delete:
         UserNotificationsFragment fragment = this.fragment;
         // The runner is bound to the fragment's lifecycle scope and kept in fragment.deleteTask,
         // replacing any earlier runner.
         ApiService apiService = K1MobileApplication.sessionStore;
         NetworkTaskRunner runner;
         // With no sessionStore, deleteTask stays null. The null checks below then skip queueing
         // and starting, and the action only calls mode.finish().
         if (apiService != null) {
            runner = apiService.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(fragment));
         } else {
            runner = null;
         }

         fragment.deleteTask = runner;
         DeleteUserNotificationsTask task = new DeleteUserNotificationsTask();
         // Ids are read from selectedIds here, before mode.finish() is called. onDestroyActionMode clears that set.
         task.notificationIds = CollectionsKt.toList(fragment.selectedIds);
         runner = fragment.deleteTask;
         if (runner != null) {
            runner.addTask(task);
         }

         runner = fragment.deleteTask;
         if (runner != null) {
            // The listener is attached before start, so it runs for this delete's result.
            runner.addListener(new ActivityRefreshAction(fragment));
         }

         runner = fragment.deleteTask;
         if (runner != null) {
            runner.start();
         }

         // Finishing triggers onDestroyActionMode, which clears the selection and redraws the
         // list.
         mode.finish();
         break;
      case R.id.menu_select_all:
         Set<String> selected = this.fragment.selectedIds;
         List<String> ids = new ArrayList<>();
         PagedEntityAdapter adapter = this.fragment.adapter;
         // Only records the adapter already holds can be selected. With no adapter nothing is
         // added, but the delete item's state is still refreshed.
         SparseArray entities = adapter != null ? adapter.entities : null;
         if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
               // Each record's location is its selection key, the same value
               // UserNotificationHolder.entityKey holds. Ids already selected stay once, since
               // selectedIds is a set.
               ids.add(((NamedRecord) entities.valueAt(i)).location);
            }
         }

         selected.addAll(ids);
         this.fragment.updateMenuState();
         BaseAdapter listAdapter = this.fragment.adapter;
         if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
         }
      }

      return true;
   }

   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      Intrinsics.checkNotNullParameter(mode, "mode");
      Intrinsics.checkNotNullParameter(menu, "menu");
      FragmentActivity activity = this.fragment.getActivity();
      AbstractActionBarActivity actionBarActivity;
      if (activity instanceof AbstractActionBarActivity) {
         actionBarActivity = (AbstractActionBarActivity) activity;
      } else {
         actionBarActivity = null;
      }

      if (actionBarActivity != null) {
         // Hides the activity toolbar while the action mode is shown, when the host is an
         // AbstractActionBarActivity.
         actionBarActivity.setToolbarVisibility(8);
      }

      BaseAdapter adapter = this.fragment.adapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

      // Returns false, signalling that the menu was not changed here.
      return false;
   }

   @Override
   public void onDestroyActionMode(ActionMode mode) {
      Intrinsics.checkNotNullParameter(mode, "mode");
      // actionMode is cleared before the redraw so that bind renders each row as not checkable.
      // With no mode, the updateMenuState call then changes nothing.
      this.fragment.actionMode = null;
      this.fragment.selectedIds.clear();
      this.fragment.updateMenuState();
      BaseAdapter adapter = this.fragment.adapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

      // The handler uses the calling thread's looper and runs a UiTask built with this fragment
      // and 1 after 300 milliseconds.
      Handler handler = new Handler();
      UserNotificationsFragment fragment = this.fragment;
      long delay = 300L;
      handler.postDelayed(new UiTask(fragment, 1), delay);
   }

   public SelectionActionModeCallback(UserNotificationsFragment fragment) {
      this.fragment = fragment;
   }
}
