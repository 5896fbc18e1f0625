/*
 * Property holding free text. The text is shown as it is and written under the column name.
 */
package app.model2;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class StringProperty extends Property {
    public String stringValue;

    @Override
    public Object clone() {
        // Clone and copy both build a new property that shares the same type property and string.
        return new StringProperty(typeProperty, stringValue);
    }

    @Override
    public Property copy() {
        return new StringProperty(typeProperty, stringValue);
    }

    @Override
    public String getValueText() {
        return stringValue;
    }

    @Override
    public boolean isEmpty() {
        // Null and "" are both empty, while whitespace is not.
        return stringValue == null || stringValue.length() == 0;
    }

    @Override
    public void putInto(JSONObject json) throws JSONException {
        // A null value skips the key, but an empty string is still written.
        if (stringValue != null) {
            json.put(getColumnName(), stringValue);
        }
    }

    public StringProperty(AssetProperty typeProperty, String str) {
        super(typeProperty, null);
        Intrinsics.checkNotNullParameter(typeProperty, "typeProperty");
        stringValue = str;
    }
}
