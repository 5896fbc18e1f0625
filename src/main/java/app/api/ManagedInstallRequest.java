/*
 * Fetches one page of managed install summaries, switching to the newer endpoint when the shared
 * dataStore's retries value is 16 or more. Shaping, sorting and paging parameters are all built
 * onto one URI builder. The shared page fetcher then makes the request and parses it using the
 * same endpoint flag.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONException;

import app.callback.RequestCallback;
import app.model2.SoftwareResponse;
import app.error.RequestException;
import request.ApiRequest;

/**
 * Retrieves a page of managed install summaries, using the managed-install API
 * on version 16 and later servers and the `/api/mi` endpoint otherwise.
 */
public final class ManagedInstallRequest extends ApiRequest {
  public final KaceApiClient apiClient;
  public final String osName;
  public final int page;
  public final int pageSize;
  public final String shapingKey;
  public final String sortBy;
  public final String sortDir;

  public ManagedInstallRequest(RequestCallback<SoftwareResponse> callback, KaceApiClient apiClient, int pageNumber, int pageSize, String shapingKey, String osName, String sortBy,String sortDir, Class<SoftwareResponse> requestClass) {
    super(requestClass, callback);
    this.apiClient = apiClient;
    this.page = pageNumber;
    this.pageSize = pageSize;
    this.shapingKey = shapingKey;
    this.osName = osName;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
  }

  @Override
  public String createCacheKey() {
    StringBuilder builder = new StringBuilder();
    String part = "getManagedInstallSummaries";
    StringBuilder appended = builder.append(part);
    // The key includes osName and shapingKey but not the chosen endpoint, so the same arguments
    // produce the same key on either endpoint.
    part = ServerApi.buildListQuery(this.page, this.pageSize, this.shapingKey, this.osName, this.sortBy, this.sortDir);
    appended.append(part);
    part = builder.toString();
    return this.apiClient.shortenCacheKey(part);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    boolean newApi;
    if (K1MobileApplication.dataStore.retries >= 16) {
      newApi = true;
    } else {
      newApi = false;
    }

    String path =newApi==true ? "/api/managed_install/managed_installs" : "/api/mi";
    Uri.Builder builder = this.apiClient.buildPath(path);
    KaceApiClient client = this.apiClient;
    // The newer endpoint gets a fixed shaping string and the single sorting parameter; the older
    // one gets the separate sort parameters.
    if (newApi==true) {
      client.appendParam(builder, "shaping", "managed_install limited,software extended");
      this.apiClient.addSortingParameter(builder, this.sortBy, this.sortDir);
    } else {
      this.apiClient.addSortParameters(builder, this.sortBy, this.sortDir);
    }

    // Unlike the compatible-install request, addShapingParameter with shapingKey and osName is
    // called on both endpoints, after paging, and receives the endpoint flag.
    this.apiClient.appendPaging(builder, this.page, this.pageSize, newApi);
    this.apiClient.addShapingParameter(builder, this.shapingKey, this.osName, newApi);
    client = this.apiClient;
    // The operation name matches the cache-key prefix and labels this fetch.
    return KaceApiClient.fetchItemsPage(client, builder, newApi, this.page, "getManagedInstallSummaries");
  }
}
