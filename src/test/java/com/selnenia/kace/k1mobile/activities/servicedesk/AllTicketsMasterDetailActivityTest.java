package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kace.k1mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.sd.Wait;
import testing.Session;
import testing.sd.Texts;

/** J18: the open tickets of all queues, listed from the server. */
@RunWith(AppTestRunner.class)
public class AllTicketsMasterDetailActivityTest {
  @Test
  public void listsTheOpenTicketsOfTheServer() throws Exception {
    Session.login("admin", "admin123");
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    View shown = screen.getWindow().getDecorView();
    Wait.until(() -> !Texts.of(shown, R.id.tickettitle).isEmpty(), 20000);
    // Only the rows that fit on the screen are drawn.
    assertTrue(Texts.of(shown, R.id.tickettitle).contains("Onboarding: create mail account"));
  }
}
