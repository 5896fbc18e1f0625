/*
 * Builds the detail view of one installed application from a parsed key/value row. populate first
 * lets AppItem fill the id, name, version and publisher. It then copies text fields, one label
 * name, a threat level, two counts and a file name from snake_case keys. Every text field populate
 * sets falls back to an empty string when its key is missing or is not a String, and number fields
 * default to 0 through JsonParsing. The constructor reads a resource string through the
 * application-wide context, so that context must already be set before any instance is made.
 */
package app.model2;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.UriStreams.JsonParsing;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppDetail extends AppItem {

    /**
     * Text fields start as empty strings, so an instance read before populate shows blank text
     * rather than null.
     */
    public String displayVersion = "";
    public String contact = "";
    public String comments = "";
    public String helpLink = "";
    public String helpTelephone = "";
    public String aboutUrl = "";
    public String readme = "";
    public String uninstallString = "";
    public String quietUninstallString = "";
    public String created = "";
    public String modified = "";
    public String label = "";
    public String notes = "";
    public String category = "";
    /**
     * Localised "unknown" text loaded once in the constructor; populate never changes it.
     */
    public String unknownText;
    public long operatingSystemsCount;
    public long licensesCount;
    public int threatLevel;
    public String fileName;
    /**
     * 1 when the row carries a non-empty file_name string, otherwise 0; populate sets it together
     * with fileName.
     */
    public int hasFile;

    public AppDetail() {
        super();

        // Relies on K1MobileApplication.appContext already being initialised when the constructor
        // runs.
        String unknown = K1MobileApplication.appContext.getResources().getString(R.string.unknown);
        this.unknownText = unknown;
        this.fileName = "";
    }

    @Override
    public void populate(Map<String, ? extends Object> map) {
        // The superclass runs first, so the id, displayName, version and publisher are set before
        // the detail fields.
        super.populate(map);
        Object value = map.get("is_manual");
        JsonParsing.toIntOrDefault(value, 0);
        Object object = map.get("display_version");
        // A value of another type, such as a number, is handled like a missing key and becomes "".
        // The same pattern repeats for each text key below.
        String s = object instanceof String ? (String) object : null;
        if (s == null) {
            s = "";
        }
        this.displayVersion = s;
        Object object2 = map.get("contact");
        String s2 = object2 instanceof String ? (String) object2 : null;
        if (s2 == null) {
            s2 = "";
        }
        this.contact = s2;
        Object object3 = map.get("comments");
        String s3 = object3 instanceof String ? (String) object3 : null;
        if (s3 == null) {
            s3 = "";
        }
        this.comments = s3;
        Object object4 = map.get("help_link");
        String s4 = object4 instanceof String ? (String) object4 : null;
        if (s4 == null) {
            s4 = "";
        }
        this.helpLink = s4;
        Object object5 = map.get("help_telephone");
        String s5 = object5 instanceof String ? (String) object5 : null;
        if (s5 == null) {
            s5 = "";
        }
        this.helpTelephone = s5;
        Object object6 = map.get("urlinfo_about");
        String s6 = object6 instanceof String ? (String) object6 : null;
        if (s6 == null) {
            s6 = "";
        }
        this.aboutUrl = s6;
        Object object7 = map.get("readme");
        String s7 = object7 instanceof String ? (String) object7 : null;
        if (s7 == null) {
            s7 = "";
        }
        this.readme = s7;
        Object object8 = map.get("uninstall_string");
        String s8 = object8 instanceof String ? (String) object8 : null;
        if (s8 == null) {
            s8 = "";
        }
        this.uninstallString = s8;
        Object object9 = map.get("quiet_uninstall_string");
        String s9 = object9 instanceof String ? (String) object9 : null;
        if (s9 == null) {
            s9 = "";
        }
        this.quietUninstallString = s9;
        Object object10 = map.get("created");
        String s10 = object10 instanceof String ? (String) object10 : null;
        if (s10 == null) {
            s10 = "";
        }
        this.created = s10;
        Object object11 = map.get("modified");
        String s11 = object11 instanceof String ? (String) object11 : null;
        if (s11 == null) {
            s11 = "";
        }
        this.modified = s11;
        // Only the name of the first label object is kept: labels
        // [{"name":"Prod"},{"name":"Test"}] gives label "Prod". A missing array, an array with no
        // object, or a non-string name gives "".
        Object object12 = map.get("labels");
        JSONArray jSONArray = object12 instanceof JSONArray ? (JSONArray) object12 : null;
        if (jSONArray != null) {
            JSONObject firstObjectOrNull = JsonParsing.firstObjectOrNull(jSONArray);
            if (firstObjectOrNull != null) {
                // The object passes through toLowerCaseKeyMap before the lookup, and the lookup
                // uses the lower-case key "name".
                Object obj = ((LinkedHashMap) JsonParsing.toLowerCaseKeyMap(firstObjectOrNull)).get("name");
                s10 = obj instanceof String ? (String) obj : null;
                if (s10 == null) {
                    s10 = "";
                }
            } else {
                s10 = "";
            }
        } else {
            s10 = "";
        }
        this.label = s10;
        Object object14 = map.get("notes");
        String s12 = object14 instanceof String ? (String) object14 : null;
        if (s12 == null) {
            s12 = "";
        }
        this.notes = s12;
        Object object15 = map.get("category");
        String s13 = object15 instanceof String ? (String) object15 : null;
        if (s13 == null) {
            s13 = "";
        }
        this.category = s13;
        // The threat level and both counts default to 0 when the key is absent or JsonParsing
        // cannot read it as a number.
        this.threatLevel = JsonParsing.toIntOrDefault(map.get("threat"), 0);
        this.licensesCount = JsonParsing.toLongOrDefault(map.get("licenses_count"), 0L);
        this.operatingSystemsCount = JsonParsing.toLongOrDefault(map.get("operating_systems_count"), 0L);
        Object object16 = map.get("file_name");
        // "setup.msi" gives 1, while a missing, non-string or empty file_name gives 0.
        this.hasFile = ((object16 instanceof String ? (String) object16 : null) == null ? "" : (String) object16).length() > 0 ? 1 : 0;
        Object object17 = map.get("file_name");
        String s14 = object17 instanceof String ? (String) object17 : null;
        // fileName reads the same key, with "" for a missing or non-string value.
        this.fileName = s14 != null ? s14 : "";
    }
}
