/*
 * Posts the ids in notificationIds to the delete endpoint as a JSON object under the
 * NotificationIDs key. On success it logs the request URI and returns Unit. On an error response
 * it logs the response and throws the resulting HttpException.
 */
package notifications;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;


import java.util.List;

import org.json.JSONObject;



/**
 * HTTP Task for deleting user notifications
 */
public final class DeleteUserNotificationsTask extends RequestTask {
  /**
   * Callers assign this before the task runs. It starts as an empty list rather than null.
   */
  public List<String> notificationIds = CollectionsKt.emptyList();

  @Override
  public Object parse(NetworkTaskRunner runner) {
    try {
      Uri uri = runner.getUriBuilder("/api/user_notifications/notification_controller/delete")
          .build();

      JSONObject requestBody = new JSONObject(MapsKt.mapOf(
          new Pair<>("NotificationIDs", notificationIds)
      ));

      HttpResponse response = runner.postRequest(uri, requestBody);

      // A null result means the response was accepted. Otherwise the HttpException carries the
      // response that is logged next.
      HttpException exception = toException(response, true);

      if (exception == null) {
        RequestLog.instance.logRequest("DeleteUserNotificationsTask", "post", uri.toString());
      } else {
        RequestLog.instance
            .logResponse("DeleteUserNotificationsTask", "post", uri.toString(), exception.response);
        throw exception;
      }
      // Unit.INSTANCE marks completion with no payload.
      return Unit.INSTANCE;
    } catch (Throwable thrown) {
      // Any failure, checked or not, leaves through sneakyThrow unwrapped, so callers see the
      // original exception type.
      throw sneakyThrow(thrown);
    }
  }

  public DeleteUserNotificationsTask() {
    super(null, 1);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the throwable is rethrown as it is and the method never
    // returns normally.
    throw (T) thrown;
  }
}
