package com.selnenia.kace.k1mobile.activities.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/**
 * J55: the notification schedule in Settings, kept as a do-not-disturb window by the notify host
 * (here the stand-in server, named in the debug_notification_server setting before sign-in).
 */
@RunWith(AppTestRunner.class)
public class SettingsActivityTest {
  Application app;
  SharedPreferences prefs;
  AdminHomeActivity home;
  ActivityController<SettingsActivity> settingsController;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    String host = Host.startServer();
    prefs = PreferenceManager.getDefaultSharedPreferences(app);
    prefs.edit().putString("debug_notification_server", host)
        .putString("gcm_registration_id", "device-token-j55").commit();
    LoginActivity screen = Session.openSignIn(app, host);
    Session.signIn(screen, "admin", "admin123");
    Host.idleUntil(() -> Session.acceptCertificate(screen)
        && shadowOf(screen).peekNextStartedActivity() != null, 60000);
    home = Robolectric.buildActivity(AdminHomeActivity.class, shadowOf(screen).getNextStartedActivity())
        .setup().get();
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  /** Settings opened from the home menu, once the notify host's schedule has come in. */
  PreferenceFragmentCompat openSettings(String summary) throws Exception {
    // a service-desk account's settings drop the old block_notification_* keys once the host answered
    prefs.edit().putBoolean("block_notification_always", true).commit();
    shadowOf(home).clickMenuItem(R.id.menu_settings);
    settingsController = Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(home).getNextStartedActivity()).setup();
    SettingsActivity settings = settingsController.get();
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
        .findFragmentById(R.id.fragmentContainer);
    Preference schedule = fragment.findPreference("notification_schedule");
    Host.idleUntil(() -> !prefs.contains("block_notification_always")
        && String.valueOf(schedule.getSummary()).startsWith(summary), 20000);
    return fragment;
  }

  /** In Settings, Notification schedule opened and Always notify turned off; returns the schedule screen. */
  ActivityController<NotificationScheduleActivity> turnScheduleOn() throws Exception {
    PreferenceFragmentCompat settings = openSettings(app.getString(R.string.alwaysNotify));
    settings.findPreference("notification_schedule").performClick();
    Intent next = shadowOf(settings.getActivity()).getNextStartedActivity();
    ActivityController<NotificationScheduleActivity> scheduleController =
        Robolectric.buildActivity(NotificationScheduleActivity.class, next).setup();
    shadowOf(Looper.getMainLooper()).idle();
    prefs.edit().remove("do_not_disturb_time_zone_stamp").commit();
    alwaysNotify(scheduleController).performClick();
    // the time zone the window was sent in is noted once the notify host took it
    Host.idleUntil(() -> prefs.contains("do_not_disturb_time_zone_stamp"), 20000);
    return scheduleController;
  }

  static Preference alwaysNotify(ActivityController<NotificationScheduleActivity> schedule) {
    return ((PreferenceFragmentCompat) schedule.get().getSupportFragmentManager()
        .findFragmentById(R.id.fragmentContainer)).findPreference("always_notify");
  }

  /** Backs out of the schedule and the settings screens; with the local choice set to always, Settings again. */
  void reopenSettingsWithLocalChoice(ActivityController<NotificationScheduleActivity> schedule, boolean always,
      String summary) throws Exception {
    schedule.pause().stop().destroy();
    settingsController.pause().stop().destroy();
    prefs.edit().putBoolean("always_notify", always).commit();
    openSettings(summary);
  }

  @Test
  public void aScheduleTurnedOnIsKeptByTheNotifyHost() throws Exception {
    ActivityController<NotificationScheduleActivity> schedule = turnScheduleOn();

    reopenSettingsWithLocalChoice(schedule, true,
        String.format(app.getString(R.string.notificationTime), "08:00 AM", "05:00 PM"));
    assertFalse(prefs.getBoolean("always_notify", true));
  }

  @Test
  public void alwaysNotifyTurnedBackOnClearsTheScheduleOnTheNotifyHost() throws Exception {
    ActivityController<NotificationScheduleActivity> schedule = turnScheduleOn();
    alwaysNotify(schedule).performClick();
    try {
      Host.idleUntil(() -> false, 3000); // the clearing request's time
    } catch (AssertionError waited) {
      // done waiting
    }

    reopenSettingsWithLocalChoice(schedule, false, app.getString(R.string.alwaysNotify));
    assertTrue(prefs.getBoolean("always_notify", false));
  }
}
