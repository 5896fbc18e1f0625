/*
 * Lists knowledge base articles beside an article detail pane. A single intent flag, "popular",
 * controls both the title resource chosen in onCreate and the page size used by requestArticles.
 * Every other argument goes to the session store's item lookup unchanged.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;

import app.callback.RequestCallback;
import app.model2.ItemList;
import app.servicedesk.base.ArticleMasterDetailActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

/**
 * Activity that contains list of knowledge base articles with an article detail to the side.
 */
public class AllKnowledgeBaseArticlesMasterDetailActivity extends ArticleMasterDetailActivity {

    public static final int ARTICLES_MD_MODE;

    static {
        ARTICLES_MD_MODE = 0;
    }

    @Override
    public ApiRequest<ItemList> requestArticles(int offset, int limit, String filter, String sort, String sortField, String query, Boolean popular, RequestCallback<ItemList> listener) {
        // When "popular" is set, any requested page size is replaced by 5, so a limit of 25
        // becomes 5. The offset stays as given, and the popular parameter is forwarded as
        // received, independent of the flag.
        if (getIntent().getBooleanExtra("popular", false)) {
            limit = 5;
        }
        return K1MobileApplication.sessionStore.getItems(offset, limit, filter, sort, sortField, query, popular, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(getIntent().getBooleanExtra("popular", false) ? R.string.knowledge_base_popular_articles_activity_title :
                R.string.knowledge_base_articles_activity_title);
    }
}
