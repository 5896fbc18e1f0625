/*
 * Shows a searchable article list beside a detail pane and lets the user send the selected article
 * back to the caller, either as a comment or as a resolution. loadArticle wraps the base loader so
 * that each successful load stores the article in selectedArticle and refreshes the comment item's
 * visibility. onCreateOptionsMenu fetches both menu items, and onOptionsItemSelected builds the
 * result intent from selectedArticle. The menus for the list and detail panes are set in onCreate
 * and again in updateMenus.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.servicedesk.base.ArticleMasterDetailActivity;
import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ItemList;
import app.model2.KnowledgeBaseArticle;
import request.ApiRequest;

public class RelatedKnowledgeBaseArticlesMasterDetailActivity extends ArticleMasterDetailActivity {

    /**
     * Both menu items are null until onCreateOptionsMenu runs, and stay null if the current menu
     * lacks them.
     */
    public MenuItem addCommentItem;
    public MenuItem setResolutionItem;
    /**
     * Set only by a successful article load. Until then, the menu actions return true without
     * producing a result.
     */
    public KnowledgeBaseArticle selectedArticle;

    @Override
    public ApiRequest<ItemList> requestArticles(int page,
                                              int limit,
                                              String sortBy,
                                              String query,
                                              String responseDate,
                                              String domain,
                                              Boolean virtual,
                                              RequestCallback<ItemList> listener) {
        return K1MobileApplication.sessionStore.getItems(
                page,
                limit,
                sortBy,
                query,
                responseDate,
                domain,
                virtual,
                listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenus(R.menu.activity_list, R.menu.activity_related_knowledge_base_article);
        setTitle(R.string.find_related_articles);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        addCommentItem = menu.findItem(R.id.menu_add_comment);
        setResolutionItem = menu.findItem(R.id.menu_set_resolution);
        // Only the comment item is shown or hidden here, following whether the detail pane is
        // showing.
        if (addCommentItem != null) {
            addCommentItem.setVisible(detailVisible);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_add_comment || itemId == R.id.menu_set_resolution) {
            // Without a loaded article and the shared data store nothing is sent, but the item is
            // still reported as handled.
            if (selectedArticle != null && K1MobileApplication.dataStore != null) {
                final Intent intent = new Intent();
                intent.putExtra("ChosenArticleID", selectedArticle.id);
                // The preferred note is used only when it is set and the data store's retries
                // count is below 13; otherwise the plain note is sent. For example, with a
                // preferred note, a retries count of 12 sends the preferred note and 13 sends the
                // plain note.
                if (selectedArticle.preferredNote != null && K1MobileApplication.dataStore.retries < 13) {
                    intent.putExtra("ChosenArticleNote", selectedArticle.preferredNote);
                } else {
                    intent.putExtra("ChosenArticleNote", selectedArticle.note);
                }
                // Tells the caller which of the two menu items was used, as either comment or
                // resolution.
                String action = itemId == R.id.menu_add_comment ? "comment" : "resolution";
                intent.putExtra("ArticleAction", action);
                // The original extras are added after the chosen values, so an incoming extra with
                // the same key replaces them.
                intent.putExtras(getIntent());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadArticle(Long articleId, final RequestCallback<KnowledgeBaseArticle> listener) {
        // The override stores the article before calling super.onSuccess, so any code reached from
        // that call already sees selectedArticle set.
        super.loadArticle(articleId, new FragmentRequestCallback(this, 2, listener) {
            @Override
            public void onSuccess(Object result) {
                KnowledgeBaseArticle article = (KnowledgeBaseArticle) result;
                selectedArticle = article;
                super.onSuccess(article);
                // The visibility update comes after super.onSuccess, so it reads detailVisible as
                // that call left it.
                if (addCommentItem != null) {
                    addCommentItem.setVisible(detailVisible);
                }
            }
        });
    }

    @Override
    public void updateMenus() {
        // Reapplies the same list and detail menu pair given in onCreate.
        setMenus(R.menu.activity_list, R.menu.activity_related_knowledge_base_article);
    }
}
