package app.api;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.NodeList;
import model.SettingsParserResult;

/** One page of assets as plain items; the search key and value go as given (for example filtering = "id in 1;2", or searchString = text). */
public final class ItemsPageRequest extends ListPageRequest<SettingsParserResult> {
    public ItemsPageRequest(RequestCallback<SettingsParserResult> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<SettingsParserResult> resultClass) {
        super(resultClass, callback, client, "getAssetsPage", "/api/asset/assets", offset, limit, searchDomain, searchQuery, sortBy, sortDir);
    }

    @Override
    protected SettingsParserResult parse(JSONObject json) throws Exception {
        NodeList assets = JsonParsers.parseAssetPage(json, this.offset, this.client.fetchAssetTypes(false));
        SettingsParserResult page = new SettingsParserResult();
        page.offset = assets.offset;
        page.total = assets.total;
        page.items.addAll(assets.items);
        return page;
    }
}
