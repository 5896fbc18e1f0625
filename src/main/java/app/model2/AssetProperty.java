/*
 * Describes one field of an asset type in the form AssetType.fromJson fills it.
 */
package app.model2;

import app.model.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AssetProperty extends Device {
    public String type = null;
    public String assetTypeId = null;
    public String forSubtype = null;
    /**
     * fromJson always sets required, but it sets multiple only when the JSON has Multiple, so 0
     * stays otherwise.
     */
    public Integer required = 0;
    public Integer multiple = 0;
    public String columnName = null;
    public String defaultValue = "";
    /**
     * These three choice collections stay null for a property without FieldValues. Otherwise
     * fromJson fills all three together.
     */
    public LinkedHashMap<Long, String> valuesById = null;
    public ArrayList<String> values = null;
    public LinkedHashMap<String, Long> idsByValue = null;
}
