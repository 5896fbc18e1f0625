package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.NodeList;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import model.SettingsParserResult;
import request.ApiRequest;

/** One page of the knowledge base articles that match a search, as article items (id, title, category, platform). */
public final class ItemSearchRequest extends ApiRequest<SettingsParserResult> {
    public final KaceApiClient client;
    public final int offset;
    public final int limit;
    public final String searchDomain;
    public final String searchQuery;
    public final String sortBy;
    public final String sortDir;

    public ItemSearchRequest(RequestCallback<SettingsParserResult> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<SettingsParserResult> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.offset = offset;
        this.limit = limit;
        this.searchDomain = searchDomain;
        this.searchQuery = searchQuery;
        this.sortBy = sortBy;
        this.sortDir = sortDir;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("searchKnowledgeBase" + ServerApi.buildListQuery(this.offset, this.limit, this.searchDomain, this.searchQuery, this.sortBy, this.sortDir));
    }

    @Override
    public SettingsParserResult loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath("/api/knowledge/articles");
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.TRUE);
        this.client.addShapingParameter(builder, this.searchDomain, this.searchQuery, Boolean.TRUE);
        this.client.addSortingParameter(builder, this.sortBy, this.sortDir);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "searchKnowledgeBase", "get");
            SettingsParserResult page = new SettingsParserResult();
            page.offset = this.offset;
            org.json.JSONArray articles = response.json.optJSONArray("Articles");
            for (int i = 0; articles != null && i < articles.length(); i++) {
                org.json.JSONObject json = articles.getJSONObject(i);
                app.model2.KnowledgeBaseArticle article = new app.model2.KnowledgeBaseArticle();
                article.id = json.optLong("id", -1);
                article.title = json.optString("title", "");
                article.displayName = article.title;
                article.category = json.optString("category", "");
                article.platform = json.optString("platform", "");
                page.items.add(article);
            }
            page.total = response.json.optInt("Count", page.items.size());
            return page;
        }
        RequestLog.instance.logResponse("searchKnowledgeBase", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
