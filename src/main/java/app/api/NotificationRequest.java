/*
 * Loads one alert notification by id and parses it into a ScheduledTask. If the parsed task has no
 * enabled value and the user id is not -1, the user's notification list is fetched. The enabled
 * value is then copied from the entry with the same id. Any response other than a 200 with JSON is
 * logged and raised as a RequestException.
 */
package app.api;

import android.net.Uri;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.ScheduledTask;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.error.RequestException;
import request.ApiRequest;
import helpers.RequestLogging;

/*
 * Fetches a single alert notification. When the notification carries no
 * enabled flag and a user is given, the flag is copied from the matching
 * entry of that user's notification list.
 */
public final class NotificationRequest extends ApiRequest {
  public final KaceApiClient apiClient;
  public final long notificationId;
  /**
   * A value of -1 skips the enabled lookup in loadDataFromNetwork.
   */
  public final long userId;

  public NotificationRequest(RequestCallback<ScheduledTask> callback, KaceApiClient apiClient, long notificationId, long userId, Class<ScheduledTask> resultClass) {
    super(resultClass, callback);
    this.apiClient = apiClient;
    this.notificationId = notificationId;
    this.userId = userId;
  }

  @Override
  public String createCacheKey() {
    // The key holds notificationId and userId.
    String key =  "getNotificationDetail&notificationId=" + this.notificationId + "&userId=" + this.userId;
    return this.apiClient.shortenCacheKey(key);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    ApiClient client = this.apiClient;
    String alertPath = "/v2/alertnotification";
    String apiPath = "/api" + alertPath;
    // For notification id 42, the path becomes /api/v2/alertnotification/42.
    alertPath = apiPath + '/' + this.notificationId;
    Uri uri = client.buildUri2(alertPath);
    HttpResponse response = this.apiClient.getHttpClient().getNoTimeout(uri);
    if (response.statusCode == 200) {
      JSONObject json = response.json;
      if (json != null) {
        ScheduledTask scheduledTask = JsonParsers.parseNotification(json);
        // The extra request happens only when enabled is null; a task that already has a value is
        // returned as parsed.
        if (scheduledTask.enabled == null && this.userId != -1L) {

          for(ScheduledTask task : this.apiClient.getUserNotifications(this.userId).items) {
            // The first entry with a matching id wins; if none matches, enabled stays null and the
            // task is returned below.
            if (task.id == scheduledTask.id) {
              scheduledTask.enabled = task.enabled;

              RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getNotificationForUser", "get");
              return (Object) scheduledTask;
            }
          }
        }

        RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getNotificationForUser", "get");
        return (Object) scheduledTask;
      }
    }

    // Reached both for statuses other than 200 and for a 200 that carries no JSON.
    RequestLog requestLog = RequestLog.instance;
    String url = uri.toString();
    requestLog.logResponse("getNotificationForUser", "get", url, response);
    throw new RequestException(this.apiClient.describeResponseError(response));
  }
}
