/*
 * Static helpers that wrap string conversions in Kotlin null checks, plus a text dump of a
 * RecyclerView together with its adapter, layout manager and context.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateUtils;

//Helper to handle specific text/JSON operation
public final class TextHelper {

  public static String appendViewText(RecyclerView recyclerView, StringBuilder text) {
    // The caller's builder is appended to in place, and the returned string includes whatever the
    // builder held before.
    text.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
        .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
    return text.toString();
  }

  public static String toLowerCaseChecked(Locale locale, String language, String text, Locale locale2, String message) {
    // Only locale is null-checked, with language as the failure message; the lowering itself uses
    // locale2, which Device.fromJson passes as the same object.
    Intrinsics.checkNotNullExpressionValue(locale, language);
    String textValue = text.toLowerCase(locale2);
    Intrinsics.checkNotNullExpressionValue(textValue, message);
    return textValue;
  }

  public static String getDecodedString(JSONObject json, String key, boolean decode, String message) throws JSONException {
    // getString throws JSONException when the key is absent, before any formatting runs; the value
    // then goes through DateUtils.formatDisplayDate with the decode flag.
    String value = json.getString(key);
    value = DateUtils.formatDisplayDate(value, decode);
    Intrinsics.checkNotNullExpressionValue(value, message);
    return value;
  }

}
