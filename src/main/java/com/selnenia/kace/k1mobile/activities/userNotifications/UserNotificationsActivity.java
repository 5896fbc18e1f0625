package com.selnenia.kace.k1mobile.activities.userNotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import activity.ListActivity;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.api.NetworkTaskRunner;
import app.api.ApiService;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.kace.k1mobile.R;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.model2.NamedRecord;
import app.model2.NamedRecordList;

import app.notifications.UserNotificationsFragment;

import app.notification.ui.UserNotificationsListener;
import app.notification.ui.UserNotificationsObserver;

import notifications.GetUserNotificationsTask;
import notifications.MarkUserNotificationsReadTask;

import app.ui.AbstractEntityListFragment;
import app.ui.PagedEntityAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a bare-bones activity to show a list of notifications.
 */
public final class UserNotificationsActivity
  extends ListActivity<NamedRecord, NamedRecordList> {
  public UserNotificationsActivity() {
    // ListActivity is given the list class it uses for this entity type.
    super(NamedRecordList.class);
  }

  /**
   * Setup content for view.
   */
  @Override
  public void onCreate(final Bundle state) {
    super.onCreate(state);
    setSubtitleVisibility(View.INVISIBLE);
    menuResId = R.menu.activity_list;
    scrollToTopMenuId = R.id.menu_refresh;
    final ApiService sessionStore = K1MobileApplication.sessionStore;
    // With no session store there is no runner, and neither the fetch task nor its listener is
    // registered.
    notificationSubscription = sessionStore != null ?
      sessionStore.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this)) : null;
    NetworkTaskRunner subscription = notificationSubscription;
    if (subscription != null) {
      subscription.addTask(notificationObserver);
    }
    final UserNotificationsListener observer
      = new UserNotificationsListener(this);
    subscription = notificationSubscription;
    if (subscription != null) {
      subscription.addListener(new UserNotificationsObserver(this, observer));
    }
    // One listener serves as the scroll listener and receives the list's page callback unless it
    // already has one; UserNotificationsObserver reports the loaded page through it.
    externalScrollListener = observer;
    if (observer.callback == null) {
      observer.callback = itemClickListener.callback;
    }
  }

  /**
   * Create a fragment for the data.
   */
  @Override
  public AbstractEntityListFragment<NamedRecord> createFragment() {
    return new UserNotificationsFragment();
  }

  /**
   * Provide task to initiate download of list.
   */
  public GetUserNotificationsTask notificationObserver
    = new GetUserNotificationsTask();

  /**
   * Subscription to receive download notification.
   */
  @Nullable
  public NetworkTaskRunner notificationSubscription;

  /**
   * Runner used to mark the displayed notifications as read.
   */
  @Nullable
  public NetworkTaskRunner activeSubscription;

  @Override
  public void onStart() {
    super.onStart();
    setTitle(R.string.user_notifications_title);
  }

  @Override
  public void onRestart() {
    super.onRestart();
    // Returning from another screen puts the list back at its earlier scroll position.
    restoreScrollPosition();
  }

  @Override
  public void onBackPressed() {
    // Report the active notifications shown in the list,
    // then return to the previous screen once that is done.
    AbstractEntityListFragment<NamedRecord> fragment = this.fragment;
    PagedEntityAdapter adapter = fragment != null ? fragment.adapter : null;
    // Only entities loaded into the adapter are checked, so unloaded pages are never reported as
    // read.
    SparseArray<NamedRecord> objects = adapter != null ? adapter.entities : null;
    List<String> active = new ArrayList<>();
    if (objects != null) {
      for (int i = 0; i < objects.size(); i++) {
        NamedRecord record = objects.valueAt(i);
        if (record.active) {
          // The record's location is what is sent as the notification ID.
          active.add(record.location);
        }
      }
    }
    // With nothing active, back proceeds at once. Otherwise it waits until the mark-read request
    // reports back.
    if (!active.isEmpty()) {
      ApiService store = K1MobileApplication.sessionStore;
      // A new runner is made on each press and replaces any earlier one in this field.
      activeSubscription = store != null ?
        store.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this)) : null;
      MarkUserNotificationsReadTask request
        = new MarkUserNotificationsReadTask();
      request.notificationIds = active;
      NetworkTaskRunner subscription = activeSubscription;
      if (subscription != null) {
        subscription.addTask(request);
      }
      NetworkTaskRunner subscription2 = activeSubscription;
      if (subscription2 != null) {
        // The order is task, then listener, then start, so the callback is in place before the
        // request runs.
        subscription2.addListener(new BackPressCallback());
      }
      NetworkTaskRunner subscription3 = activeSubscription;
      if (subscription3 != null) {
        subscription3.start();
      }
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Switch to UserNotificationsActivity with Home Activity at the root.
   *
   * @param context The context from which the activity is launching.
   * @param notification The ID passed to the activity as its entity ID.
   */
  public static final void startWithParentStack(final Context context,
    final String notification) {
    final Intent detail = new Intent(context, UserNotificationsActivity.class);
    detail.putExtra("EntityID", notification);
    final List<Intent> intents = new ArrayList<>();
    final Intent home = new Intent(context, AdminHomeActivity.class);
    // Opens the home screen with its drawer indicator enabled.
    home.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
    intents.add(home);
    intents.add(detail);
    if (intents.isEmpty()) {
      throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
    }
    final Intent[] array = intents.toArray(new Intent[0]);
    // The flags go on the first intent only: a new task replaces any existing one and sits above
    // home. The back stack is home, then this list.
    array[0] = new Intent(array[0]).addFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK |
      Intent.FLAG_ACTIVITY_CLEAR_TASK |
      Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    ContextCompat.startActivities(context, array, null);
  }

  // Goes back once the read notifications have been reported.
  final class BackPressCallback extends Lambda implements Function1 {
    BackPressCallback() {
      super(1);
    }

    @Override
    public Object invoke(final Object p1) {
      // Calls the superclass directly; calling this.onBackPressed would send the mark-read request
      // again.
      UserNotificationsActivity.super.onBackPressed();
      return Unit.INSTANCE;
    }
  }
}
