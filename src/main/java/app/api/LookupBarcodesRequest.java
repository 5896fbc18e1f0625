/*
 * Looks up each scanned barcode against the asset API and returns the results in a FilterSettings.
 * Asset types are fetched once and reused for every match. Each barcode is queried by its value,
 * and the first matching asset's id is fetched in full as an Asset. The map keeps found assets by
 * raw barcode value in scan order. The tags list keeps values with zero matches. A barcode whose
 * query fails is only logged and appears in neither.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.Asset;
import app.model2.AssetTypeCatalog;
import app.model2.FilterSettings;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import helpers.RequestLogging;
import kotlin.collections.CollectionsKt;

public final class LookupBarcodesRequest extends ApiRequest<FilterSettings> {
    private final List<FilterSettings.FormatValuePair> barcodes;
    private final KaceApiClient client;

    public LookupBarcodesRequest(RequestCallback<FilterSettings> listener, KaceApiClient client, List<FilterSettings.FormatValuePair> barcodes, Class<FilterSettings> clazz) {
        super(clazz, listener);
        this.client = client;
        this.barcodes = barcodes;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient client = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("lookupBarcodes&barcodes=");
        // joinToString with a null transform uses each pair's toString.
        sb.append(CollectionsKt.joinToString(this.barcodes, ",", "", "", -1, "...", null));
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"lookupBarc\u2026rcodes.joinToString(\",\"))");
        return cacheKey;
    }

    @Override
    public FilterSettings loadDataFromNetwork() throws Exception {
        Map<String, Asset> linkedHashMap = new LinkedHashMap<>();
        ArrayList<String> arrayList = new ArrayList<>();
        AssetTypeCatalog fetchAssetTypes = this.client.fetchAssetTypes(false);
        for (FilterSettings.FormatValuePair formatValuePair : this.barcodes) {
            String str = formatValuePair.value;
            // The value is form-encoded as UTF-8 before being placed in the query, while the raw
            // value stays the key of the results.
            String code = URLEncoder.encode(str, "UTF-8");
            KaceApiClient kaceApiClient = this.client;
            StringBuilder sb = new StringBuilder();
            if (Intrinsics.areEqual(formatValuePair.format, "UPC-A")) {
                // matches the code as scanned and with a leading 0
                sb.append("/api/asset/assets?filtering=barcode.barcode_data+in+");
                sb.append(code);
                // For code "12345" the filter becomes "in+12345;012345", because the code is
                // appended once here and again after the branch.
                sb.append(";0");
            } else {
                sb.append("/api/asset/assets?filtering=barcode.barcode_data+eq+");
            }
            sb.append(code);
            Uri uri = kaceApiClient.buildUri2(sb.toString());
            Intrinsics.checkNotNullExpressionValue(uri, "{\n                      \u2026e\")\n                    }");
            HttpResponse hResp = this.client.getHttpClient().get2(uri, null);
            // Failed lookups are logged and skipped, so one bad barcode does not stop the others.
            if (hResp.statusCode != 200 || hResp.json == null) {
                RequestLog log = RequestLog.instance;
                String uri3 = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uri3, "uri.toString()");
                log.logResponse("lookupBarcodes", "get", uri3, hResp);
            } else if (hResp.json.getJSONArray("Assets").length() <= 0) {
                arrayList.add(str);
            } else {
                hResp.json.getJSONArray("Assets").length();
                Object obj = hResp.json.getJSONArray("Assets").getJSONObject(0).get("id");
                // Only an Integer id is used. Any other type leaves this barcode out of both
                // results with nothing logged.
                Integer num = obj instanceof Integer ? (Integer) obj : null;
                if (num != null) {
                    Asset fetchAsset = KaceApiClient.fetchAsset(this.client, num.intValue(), fetchAssetTypes);
                    RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "lookupBarcodes", "get");
                    // A repeated barcode value replaces the earlier entry but keeps its original
                    // position in the map.
                    linkedHashMap.put(str, fetchAsset);
                }
            }
        }
        FilterSettings filterSettings = new FilterSettings();
        filterSettings.attributes = linkedHashMap;
        filterSettings.tags = arrayList;
        return filterSettings;
    }
}
