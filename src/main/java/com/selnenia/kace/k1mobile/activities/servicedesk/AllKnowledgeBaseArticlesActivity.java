package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;

import app.callback.RequestCallback;
import app.model2.ItemList;
import app.servicedesk.base.SingleListActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

/**
 * Activity that contains the list of knowledge base articles. Normal articles will be shown unless the 'popular' flag is set true,
 * in which case only five articles are requested.
 * This class controls:
 * - Setting the title of the action bar based on what is shown (normal/popular)
 */
public class AllKnowledgeBaseArticlesActivity extends SingleListActivity {

    public static final int ALL_ARTICLES_MODE;

    static {
        ALL_ARTICLES_MODE = 0;
    }

    /**
     * The page size depends on the "popular" intent extra rather than the popular argument, which
     * is passed on unchanged.
     */
    @Override
    public ApiRequest<ItemList> requestArticles(int offset, int limit, String filter, String sort, String sortField, String query, Boolean popular, RequestCallback<ItemList> listener) {
        if (getIntent().getBooleanExtra("popular", false)) {
            // Popular mode always asks for 5 articles, whatever limit the caller gave.
            limit = 5;
        }
        return K1MobileApplication.sessionStore.getItems(offset, limit, filter, sort, sortField, query, popular, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title follows the same "popular" extra, so the heading matches the shorter list.
        setTitle(getIntent().getBooleanExtra("popular", false) ? R.string.knowledge_base_popular_articles_activity_title :
                R.string.knowledge_base_articles_activity_title);
    }
}
