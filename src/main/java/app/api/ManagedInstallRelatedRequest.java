/*
 * Reuses ListPageRequest for the GET, paging and sorting, and overrides only the search step and
 * the parsing.
 */
package app.api;

import android.net.Uri;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.NodeList;

/** One page of the software license assets (the assets a managed install's software is licensed by); searchString filters by text. */
public final class ManagedInstallRelatedRequest extends ListPageRequest<NodeList> {
    public ManagedInstallRelatedRequest(RequestCallback<NodeList> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<NodeList> resultClass) {
        super(resultClass, callback, client, "getSoftwareLicenseAssets", "/api/asset/assets", offset, limit, searchDomain, searchQuery, sortBy, sortDir);
    }

    @Override
    protected void addSearch(Uri.Builder builder) {
        // The asset-type clause is always sent, so even an empty search stays limited to software
        // license assets.
        String filtering = "asset_type.asset_type_name eq Software License";
        // Only the searchString key adds text, and other keys are dropped. The query "office"
        // gives "asset_type.asset_type_name eq Software License,* co office".
        if ("searchString".equals(this.searchDomain) && this.searchQuery != null && !this.searchQuery.isEmpty()) {
            filtering = filtering + ",* co " + this.searchQuery;
        }
        builder.appendQueryParameter("filtering", filtering);
    }

    @Override
    protected NodeList parse(JSONObject json) throws Exception {
        return JsonParsers.parseAssetPage(json, this.offset, this.client.fetchAssetTypes(false));
    }
}
