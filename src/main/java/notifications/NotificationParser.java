/*
 * Singleton function that turns one notification JSON object into a NamedRecord. Keys are first
 * copied into a map under lower-case names, so lookups ignore the server's casing. Each field is
 * then read with a type check and a fallback. notification_type, title, body and notification_id
 * fill name, description, notes and location, defaulting to an empty string when absent or not
 * strings. timestamp fills startDate and new fills active.
 */
package notifications;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import app.model2.NamedRecord;



import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser extends Lambda implements Function1 {
  /**
   * The parser keeps no state, so this one instance serves every call.
   */
  public static final NotificationParser INSTANCE = new NotificationParser();

  @Override
  public Object invoke(Object value) {
    // Any argument that is not a JSONObject fails here with ClassCastException.
    JSONObject json = (JSONObject) value;

    NamedRecord notification = new NamedRecord();

    // Copy all entries, keyed by their lower-case names
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      try {
        // If two keys differ only in case, the later one in iteration order overwrites the
        // earlier.
        map.put(key.toLowerCase(Locale.US), json.get(key));
      } catch (JSONException e) {
        throw sneakyThrow(e);
      }
    }

    Object fieldValue = map.get("notification_type");
    String text;
    // A value of another type, such as a number, counts as absent and gives an empty string.
    if (fieldValue instanceof String) {
      text = (String) fieldValue;
    } else {
      text = null;
    }
    notification.name = text == null ? "" : text;

    fieldValue = map.get("title");
    if (fieldValue instanceof String) {
      text = (String) fieldValue;
    } else {
      text = null;
    }
    notification.description = text == null ? "" : text;

    fieldValue = map.get("body");
    if (fieldValue instanceof String) {
      text = (String) fieldValue;
    } else {
      text = null;
    }
    notification.notes = text == null ? "" : text;

    // A numeric id such as 42 is not a String, so location stays empty.
    fieldValue = map.get("notification_id");
    if (fieldValue instanceof String) {
      text = (String) fieldValue;
    } else {
      text = null;
    }
    notification.location = text == null ? "" : text;

    // Timestamp in seconds, given as a Long, Integer or numeric String
    fieldValue = map.get("timestamp");
    long timestamp = 0L;
    Long longValue;
    if (fieldValue instanceof Long) {
      longValue = (Long) fieldValue;
    } else {
      longValue = null;
    }
    if (longValue != null) {
      timestamp = longValue;
    } else if (fieldValue instanceof Integer) {
      timestamp = (Integer) fieldValue;
    } else if (fieldValue instanceof String) {
      // A non-numeric string such as "abc" leaves timestamp at 0.
      Long parsed = StringsKt.toLongOrNull((String) fieldValue);
      if (parsed != null) {
        timestamp = parsed;
      }
    }

    // Seconds become milliseconds, so 1700000000 gives 1700000000000. A missing value or a Double
    // such as 1.5 matches no branch and gives the epoch.
    notification.startDate = new Date(timestamp * 1000L);

    fieldValue = map.get("new");
    Integer isNew;
    // Only an Integer counts, so a Boolean true or a Long leaves isNew null.
    if (fieldValue instanceof Integer) {
      isNew = (Integer) fieldValue;
    } else {
      isNew = null;
    }

    // Any non-zero integer, such as 2, makes the record active, and an absent value makes it
    // inactive.
    notification.active = (isNew != null ? isNew : 0) != 0;

    return notification;
  }

  public NotificationParser() {
    // Gives the Kotlin Lambda base an arity of 1, matching invoke's single argument.
    super(1);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Lets a JSONException from the key loop escape without a throws clause.
    throw (T) thrown;
  }
}
