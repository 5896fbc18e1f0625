/*
 * Robolectric tests for the search screens: a global search for a machine name and a ticket search
 * for a title word. Each test signs in as admin and builds its screen from an intent carrying a
 * "query" extra. It then awaits the texts the matching seed records produce, and tearDown forgets
 * the session after each test.
 */
package com.selnenia.kace.k1mobile.activities.search;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J16: global search lists the tickets and machines that match; a ticket search lists its tickets. */
@RunWith(AppTestRunner.class)
public class SearchGlobalActivityTest {
  @After
  public void tearDown() {
    // Runs after each test, because every test here signs in on its own.
    Session.forget();
  }

  @Test
  public void aSearchListsMatchingTicketsAndMachines() throws Exception {
    Session.login("admin", "admin123");
    Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchGlobalActivity.class)
        .putExtra("query", "LAPTOP-ANN");
    SearchGlobalActivity results = Robolectric.buildActivity(SearchGlobalActivity.class, search).setup().get();
    Screens.await(results, "Laptop does not boot");
    Screens.await(results, "Matches Machines");
    // The whole screen's text is gathered and also used as the assertion message, so a failure
    // shows what was drawn.
    String shown = Screens.texts(results.getWindow().getDecorView());
    // The machine match is expected as one run of texts: the section header, the machine name,
    // then the match label.
    assertTrue(shown, shown.contains("[Devices] [LAPTOP-ANN] [Matches Machines]"));
  }

  @Test
  public void aTicketSearchListsTheMatchingTickets() throws Exception {
    Session.login("admin", "admin123");
    Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchTicketsActivity.class)
        .putExtra("query", "Onboarding");
    SearchTicketsActivity results = Robolectric.buildActivity(SearchTicketsActivity.class, search).setup().get();
    // a row is drawn once the settings of the ticket's queue are in
    Screens.await(results, "Onboarding: create mail account");
    // The ticket row's details line, ticket 7 and its owner's name, which the row draws once the
    // queue's settings arrive.
    Screens.await(results, "7 | Jane Smith");
  }
}
