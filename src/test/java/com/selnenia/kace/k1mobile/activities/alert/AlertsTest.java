package com.selnenia.kace.k1mobile.activities.alert;

import android.view.View;
import android.view.ViewParent;

import com.kace.k1mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.assets.Screens;

/** J51: the monitoring alerts list, dismissing an alert. */
@RunWith(AppTestRunner.class)
public class AlertsTest {
  @After
  public void tearDown() {
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
  }

  @Test
  public void anAlertDismissedFromTheListLeavesTheServer() throws Exception {
    AlertSummariesActivityMD list = Robolectric.buildActivity(AlertSummariesActivityMD.class).setup().get();
    View message = Screens.waitFor(list, "Drive C: on SRV-FILE01");
    ViewParent row = message.getParent();
    while (((View) row).findViewById(R.id.alert_dismiss) == null) row = row.getParent();
    ((View) row).findViewById(R.id.alert_dismiss).performClick();
    Screens.waitFor(list, "3 items");
  }
}
