/*
 * Passes the knowledge base path and operation name to ListPageRequest, which builds, sends and
 * checks the GET. Only the JSON answer is handled here, turned into a page of article items.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.model2.KnowledgeBaseArticle;
import model.SettingsParserResult;

/** One page of the knowledge base articles that match a search, as article items (id, title, category, platform). */
public final class ItemSearchRequest extends ListPageRequest<SettingsParserResult> {
    public ItemSearchRequest(RequestCallback<SettingsParserResult> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<SettingsParserResult> resultClass) {
        super(resultClass, callback, client, "searchKnowledgeBase", "/api/knowledge/articles", offset, limit, searchDomain, searchQuery, sortBy, sortDir);
    }

    @Override
    protected SettingsParserResult parse(JSONObject json) throws Exception {
        SettingsParserResult page = new SettingsParserResult();
        // The page records the offset it was requested at.
        page.offset = this.offset;
        JSONArray articles = json.optJSONArray("Articles");
        // A missing "Articles" array gives an empty page rather than an error.
        for (int i = 0; articles != null && i < articles.length(); i++) {
            JSONObject item = articles.getJSONObject(i);
            KnowledgeBaseArticle article = new KnowledgeBaseArticle();
            // Absent fields become id -1 and empty strings, and the title doubles as the display
            // name.
            article.id = item.optLong("id", -1);
            article.title = item.optString("title", "");
            article.displayName = article.title;
            article.category = item.optString("category", "");
            article.platform = item.optString("platform", "");
            page.items.add(article);
        }
        // Without "Count" the total is the number of items parsed, so 12 articles and no Count
        // give total 12.
        page.total = json.optInt("Count", page.items.size());
        return page;
    }
}
