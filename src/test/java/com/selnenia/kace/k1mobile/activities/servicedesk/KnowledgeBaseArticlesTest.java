/*
 * Robolectric tests for the knowledge-base screens: the article list, a search typed into the
 * list's search view, and one article opened by id. Each test signs in as admin first. The list
 * and search tests find titles through Screens and Texts; the article test waits for the article's
 * name in the kbName view.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;


import com.kace.k1mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;
import testing.sd.Texts;

/** J35: the knowledge-base articles listed from the server, and one article read. */
@RunWith(AppTestRunner.class)
public class KnowledgeBaseArticlesTest {
  @Before
  public void signIn() throws Exception {
    Session.login("admin", "admin123");
  }

  @Test
  public void listsTheArticles() throws Exception {
    View shown = Robolectric.buildActivity(AllKnowledgeBaseArticlesMasterDetailActivity.class)
        .setup().get().getWindow().getDecorView();
    // Waits until at least one kbTitle view shows text, so the contains check runs against drawn
    // rows.
    Screens.idleUntil(() -> !Texts.of(shown, R.id.kbTitle).isEmpty());
    assertTrue(Texts.of(shown, R.id.kbTitle).contains("Resetting your password"));
  }

  @Test
  public void aSearchListsOnlyTheMatchingArticles() throws Exception {
    AllKnowledgeBaseArticlesMasterDetailActivity list =
        Robolectric.buildActivity(AllKnowledgeBaseArticlesMasterDetailActivity.class).setup().get();
    Screens.await(list, "Resetting your password");
    MenuItem search = shadowOf(list).getOptionsMenu().findItem(R.id.menu_search);
    // The action view is expanded first so its SearchView exists before the query is set.
    search.expandActionView();
    ((SearchView) search.getActionView()).setQuery("printer", true); // typed and submitted
    View shown = list.getWindow().getDecorView();
    // Waits for both conditions together: the match drawn and the non-matching article gone.
    // Checking only the match could pass while the unfiltered list is still shown.
    Screens.idleUntil(() -> Screens.find(shown, "Printer shows offline") != null
        && Screens.find(shown, "Resetting your password") == null);
  }

  @Test
  public void readsAnArticle() throws Exception {
    // The id goes in as a long under "EntityID", the same key and type the ticket screen takes.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeBaseArticleActivity.class)
        .putExtra("EntityID", 1L);
    View shown = Robolectric.buildActivity(KnowledgeBaseArticleActivity.class, intent).setup().get()
        .getWindow().getDecorView();
    Screens.idleUntil(() -> Texts.of(shown, R.id.kbName).contains("How to connect to the VPN"));
  }
}
