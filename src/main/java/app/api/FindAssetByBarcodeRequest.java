/*
 * Looks up an asset by barcode and returns the first match, or null. loadDataFromNetwork escapes
 * the barcode, builds an eq or in filter depending on multiple, and runs one GET. When the matched
 * asset's type has barcode tags, its barcodes are fetched and, with saveBarcodes set, each is
 * written back through client.updateBarcode.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.ticket.support.RequestLog;
import app.model2.Asset;
import app.model2.AssetTypeCatalog;
import app.net.HttpResponse;
import org.json.JSONException;
import request.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import helpers.RequestLogging;
import kotlin.text.StringsKt;

public final class FindAssetByBarcodeRequest extends ApiRequest {
  public final KaceApiClient client;

  public final String barcode;

  public final boolean multiple;

  public final boolean saveBarcodes;

  @Override
  public Object loadDataFromNetwork() throws Exception {
    Uri uri;

    // Commas become backslash-comma before UTF-8 URL encoding, so "A,B" turns into "A\,B" and then
    // "A%5C%2CB".
    String escapedBarcode = URLEncoder.encode(StringsKt.replace(barcode, ",", "\\,", false),
        "UTF-8");

    if (multiple) {
      // The in filter value is the escaped barcode, the text ";0", then the escaped barcode again.
      uri = client.buildUri2("/api/asset/assets?filtering=barcode.barcode_data+in+"
                             + escapedBarcode
                             + ";0"
                             + escapedBarcode);
    } else {
      uri = client.buildUri2("/api/asset/assets?filtering=barcode.barcode_data+eq+"
                                + escapedBarcode);
    }

    HttpResponse res = client.getHttpClient().get2(uri, null);
    Asset asset = null;

    // A non-200 status or missing body is only logged; nothing is thrown and null is returned, as
    // with an empty "Assets" array.
    if (res.statusCode == 200 && res.json != null) {


      if (res.json.getJSONArray("Assets").length() > 0) {

        res.json.getJSONArray("Assets").length();

        // Take the first matching asset
        AssetTypeCatalog assetTypes = client.fetchAssetTypes(false);
        asset = Asset.AssetFactory.fromJson(res.json.getJSONArray("Assets").getJSONObject(0),
                                       assetTypes);

        RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "findAssetByBarcode", "get");

        // A null asset type skips the barcode fetch.
        if (asset.assetType != null ? asset.assetType.hasBarcodeTags() : false) {
          asset.barcodes.addAll(client.fetchBarcodes(asset.id));

          // Every entry in asset.barcodes after the append is sent to updateBarcode with the
          // asset's id.
          if (saveBarcodes && asset.barcodes.size() > 0) {
            for (int i = 0; i < asset.barcodes.size(); ++i) {
              client.updateBarcode(asset.barcodes.get(i), asset.id);
            }
          }
        }
      }
    } else {
      RequestLog.instance.logResponse("findAssetByBarcode", "get", uri.toString(), res);
    }

    return asset;
  }


  // Constructor
  public FindAssetByBarcodeRequest(RequestCallback<Asset> callback, KaceApiClient client,
                                   String barcode, boolean multiple, boolean saveBarcodes,
                                   Class<Asset> type) {
    super(type, callback);
    this.client = client;
    this.barcode = barcode;
    this.multiple = multiple;
    this.saveBarcodes = saveBarcodes;
  }

  @Override
  public String createCacheKey() {
    // The key holds only the barcode, so requests that differ only in multiple or saveBarcodes map
    // to the same key.
    return client.shortenCacheKey("findAssetByBarcode&barcode=" + barcode);
  }

}
