/*
 * Fetches the user's notifications with a GET request. It logs the request on success, or logs the
 * response and throws on an error. It then reads the UserNotifications array from the JSON body.
 * Each element is cast to JSONObject and mapped through NotificationParser, and the records are
 * returned in array order.
 */
package notifications;

import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class GetUserNotificationsTask extends RequestTask {

  @Override
  public Object parse(NetworkTaskRunner runner) {
    try {
      NotificationParser parser = NotificationParser.INSTANCE;

      Uri.Builder builder = runner.getUriBuilder("/api/user_notifications/notifications");

      // This Uri is used only for logging, and the request below builds a second Uri from the same
      // builder.
      Uri uri = builder.build();

      HttpResponse response = runner.getRequest(builder.build());

      HttpException exception = toException(response, true);

      if (exception == null) {
        RequestLog.instance.logRequest("getUserNotificationsList", "get", uri.toString());
      } else {
        RequestLog.instance.logResponse("getUserNotificationsList", "get", uri.toString(), exception.response);
        throw exception;
      }

      // getJSONArray throws if the key is missing or its value is not an array, and that exception
      // is rethrown as it is.
      JSONArray jsonArray = response.json.getJSONArray("UserNotifications");

      List<JSONObject> list = new ArrayList<>();

      int length = jsonArray.length();
      for (int i = 0; i < length; ++i) {
        // An element that is not a JSON object fails this cast with ClassCastException.
        list.add((JSONObject) jsonArray.get(i));
      }

      // Capacity is the list's size, because the default of 10 applies only to iterables that are
      // not collections.
      List<Object> namedList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

      for (JSONObject notificationJson : list) {
        namedList.add(parser.invoke(notificationJson));
      }

      return namedList;
    } catch (Throwable thrown) {
      // JSON and HTTP failures escape unwrapped, so callers catch their original types.
      throw sneakyThrow(thrown);
    }
  }

  public GetUserNotificationsTask() {
    super(null, 1);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
