/*
 * Holds one asset type and its property definitions, built in a single pass by fromJson from a
 * server JSON object. fromJson reads the id and name, splits the barcode tags and copies the
 * subtypes. It turns each entry of properties into an AssetProperty, indexed both in order and by
 * column name, and then looks up the default status in the list passed in. Required keys are read
 * with getX calls, so a missing one throws JSONException and no AssetType is returned.
 */
package app.model2;

import kotlin.collections.CollectionsKt;

import app.model.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetType extends Device {
    public ArrayList<AssetProperty> properties = new ArrayList<>();
    public HashMap<String, AssetProperty> propertiesByName = new HashMap<>();
    public ArrayList<String> barcodeTags = new ArrayList<>();
    public ArrayList<String> subtypes = new ArrayList<>();
    public AssetStatus defaultStatus = new AssetStatus();

    /**
     * statuses may be null; defaultStatus then keeps the empty AssetStatus created with the
     * object.
     */
    public static AssetType fromJson(JSONObject obj, List<AssetStatus> statuses) throws JSONException {
        JSONArray assetPropertyArray;
        AssetType assetType = new AssetType();
        assetType.id = obj.getLong("AssetTypeID");
        assetType.displayName = obj.getString("AssetTypeName");


        if (obj.has("BarcodeTags")) {
            // Split on "," with no trimming: "a,b" gives two tags and "a, b" keeps a leading space
            // on the second. An empty string still yields one empty tag, so hasBarcodeTags returns
            // true for it.
            assetType.barcodeTags.addAll(Arrays.asList(obj.getString("BarcodeTags").split(",")));
        }

        if (obj.has("Subtypes")) {
            for (int i = 0; i < obj.getJSONArray("Subtypes").length(); i++) {
                // Each entry is stored through toString, so a non-string entry becomes its JSON
                // text.
                assetType.subtypes.add(obj.getJSONArray("Subtypes").get(i).toString());
            }
        }

        // properties is required: getJSONArray throws JSONException when the key is missing or is
        // not an array.
        assetPropertyArray = obj.getJSONArray("properties");
        if (assetPropertyArray != null) {
            for (int i = 0; i < assetPropertyArray.length(); i++) {
                JSONObject propertyJson = assetPropertyArray.getJSONObject(i);
                AssetProperty property = new AssetProperty();
                property.displayName = propertyJson.getString("Name");
                property.type = propertyJson.getString("Type");
                property.assetTypeId = propertyJson.getString("AssetTypeID");
                if (propertyJson.has("DefaultValue")) {
                    property.defaultValue = propertyJson.getString("DefaultValue");
                }
                if (propertyJson.has("ForSubtype")) {
                    property.forSubtype = propertyJson.getString("ForSubtype");
                } else {
                    property.forSubtype = "";
                }
                if (propertyJson.has("Multiple")) {
                    property.multiple = propertyJson.getInt("Multiple");
                }
                // Required and ColumnName must be present; only DefaultValue, ForSubtype, Multiple
                // and FieldValues are optional.
                property.required = propertyJson.getInt("Required");
                property.columnName = propertyJson.getString("ColumnName");
                // FieldValues is split on ", " (comma plus space). Id 0 is kept for the empty
                // choice, so real values are numbered from 1. For example "Red, Blue" gives {0:"",
                // 1:"Red", 2:"Blue"} plus the reverse map; values holds only "Red" and "Blue". A
                // repeated value keeps its later id in idsByValue.
                // An empty FieldValues (a free-text field) gives no choices.
                if (propertyJson.has("FieldValues") && !propertyJson.getString("FieldValues").isEmpty()) {
                    ArrayList<String> values = new ArrayList<>(Arrays.asList(propertyJson.getString("FieldValues").split(", ")));
                    property.valuesById = new LinkedHashMap<>();
                    property.idsByValue = new LinkedHashMap<>();
                    property.values = new ArrayList<>();
                    property.valuesById.put(0L, "");
                    property.idsByValue.put("", 0L);
                    for (int j = 0; j < values.size(); j++) {
                        property.valuesById.put((long) (j + 1), values.get(j));
                        property.idsByValue.put(values.get(j), ((long) (j + 1)));
                        property.values.add(values.get(j));
                    }
                }
                assetType.properties.add(property);
                // A later property with the same column name replaces the earlier one here, while
                // both stay in properties.
                assetType.propertiesByName.put(property.columnName, property);
            }
        }

        // 0 means no default status, and optInt also gives 0 when the key is missing.
        int defaultStatusId = obj.optInt("DefaultAssetStatusID", 0);
        if (defaultStatusId != 0 && statuses != null) {
            long statusId = defaultStatusId;
            ArrayList<AssetStatus> matching = new ArrayList<>();
            Iterator<AssetStatus> iterator = statuses.iterator();
            while (iterator.hasNext()) {
                AssetStatus status = iterator.next();
                if (status.id == statusId) {
                    matching.add(status);
                }
            }
            // When no status has this id, defaultStatus becomes null rather than the empty
            // AssetStatus.
            assetType.defaultStatus = (AssetStatus) CollectionsKt.firstOrNull(matching);
        }

        return assetType;
    }

    /**
     * True once at least one barcode tag was parsed; AssetTypeCatalog.filterWithBarcodeTags
     * selects on it.
     */
    public boolean hasBarcodeTags() {
        return barcodeTags.size() > 0;
    }
}
