/*
 * Base for typed asset properties. Each one wraps an AssetProperty that describes it, and
 * subclasses supply value text, emptiness, copying and JSON output. sameValue compares two
 * properties, either of which may be null, first by name and then by value.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.model.Device;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Property extends Device {
    public final AssetProperty typeProperty;

    public Property(AssetProperty assetProperty, DefaultConstructorMarker marker) {
        // Passes 0L and the type property's displayName to the Device constructor before storing
        // the type property.
        super(0L, assetProperty.displayName);
        this.typeProperty = assetProperty;
    }

    /**
     * A differing displayName returns false first. After that, both must be StringProperty or null
     * with matching stringValue, or both must be ObjectProperty or null with matching objectValue.
     * A mix, such as one string property and one object property, returns false, while two nulls
     * return true.
     */
    public static final boolean sameValue(Property property, Property property2) {
        Object str = null;
        String str2 = property != null ? property.displayName : null;
        if (!Intrinsics.areEqual(str2, property2 != null ? property2.displayName : null)) {
            return false;
        }
        if ((property == null || (property instanceof StringProperty)) && (property2 == null || (property2 instanceof StringProperty))) {
            StringProperty stringProperty = (StringProperty) property;
            if (stringProperty != null) {
                str = stringProperty.stringValue;
            }
            StringProperty stringProperty2 = (StringProperty) property2;
            return Intrinsics.areEqual(str, stringProperty2 != null ? stringProperty2.stringValue : null);
        } else if (property != null && !(property instanceof ObjectProperty)) {
            return false;
        } else {
            if (property2 == null || (property2 instanceof ObjectProperty)) {
                ObjectProperty objectProperty = (ObjectProperty) property;
                if (objectProperty != null) {
                    str = objectProperty.objectValue;
                }
                ObjectProperty objectProperty2 = (ObjectProperty) property2;
                return Intrinsics.areEqual(str, objectProperty2 != null ? objectProperty2.objectValue : null);
            }
            return false;
        }
    }

    public abstract void putInto(JSONObject jSONObject) throws JSONException;

    public abstract Property copy();

    public final String getColumnName() {
        // Fails when the type property has no column name, so putInto implementations that call
        // this need one set.
        String str = this.typeProperty.columnName;
        Intrinsics.checkNotNullExpressionValue(str, "typeProperty.columnName");
        return str;
    }

    public abstract String getValueText();

    public abstract boolean isEmpty();
}
