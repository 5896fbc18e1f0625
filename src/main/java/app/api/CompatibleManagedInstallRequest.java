/*
 * Fetches one page of managed installs for an operating system, choosing between two endpoints by
 * the shared dataStore's retries value; 16 or more selects the newer one. The flag chosen in
 * loadDataFromNetwork decides which query parameters are added. The same flag is passed to the
 * paging helper and to the shared page fetcher, which makes the HTTP call and parses the result.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONException;

import app.callback.RequestCallback;
import app.model2.SoftwareResponse;
import app.error.RequestException;
import request.ApiRequest;

/*
 * Fetches managed installs compatible with an operating system, using the
 * managed-install API on version 16 and later servers.
 */
public final class CompatibleManagedInstallRequest extends ApiRequest {
  public final KaceApiClient apiClient;
  public final String osName;
  public final int page;
  public final int pageSize;
  public final String shapingKey;
  public final String sortBy;
  public final String sortDir;

  public CompatibleManagedInstallRequest(RequestCallback<SoftwareResponse> callback, KaceApiClient apiClient, int page, int pageSize, String shapingKey, String osName, String sortBy, String sortDir, Class<SoftwareResponse> resultClass) {
    super(resultClass, callback);
    this.apiClient = apiClient;
    this.page = page;
    this.pageSize = pageSize;
    this.shapingKey = shapingKey;
    this.osName = osName;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
  }

  /**
   * The key is the operation name followed by the list query built from page, size, shaping key,
   * OS name and sort; it does not record which endpoint will be used.
   */
  @Override
  public String createCacheKey() {
    StringBuilder builder = new StringBuilder();
    
String part = "getCompatibleManagedInstallSummaries";
    StringBuilder appended = builder.append(part);
    part = ServerApi.buildListQuery(this.page, this.pageSize, this.shapingKey, this.osName, this.sortBy, this.sortDir);
    appended.append(part);
    part= builder.toString();
    return this.apiClient.shortenCacheKey(part);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    boolean newApi;
    if (K1MobileApplication.dataStore.retries >= 16) {
      newApi = true;
    }
    else
    newApi = false;

    String path =newApi?"/api/managed_install/managed_installs":"/api/mi";

    Uri.Builder builder = this.apiClient.buildPath(path);

    KaceApiClient client = this.apiClient;
    // Newer endpoint: a fixed shaping string is sent in place of shapingKey, and sorting uses the
    // single sorting parameter.
    if (newApi) {
      client.appendParam(builder, "shaping", "managed_install limited,software extended");
      this.apiClient.addSortingParameter(builder, this.sortBy, this.sortDir);
    }
    else
    {
      // Older endpoint: separate sort parameters, the os_name filter, and shaping derived from
      // shapingKey and osName.
      this.apiClient.addSortParameters(builder, this.sortBy, this.sortDir);
      this.apiClient.appendParam(builder, "os_name", this.osName);
      this.apiClient.addShapingParameter(builder, this.shapingKey, this.osName, newApi);
    }

    // Paging is appended after the branch-specific parameters on both endpoints, with the same
    // flag passed on.
    this.apiClient.appendPaging(builder, this.page, this.pageSize, newApi);
    client = this.apiClient;
    // The operation name given here is the same string used as the cache-key prefix.
    return KaceApiClient.fetchItemsPage(client, builder, newApi, this.page, "getCompatibleManagedInstallSummaries");
  }
}
