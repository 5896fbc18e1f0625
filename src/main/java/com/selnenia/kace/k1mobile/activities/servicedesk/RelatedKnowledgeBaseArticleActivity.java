/*
 * Shows one knowledge base article, reusing the parent article activity for loading, and adds a
 * menu action that returns the article to the caller. The menu item is created in
 * onCreateOptionsMenu. Its visibility is set again once the article loads, so it shows only while
 * an article entity is present. Choosing it packs the article id and note into a result intent and
 * closes the screen.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.kace.k1mobile.R;

import app.model2.KnowledgeBaseArticle;

/**
 * <p>
 * Shows a related knowledge base article and lets the user choose it for the originating ticket.
 * </p>
 */

public class RelatedKnowledgeBaseArticleActivity extends KnowledgeBaseArticleActivity {

    public MenuItem addCommentItem;

    @Override
    public void onArticleLoaded() {
        // addCommentItem is assigned only in onCreateOptionsMenu, so this callback assumes the
        // options menu already exists.
        if (entity != null) {
            addCommentItem.setVisible(true);
        } else {
            addCommentItem.setVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_related_knowledge_base_article, menu);
        addCommentItem = menu.findItem(R.id.menu_add_comment);
        addCommentItem.setVisible(entity != null);
        super.onCreateOptionsMenu(menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_comment) {
            final Intent intent = new Intent();
            intent.putExtra("ChosenArticleID", entityId);
            // The article's preferred note is sent, or its plain note when the preferred note is
            // null.
            intent.putExtra("ChosenArticleNote", ((KnowledgeBaseArticle) entity).preferredNote != null ?
                    ((KnowledgeBaseArticle) entity).preferredNote : ((KnowledgeBaseArticle) entity).note);
            // All extras this screen was started with are copied into the result after the values
            // above. An incoming extra with the same key replaces the value set here.
            intent.putExtras(getIntent());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        // The base handler still runs after finish(), so any handling it has for this item also
        // applies.
        return super.onOptionsItemSelected(item);
    }

}
