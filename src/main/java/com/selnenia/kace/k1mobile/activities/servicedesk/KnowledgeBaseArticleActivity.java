/*
 * Loads one service desk knowledge base article by id, sends the request through the spice
 * manager, and shows it in the article fragment. On success, the subtitle shows the article's
 * title before the result is passed on to the host's callback; onArticleLoaded is then called as
 * an empty hook that subclasses can override. Load failures show an error dialog.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;

import app.model2.KnowledgeBaseArticle;

import request.ApiRequest;

import app.ui.AbstractEntityFragment;

/**
 * Displays an article in the Service Desk Knowledge base
 *
 */
public class KnowledgeBaseArticleActivity extends EntityActivity<KnowledgeBaseArticle, AbstractEntityFragment.EntityHost> {
    @Override
    public void loadEntity(Long id, final RequestCallback<KnowledgeBaseArticle> callback) {
        FragmentRequestCallback handler = new FragmentRequestCallback<KnowledgeBaseArticle>(this, 2, callback) {
            @Override
            public void onSuccess(KnowledgeBaseArticle result) {
                KnowledgeBaseArticle article = result;
                setSubtitleVisibility(View.VISIBLE);
                setCountText(article.title);
                // The base callback is called after the subtitle is set, and onArticleLoaded only
                // after both.
                super.onSuccess(article);
                onArticleLoaded();
            }
        };

        ApiRequest request = K1MobileApplication.sessionStore.getKnowledgeBaseArticle(id, handler);
        // The request's own cache key serves as the task key.
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1, handler);
    }

    public void onArticleLoaded() {
    }

    @Override
    public AbstractEntityFragment<KnowledgeBaseArticle, AbstractEntityFragment.EntityHost> createFragment() {
        return new KnowledgeBaseArticleFragment();
    }

    @Override
    public boolean handleError(Throwable e) {
        showErrorDialog(R.string.error, R.string.error_loading_kbarticle, android.R.string.ok, e, false);
        return false;
    }
}
