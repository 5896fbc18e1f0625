package app.servicedesk.base;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleListFragment;
import com.kace.k1mobile.R;

import activity.AbstractMasterDetailActivity;
import app.callback.FragmentRequestCallback;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.ConfigEntry;
import app.model2.ItemList;
import app.model2.KnowledgeBaseArticle;
import app.paging.Page;
import app.ui.AbstractEntityFragment;
import app.ui.AbstractEntityListFragment;
import request.ApiRequest;

/**
 * Knowledge base articles in a list with the selected article beside it (or over it on small
 * screens). Subclasses say how a page of articles is requested and which menus show.
 */
public abstract class ArticleMasterDetailActivity
        extends AbstractMasterDetailActivity<ConfigEntry, ItemList, KnowledgeBaseArticle, AbstractEntityFragment.EntityHost> {

    /**
     * True once an article is shown in the detail pane.
     */
    public boolean detailVisible;

    public ArticleMasterDetailActivity() {
        super(ItemList.class);
    }

    /**
     * Builds the request for at most limit articles from offset. The result goes to listener.
     */
    public abstract ApiRequest<ItemList> requestArticles(int offset, int limit, String filter, String sort, String sortField,
                                                         String query, Boolean popular, RequestCallback<ItemList> listener);

    /**
     * Sets the menu of the list and the menu added while an article is shown.
     */
    public final void setMenus(int menuId, int detailMenuId) {
        configureMenu(menuId, detailMenuId);
    }

    /**
     * Applies this screen's menus; subclasses with an article menu override it.
     */
    public void updateMenus() {
        setMenus(R.menu.activity_list, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMenus();
        searchMenuId = R.id.menu_search;
        scrollToTopMenuId = R.id.menu_refresh;
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new KnowledgeBaseArticleListFragment();
    }

    @Override
    public AbstractEntityFragment onCreateEntityFragment() {
        return new KnowledgeBaseArticleFragment();
    }

    @Override
    public void loadPageAsync(int start, int limit, RequestCallback<Page<ConfigEntry>> result) {
        ApiRequest<ItemList> request = requestArticles(start, limit, searchStateKey, getActiveQuery(), getSelectedValue(), getSelectedLabel(),
                getIntent().getBooleanExtra("popular", false), pagedLoader);
        pendingRequestKey = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, pendingRequestKey, 5000, pagedLoader);
    }

    @Override
    public void loadEntityAsync(long entityId, HostedRequestTask<KnowledgeBaseArticle> callback) {
        loadArticle(entityId, callback);
    }

    /**
     * Requests the article with the given id; listener receives it.
     */
    public void loadArticle(Long articleId, RequestCallback<KnowledgeBaseArticle> listener) {
        FragmentRequestCallback<KnowledgeBaseArticle> handler = new FragmentRequestCallback<>(this, 2, listener);
        ApiRequest<KnowledgeBaseArticle> request = K1MobileApplication.sessionStore.getKnowledgeBaseArticle(articleId, handler);
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1, handler);
    }

    @Override
    public void onEntityShown() {
        detailVisible = true;
        invalidateOptionsMenu();
    }
}
