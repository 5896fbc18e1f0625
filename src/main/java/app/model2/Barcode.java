/*
 * Holds one barcode record and moves it between JSON and objects. parseList turns a JSON array
 * into Barcode objects, copying only the keys that are present. toJson builds the body for a given
 * asset, and clone and equals work over the scan fields. equalsNullable supplies the null-tolerant
 * string comparison that equals relies on.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Device;

public class Barcode extends Device {

    /**
     * Returns one Barcode per array element, in array order, and an empty array gives an empty
     * list. A JSONException from a non-object element or a wrongly typed value ends the call with
     * no list returned.
     */
    public static ArrayList<Barcode> parseList(JSONArray jsonArray) throws JSONException {
        ArrayList<Barcode> arrayList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jSONObject = jsonArray.getJSONObject(i);
            Barcode barcode = new Barcode();
            // Each field is set only when its key exists, so a missing key leaves that field at
            // its default: null for the strings here, or whatever Device gives id and displayName.
            if (jSONObject.has("id")) {
                barcode.id = jSONObject.getLong("id");
            }
            if (jSONObject.has("barcode_data")) {
                barcode.data = jSONObject.getString("barcode_data");
            }
            if (jSONObject.has("barcode_name")) {
                barcode.displayName = jSONObject.getString("barcode_name");
            }
            if (jSONObject.has("barcode_format")) {
                barcode.format = jSONObject.getString("barcode_format");
            }
            if (jSONObject.has("first_scanned_date")) {
                barcode.firstScannedDate = jSONObject.getString("first_scanned_date");
            }
            if (jSONObject.has("first_scanned_geolocation")) {
                barcode.firstScannedGeolocation = jSONObject.getString("first_scanned_geolocation");
            }
            if (jSONObject.has("first_scanned_method")) {
                barcode.firstScannedMethod = jSONObject.getString("first_scanned_method");
            }
            if (jSONObject.has("first_scanned_user")) {
                barcode.firstScannedUser = jSONObject.getString("first_scanned_user");
            }
            if (jSONObject.has("last_scanned_date")) {
                barcode.lastScannedDate = jSONObject.getString("last_scanned_date");
            }
            if (jSONObject.has("last_scanned_geolocation")) {
                barcode.lastScannedGeolocation = jSONObject.getString("last_scanned_geolocation");
            }
            if (jSONObject.has("last_scanned_method")) {
                barcode.lastScannedMethod = jSONObject.getString("last_scanned_method");
            }
            if (jSONObject.has("last_scanned_user")) {
                barcode.lastScannedUser = jSONObject.getString("last_scanned_user");
            }
            if (jSONObject.has("modified")) {
                barcode.modified = jSONObject.getString("modified");
            }
            if (jSONObject.has("created")) {
                barcode.created = jSONObject.getString("created");
            }
            arrayList.add(barcode);
        }
        return arrayList;
    }
    public String data;
    /**
     * Starts as an empty string, unlike the other fields, which start null. parseList, clone,
     * equals and toJson never touch it.
     */
    public String description = "";
    public String format;
    public String firstScannedDate;
    public String firstScannedGeolocation;
    public String firstScannedMethod;
    public String firstScannedUser;
    public String lastScannedDate;
    public String lastScannedGeolocation;
    public String lastScannedMethod;
    public String lastScannedUser;
    public String modified;
    public String created;
    /**
     * Two nulls count as equal, and a null never equals a non-null value, e.g. (null, "") gives
     * false.
     */
    public static boolean equalsNullable(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }



    @Override
    public Object clone() {
        // modified, created and description are not assigned below, so their values in the clone
        // depend only on Device.clone.
        Barcode clone = (Barcode)super.clone();
        clone.id = id;
        clone.data = data;
        clone.displayName = displayName;
        clone.format = format;
        clone.firstScannedDate = firstScannedDate;
        clone.firstScannedMethod = firstScannedMethod;
        clone.firstScannedUser = firstScannedUser;
        clone.firstScannedGeolocation = firstScannedGeolocation;
        clone.lastScannedDate = lastScannedDate;
        clone.lastScannedMethod = lastScannedMethod;
        clone.lastScannedUser = lastScannedUser;
        clone.lastScannedGeolocation = lastScannedGeolocation;
        return clone;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An exact class check, so an instance of a subclass is never equal to a Barcode.
        if ((other == null) || (other.getClass() != Barcode.class)) {
            return false;
        }
        Barcode barcode = (Barcode)other;
        // Compares the display and scan fields in order and stops at the first mismatch. id,
        // modified and created are not compared, so two records with different ids but the same
        // content are equal.
        if (!equalsNullable(data, barcode.data)) {
            return false;
        }
        if (!equalsNullable(displayName, barcode.displayName)) {
            return false;
        }
        if (!equalsNullable(format, barcode.format)) {
            return false;
        }
        if (!equalsNullable(firstScannedDate, barcode.firstScannedDate)) {
            return false;
        }
        if (!equalsNullable(firstScannedMethod, barcode.firstScannedMethod)) {
            return false;
        }
        if (!equalsNullable(firstScannedUser, barcode.firstScannedUser)) {
            return false;
        }
        if (!equalsNullable(firstScannedGeolocation, barcode.firstScannedGeolocation)) {
            return false;
        }
        if (!equalsNullable(lastScannedDate, barcode.lastScannedDate)) {
            return false;
        }
        if (!equalsNullable(lastScannedMethod, barcode.lastScannedMethod)) {
            return false;
        }
        if (!equalsNullable(lastScannedUser, barcode.lastScannedUser)) {
            return false;
        }
        if (!equalsNullable(lastScannedGeolocation, barcode.lastScannedGeolocation)) {
            return false;
        }
        return true;
    }

    /**
     * The body is keyed to the asset id passed in, not to this barcode's own id.
     */
    public JSONObject toJson(long assetId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("asset_id", assetId);
        // With org.json, putting a null value leaves the key out, so a null data, format or name
        // is simply absent from the body.
        obj.put("barcode_data", data);
        obj.put("barcode_format", format);
        obj.put("barcode_name", displayName);
        // A null scan method is sent as "MANUAL", but an empty one is sent as it is. For
        // geolocation, both null and "" become "UNKNOWN".
        obj.put("scanned_method", lastScannedMethod != null ? lastScannedMethod : "MANUAL");
        obj.put("scanned_geolocation", (lastScannedGeolocation != null && lastScannedGeolocation.length() != 0) ? lastScannedGeolocation : "UNKNOWN");
        return obj;
    }
}
