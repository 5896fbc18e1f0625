/*
 * Sets up process-wide state at start-up and keeps it in static fields that other code reads and
 * writes. onCreate sets the context fields and applies OpenSans under four typeface names. It then
 * configures the image loader, fills the default navigation titles, registers a network receiver
 * and this object on the event bus, restores a saved notification, and installs lifecycle
 * callbacks that flag an expired session. The two main-thread event handlers keep the stored
 * notification and pendingNotification in step. onTerminate undoes the registrations.
 */
package com.selnenia.kace.k1mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.kace.k1mobile.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.greenrobot.event.EventBus;
import app.prefs.AccountManager;
import app.model2.AgentSettings;
import app.model2.AppSettings;
import app.net.HttpDownloader;
import events.ClearNotificationEvent;
import events.MonitorQueryEvent;
import app.util.FontLoader;
import t1.NetworkReceiver;
import app.api.ApiService;
import app.api.MachineRequestApi;

import java.io.File;
import java.util.Date;

/** Defines the Application for installing callbacks. */
public class K1MobileApplication extends Application
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Restored in onCreate from the account preferences, then replaced or cleared by the event
   * handlers; null when there is none.
   */
  public static MonitorQueryEvent pendingNotification;
  // Connectivity endpoint status receiver
  public static BroadcastReceiver networkReceiver;
  // Application statics
  public static String serverName;
  public static String appVersion = "";
  /**
   * Set by the lifecycle callbacks when the app returns after more than 30 seconds in the
   * background; this class never clears it.
   */
  public static boolean sessionExpired;
  public static boolean enhancedNavigation;
  public static Context appContext;
  /** The same application context as appContext (set with it in onCreate). */
  public static Context context;
  /** The signed-in session's API service; null when signed out. */
  public static ApiService sessionStore;
  public static MachineRequestApi machineRequestApi;
  /** The settings of the appliance signed in to. */
  public static AgentSettings dataStore;
  /** The application itself, set first thing in onCreate. */
  public static K1MobileApplication instance;
  /** Set from the session headers (whether the connection is not secure). */
  public static boolean UNSECURE;
  /** Appliance host reported by the session headers (X-KACE-Host). */
  public static String WiFiAvailable;
  /** Whether the session headers reported the appliance as using https. */
  public static boolean AOSType;
  /** Set once the session headers of a signed-in session were read. */
  public static boolean secureCredential;
  public static AppSettings navigationTitles;
  /**
   * pendingTitle, pendingMessage, pendingIntent and hasPendingIntent are written together by
   * setPendingNotification.
   */
  public static String pendingTitle = "";
  public static String pendingMessage = "";
  public static Intent pendingIntent;
  public static boolean hasPendingIntent;
  public static boolean debugMode;
  public static boolean pushEnabled = true;
  public static boolean offlineMode;
  public static boolean initialized;
  public static boolean analyticsEnabled = true;
  /** Whether local (non-SAML) sign-in is offered; kept by the sign-in screen. */
  public static boolean backgroundSync;
  /** AppSettings events update the home screen's titles while this is set. */
  public static boolean eventsEnabled = true;

  // Very rough heuristic to recognize session expire.
  public class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; it drops to 0 when the app goes to the
     * background.
     */
    public int startedCount = 0;
    /**
     * Time the count last dropped to 0; null until that first happens.
     */
    public Date lastStoppedTime = null;
    /** Cleared by each activity when it resumes. */
    public Activity currentActivity = null;

    @Override public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {
      // Only the start that brings the count to 1 after a stop more than 30000 ms ago flags
      // expiry. Returning 45 s after the last stop sets sessionExpired, and returning after 10 s
      // does not. The very first start never does, because lastStoppedTime is still null.
      startedCount++;
      SessionLifecycleCallbacks callbacks = activityCallbacks;
      long sinceStop = callbacks.lastStoppedTime == null ? 0 : (new Date().getTime() - callbacks.lastStoppedTime.getTime());
      if (activityCallbacks.startedCount < 2 && sinceStop > 30000)
        sessionExpired = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Only the stop that leaves no activity started records the time.
      if (--startedCount == 0) {
        lastStoppedTime = new Date();
      }
    }

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityResumed(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
  }

  public static SessionLifecycleCallbacks activityCallbacks;

  @Override
  public void onCreate() {
    super.onCreate();
    // Need application context
    appContext = getApplicationContext();
    context = appContext;
    instance = this;
    // Load fonts once
    FontLoader.currentFontName = "OpenSans";
    FontLoader.applyFont(
        this, "DEFAULT", FontLoader.currentFontName + "-Regular");
    FontLoader.applyFont(
        this, "DEFAULT_BOLD", FontLoader.currentFontName + "-Bold");
    FontLoader.applyFont(
        this, "SANS_SERIF", FontLoader.currentFontName + "-Regular");
    FontLoader.applyFont(
        this, "SERIF", FontLoader.currentFontName + "-Regular");
    // Initialize image loader
    Context applicationContext = getApplicationContext();
    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(applicationContext);
    // HttpDownloader fetches the images in place of the loader's default downloader.
    configBuilder.imageDownloader(new HttpDownloader(applicationContext));
    // Makes build() wrap the memory cache set below in FuzzyKeyMemoryCache.
    configBuilder.denyCacheImageMultipleSizesInMemory();
    // Both the loading tasks and the cached-image tasks run on pools of 3 threads at priority 3,
    // served in FIFO order.
    configBuilder.taskExecutor(DefaultConfigurationFactory.createExecutor(3, 3, QueueProcessingType.FIFO));
    configBuilder.taskExecutorForCachedImages(DefaultConfigurationFactory.createExecutor(3, 3, QueueProcessingType.FIFO));
    {
      HashCodeFileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
      Context context = applicationContext;
      // The reserve directory is cacheDir/uil-images when it exists or can be made, and otherwise
      // the plain cache directory; the main directory prefers external storage.
      File cacheDir = StorageUtils.getCacheDirectory(context, false);
      File individualCacheDir = new File(cacheDir, "uil-images");
      File reserveCacheDir = individualCacheDir.exists() || individualCacheDir.mkdir() ? individualCacheDir : cacheDir;
      File diskCacheDir = StorageUtils.getCacheDirectory(context, true);
      configBuilder.diskCache(new UnlimitedDiskCache(diskCacheDir, reserveCacheDir, fileNameGenerator));
    }
    {
      Context context = applicationContext;
      // The memory class is in megabytes, and one eighth of it goes to the LRU cache: 128 gives
      // 128 * 1048576 / 8 = 16777216 bytes.
      ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
      int memoryClass = activityManager.getMemoryClass();
      // Use the large heap memory class when the app requests a large heap
      boolean largeHeap = (context.getApplicationInfo().flags & 0x100000) != 0;
      int memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
      configBuilder.memoryCache(new LruMemoryCache(memoryCacheSize));
    }
    ImageLoaderConfiguration configuration = configBuilder.build();
    ImageLoader.getInstance().init(configuration);
    ImageLoader.getInstance().clearMemoryCache();

    Context context = appContext;
    // Default titles come from string resources; the tickets-by-status title and header share one
    // string.
    AppSettings titles = new AppSettings();
    titles.serviceDeskHomeTitle = context.getString(R.string.service_desk_home_title);
    titles.queueTitle = context.getString(R.string.queue);
    titles.queuesTitle = context.getString(R.string.queues);
    titles.ticketsByStatusTitle = context.getString(R.string.tickets_by_status);
    titles.ticketsByStatusHeader = context.getString(R.string.tickets_by_status);
    navigationTitles = titles;

    // The static guard registers the receiver once per process for the local
    // intent-network-delayed broadcast; onTerminate unregisters it and resets the field.
    if (networkReceiver == null) {
      networkReceiver = new NetworkReceiver(this);
      LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("intent-network-delayed"));
    }
    // Registration is what routes events to the onEventMainThread handlers below.
    EventBus.getDefault().register(this);

    // Restore a notification that was stored before the app was restarted
    AccountManager accountManager = AccountManager.getInstance();
    // A notification is restored only when signed in and all seven notification keys exist,
    // otherwise the field is null; the getter defaults are never used because each key is checked
    // first.
    SharedPreferences preferences = accountManager.getPreferences();
    pendingNotification = accountManager.isLoggedIn() && preferences.contains("notification_id") && preferences.contains("notification_title")
        && preferences.contains("notification_body") && preferences.contains("notification_count")
        && preferences.contains("notification_org_id") && preferences.contains("notification_user_name")
        && preferences.contains("notification_serial")
        ? new MonitorQueryEvent(preferences.getLong("notification_id", 0L), preferences.getString("notification_title", ""),
            preferences.getString("notification_body", ""), preferences.getLong("notification_count", 0L),
            preferences.getLong("notification_org_id", 0L), preferences.getString("notification_user_name", ""),
            preferences.getString("notification_serial", "")) : null;

    // onActivityStarted reads this object back through the static field, so it must be set before
    // the callbacks are registered.
    activityCallbacks = new SessionLifecycleCallbacks();
    registerActivityLifecycleCallbacks(activityCallbacks);
  }

  @Override public void onTerminate() {
    EventBus.getDefault().unregister(this);
    if (networkReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
      networkReceiver = null;
    }
    unregisterActivityLifecycleCallbacks(activityCallbacks);
    super.onTerminate();
  }

  /**
   * Stores the four values exactly as given, with no checks.
   */
  public static void setPendingNotification(String title, String message, Intent intent, boolean hasPendingIntent) {
    K1MobileApplication.pendingTitle = title;
    K1MobileApplication.pendingMessage = message;
    K1MobileApplication.hasPendingIntent = hasPendingIntent;
    K1MobileApplication.pendingIntent = intent;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static ApiService getSessionStore() {
    return sessionStore;
  }

  public static AgentSettings getDataStore() {
    return dataStore;
  }

  /** The connection to location services stopped. */
  @Override public void onConnectionSuspended(int i) {}
  /** The connection to location services found. */
  @Override public void onConnected(Bundle bundle) {}
  /** The connection to location services failed. */
  @Override public void onConnectionFailed(ConnectionResult connectionResult) {}

  /**
   * Clears the stored notification and the in-memory copy together.
   */
  public void onEventMainThread(ClearNotificationEvent event) {
    AccountManager.getInstance().setNotification(null);
    pendingNotification = null;
  }

  /**
   * Stores the event through AccountManager and keeps it as the pending notification, replacing
   * any earlier one.
   */
  public void onEventMainThread(MonitorQueryEvent event) {
    AccountManager.getInstance().setNotification(event);
    pendingNotification = event;
  }
}
