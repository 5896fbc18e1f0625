/*
 * Drives ticket screens after an admin sign-in and checks how a ticket leads to related records:
 * the referring-tickets list, a single see-also ticket, a knowledge-base article taken as the
 * resolution, the asset and machine, the asset-info screen and the parent ticket. Each test opens
 * a ticket with ExistingTicketActivityTest.open, taps one of its views, and reads the intent that
 * the shadow activity recorded. Where the next screen matters, the test builds it from that intent
 * with Robolectric.buildActivity. Screens.idleUntil polls until content that loads asynchronously
 * has appeared, and only then do the assertions run.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;
import testing.sd.Texts;

/** J31 related tickets, J32 a knowledge-base article as resolution, J34 a ticket's asset. */
@RunWith(AppTestRunner.class)
public class TicketRelationsTest {
  /**
   * Runs before every test, so each test starts signed in as the admin account that the ticket
   * screens load their data through.
   */
  @Before
  public void signIn() throws Exception {
    Session.login("admin", "admin123");
  }

  @Test
  public void theReferringTicketsAreListed() throws Exception {
    ExistingTicketActivity ticket = ExistingTicketActivityTest.open(2);
    ticket.findViewById(R.id.ticketReferrersItem).performClick();
    // getNextStartedActivity removes and returns the intent that the tap recorded, and the test
    // builds the list screen from it.
    Intent list = shadowOf(ticket).getNextStartedActivity();
    assertEquals(RelatedTicketsMasterDetailActivity.class.getName(), list.getComponent().getClassName());

    View shown = Robolectric.buildActivity(RelatedTicketsMasterDetailActivity.class, list).setup().get()
        .getWindow().getDecorView();
    // Titles arrive asynchronously; waiting for a count of exactly two makes the count part of the
    // check, and the assertion below only checks that one known title is present.
    Screens.idleUntil(() -> Texts.of(shown, R.id.tickettitle).size() == 2);
    assertTrue(Texts.of(shown, R.id.tickettitle).contains("Replace keyboard"));
  }

  @Test
  public void aSingleSeeAlsoTicketOpensDirectly() throws Exception {
    // When the see-also list holds one ticket, the tap opens that ticket directly in
    // ExistingTicketActivity rather than a list, passing its id as the EntityID extra.
    ExistingTicketActivity ticket = ExistingTicketActivityTest.open(1);
    ticket.findViewById(R.id.ticketSeeAlsoItem).performClick();
    Intent next = shadowOf(ticket).getNextStartedActivity();
    assertEquals(ExistingTicketActivity.class.getName(), next.getComponent().getClassName());
    // getLongExtra returns the default 0 when the extra is absent, so a missing id shows up as a
    // mismatch with 2 instead of an exception.
    assertEquals(2, next.getLongExtra("EntityID", 0));
  }

  @Test
  public void anArticleChosenAsResolutionIsSaved() throws Exception {
    ExistingTicketActivity ticket = ExistingTicketActivityTest.open(2);
    ticket.findViewById(R.id.ticketRelatedNorraLio).performClick();
    // The article list is started for a result, so the same request intent is used later when the
    // ticket receives the chosen article.
    ShadowActivity.IntentForResult pick = shadowOf(ticket).getNextStartedActivityForResult();

    RelatedKnowledgeBaseArticlesMasterDetailActivity articles = Robolectric
        .buildActivity(RelatedKnowledgeBaseArticlesMasterDetailActivity.class, pick.intent).setup().get();
    Screens.tapRow(articles, "How to connect to the VPN");
    // The row tap fills selectedArticle asynchronously, and the set-resolution menu item is only
    // clicked once it is set.
    Screens.idleUntil(() -> articles.selectedArticle != null);
    shadowOf(articles).clickMenuItem(R.id.menu_set_resolution);
    ShadowActivity chosen = shadowOf(articles);
    assertEquals(Activity.RESULT_OK, chosen.getResultCode());

    // Robolectric does not pass results between activities, so the result code and result intent
    // recorded on the article screen are handed to the ticket by hand.
    shadowOf(ticket).receiveResult(pick.intent, chosen.getResultCode(), chosen.getResultIntent());
    ExistingTicketActivityTest.save(ticket);
    // Ticket 2 is opened again after saving, and its resolution must hold text from the chosen
    // article.
    assertTrue(ExistingTicketActivityTest.open(2).viewState.currentTicket.resolution.contains("Open the VPN client"));
  }

  @Test
  public void theTicketsAssetAndMachineOpen() throws Exception {
    ExistingTicketActivity ticket = ExistingTicketActivityTest.open(1);
    // The tap goes to the image inside the asset row, not to the row itself; the asset image opens
    // AssetActivity for asset 3, and the machine image below opens MachineActivity for machine 1.
    ticket.findViewById(R.id.ticketAssetItem).findViewById(R.id.image).performClick();
    Intent next = shadowOf(ticket).getNextStartedActivity();
    assertEquals(AssetActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(3, next.getLongExtra("EntityID", 0));

    ticket.findViewById(R.id.ticketMachineItem).findViewById(R.id.image).performClick();
    next = shadowOf(ticket).getNextStartedActivity();
    assertEquals(MachineActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(1, next.getLongExtra("EntityID", 0));
  }

  /** Older appliances open TicketAssetInfoActivity instead: the asset and its open tickets. */
  @Test
  public void theAssetInfoCountsItsOpenTickets() throws Exception {
    // The screen reads its extras under keys prefixed with its own class name, so each key is
    // built from that name.
    String key = TicketAssetInfoActivity.class.getName();
    Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TicketAssetInfoActivity.class)
        .putExtra(key + ".ASSET_ID", 3L).putExtra(key + ".ASSET_NAME", "LAPTOP-ANN")
        .putExtra(key + ".TICKET_NUMBER", "TICK:0001");
    TicketAssetInfoActivity info = Robolectric.buildActivity(TicketAssetInfoActivity.class, intent).setup().get();
    // Both counters are read only once they are enabled; the expected values are one open ticket
    // and two in the history.
    Screens.idleUntil(() -> info.mOpenTickets.isEnabled() && info.mTicketHistory.isEnabled());
    assertEquals("1", info.mOpenTickets.getValue());
    assertEquals("2", info.mTicketHistory.getValue());
  }

  @Test
  public void theParentTicketOpens() throws Exception {
    // Ticket 7's parent row starts ExistingTicketActivity with EntityID 6, and the screen built
    // from that intent must show the parent's title.
    ExistingTicketActivity child = ExistingTicketActivityTest.open(7);
    child.findViewById(R.id.ticketParentItem).performClick();
    Intent next = shadowOf(child).getNextStartedActivity();
    assertEquals(6, next.getLongExtra("EntityID", 0));

    ExistingTicketActivity parent = Robolectric.buildActivity(ExistingTicketActivity.class, next).setup().get();
    Screens.await(parent, "Onboarding: new sales hire");
  }
}
