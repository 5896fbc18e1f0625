/*
 * Lists knowledge base articles so the user can pick one to attach to a ticket, then passes the
 * pick back to this screen's own caller. Tapping a row opens RelatedKnowledgeBaseArticleActivity
 * for a result with request code 1, passing the row's id, key and the originating ticket id. When
 * that screen returns RESULT_OK, onActivityResult copies the chosen article id and note into this
 * screen's result and finishes. requestArticles passes the paging and search values unchanged to
 * the session store.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.servicedesk.base.SingleListActivity;
import app.callback.RequestCallback;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.ConfigEntry;
import app.model2.ItemList;
import request.ApiRequest;

public class RelatedKnowledgeBaseArticlesActivity extends SingleListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.find_related_articles);

        // Each entity passed to this binder is cast to ConfigEntry, so the list must hold only
        // ConfigEntry items or the cast throws.
        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity baseEntity, View view) {
                final ConfigEntry entry = (ConfigEntry) baseEntity;

                final Intent intent = new Intent(RelatedKnowledgeBaseArticlesActivity.this,
                        RelatedKnowledgeBaseArticleActivity.class);

                intent.putExtra("EntityID", entry.id);
                intent.putExtra("EntityName", entry.key);
                // This passes on the originating ticket id this screen received, or -1 when it was
                // started without one.
                intent.putExtra("OriginatingTicket",
                        RelatedKnowledgeBaseArticlesActivity.this.getIntent().getLongExtra("OriginatingTicket", -1));
                // Request code 1 is the value onActivityResult matches when it passes the choice
                // back.
                startActivityForResult(intent, 1);
            }

        };
    }


    @Override
    public ApiRequest<ItemList> requestArticles(int page, int limit, String sortBy,
                                                String query, String responseDate, String domain, Boolean virtual,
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                // Any result code other than RESULT_OK, such as the cancel result from a back
                // press, leaves this list open.
                switch (resultCode) {
                    case RESULT_OK: {
                        final Intent intent = new Intent();
                        // If the detail screen left out the id, -1 is passed on; a missing note
                        // becomes null.
                        intent.putExtra("ChosenArticleID", data.getLongExtra("ChosenArticleID", -1));
                        intent.putExtra("ChosenArticleNote", data.getStringExtra("ChosenArticleNote"));
                        // The original extras are added last, so an incoming extra with the same
                        // key overwrites the chosen id or note.
                        intent.putExtras(getIntent());
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        break;
                    }
                }
                break;
            }
        }
    }
}
