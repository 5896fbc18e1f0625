/*
 * Builds a table of access levels from two JSON objects. Each value in the permissions object maps
 * to Write, Read or Hide. Any license feature flag that is present and false then forces a fixed
 * set of keys to Hide, overriding what the first object gave. getInstance creates the shared
 * instance lazily, and getAccess reads the table, answering Hide for any key it lacks. load must
 * run on that shared instance before getAccess can return anything but Hide.
 */
package app.model2;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Device;

public class AccessPermissions extends Device {
    public enum AccessLevel {
        Read,
        Write,
        Hide
    }

    public static AccessPermissions instance;

    /**
     * Null until load runs; getAccess treats a null table as every key hidden.
     */
    public Map<String, AccessLevel> permissions = null;

    public void load(JSONObject adminuiPermissions, JSONObject licenseFeatures) {
        AccessLevel writeAccess = AccessLevel.Write;
        AccessLevel readAccess = AccessLevel.Read;
        AccessLevel hideAccess = AccessLevel.Hide;

        // Each load replaces the whole table, so keys from an earlier call do not survive. The
        // ternary below never yields null, which a Hashtable would reject.
        permissions = new Hashtable<>();
        Iterator<String> it = adminuiPermissions.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                String access = adminuiPermissions.getString(key);
                // Matching is case-insensitive, and any other string, e.g. "none" or "", falls
                // through to Hide. If getString throws JSONException the key is left out, which
                // getAccess also reports as Hide.
                permissions.put(key,
                        (access.equalsIgnoreCase("WRITE") ? writeAccess :
                                (access.equalsIgnoreCase("READ") ? readAccess :
                                        hideAccess)));
            } catch (JSONException ex) {
                // Skipping
            }
        }
        // The license overrides run after the permission loop, so a feature switched off hides its
        // keys even when the permission object granted Write. A flag that is absent or true leaves
        // the entries untouched.
        if (licenseFeatures != null) {
            // One try covers every flag. If getBoolean throws on a non-boolean flag, the checks
            // after it are skipped, but puts already made stay in the table.
            try {
                if (licenseFeatures.has("rf_adminui_scripting") &&
                        !licenseFeatures.getBoolean("rf_adminui_scripting")) {
                    permissions.put("script", hideAccess);
                    permissions.put("scripts", hideAccess);
                }
                if (licenseFeatures.has("rf_adminui_help_desk") &&
                        !licenseFeatures.getBoolean("rf_adminui_help_desk")) {
                    permissions.put("helpdesk", hideAccess);
                }
                if (licenseFeatures.has("rf_adminui_knowledge_base") &&
                        !licenseFeatures.getBoolean("rf_adminui_knowledge_base")) {
                    permissions.put("kbarticle", hideAccess);
                    permissions.put("norralio", hideAccess);
                }
                if (licenseFeatures.has("rf_adminui_asset") &&
                        !licenseFeatures.getBoolean("rf_adminui_asset")) {
                    permissions.put("asset", hideAccess);
                    permissions.put("assets", hideAccess);
                    permissions.put("barcode", hideAccess);
                    permissions.put("barcodes", hideAccess);
                }
                if (licenseFeatures.has("rf_adminui_distribution") &&
                        !licenseFeatures.getBoolean("rf_adminui_distribution")) {
                    permissions.put("mi", hideAccess);
                }
                if (licenseFeatures.has("rf_userui_help_desk") &&
                        !licenseFeatures.getBoolean("rf_userui_help_desk")) {
                    permissions.put("helpdesk_USERPORTAL", hideAccess);
                }
                if (licenseFeatures.has("rf_userui_knowledge_base") &&
                        !licenseFeatures.getBoolean("rf_userui_knowledge_base")) {
                    permissions.put("kbarticle_USERPORTAL", hideAccess);
                    permissions.put("norralio_USERPORTAL", hideAccess);
                }
            } catch (Exception ex) {
                // Do nothing.
                ex.toString();
            }
        }
    }

    public static AccessPermissions getInstance() {
        if (AccessPermissions.instance == null) {
            AccessPermissions.instance = new AccessPermissions();
        } else {
            return AccessPermissions.instance;
        }
        return AccessPermissions.instance;
    }

    public AccessLevel getAccess(String type) {
        AccessLevel level = AccessLevel.Hide;
        // The test is on the static instance, not on this object, so Hide is returned while no
        // shared instance exists. An absent key also gives Hide.
        if (AccessPermissions.instance != null && permissions != null) {
            if (permissions.containsKey(type))
                level = permissions.get(type);
        }
        return level;
    }
}
