/*
 * Converts server JSON into the app's model objects and, for tickets, turns a model back into a
 * JSON request body. Single-record methods copy keys into a given or new object and return it.
 * Page methods read an envelope offset and total, call those record methods for each array
 * element, and set the total to the item count when it is still zero. Failure handling differs by
 * method: some declare JSONException, some rethrow any error unchecked through sneakyThrow, and
 * some swallow errors and return whatever was filled before the failure. A few methods read the
 * application's static context and settings stores for localized text and to choose how fields are
 * parsed or sent.
 */
package app.json;

import android.content.res.Resources;
import android.text.TextUtils;

import app.model2.AgentSettings;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model2.InventoryBase;
import app.model.BaseEntity;
import app.model.MatchedItem;
import app.model.TitledItem;
import app.model2.AlertSeverities;
import app.model2.AppDetail;
import app.model2.AppItem;
import app.model2.Asset2;
import app.model2.AssetStatus;
import app.model2.AssetTypeCatalog;
import app.model2.NodeList;
import app.model2.AttributeMap;
import app.model2.Barcode;
import app.model2.DetailedListing;
import app.model2.ListingCache;
import app.model2.Deployment;
import app.model2.DeviceInfo;
import app.model2.InventoryBase;
import app.model2.ItemSummary;
import app.model2.ObjectList;
import app.model2.OptionalFields;
import app.model2.PlainRecord;
import app.model2.RecordCache;
import app.model2.ReportSection;
import app.model2.FilterConstants;
import app.model2.ResultBundle;
import app.model2.ResultHolder;
import app.model2.RunningProcess;
import app.model2.ScheduleEntry2;
import app.model2.ConfigEntry;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import app.model2.Service;
import app.model2.SoftwareInfo;
import app.model2.StartupProgram;
import app.model2.Ticket;
import app.model2.Ticket2;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.model2.UserInfo;
import util.CommonUtils;
import app.util.DateUtils;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers never need an instance.
 */
public class JsonParsers {

    /**
     * Fills the given UserInfo in place and returns it. ID is required and getLong throws
     * JSONException if it is missing; every other key is optional and becomes null when absent or
     * JSON null.
     */
    public static UserInfo fillUserDetails(JSONObject json, UserInfo user) throws JSONException {

        user.id = json.getLong("ID");

        // optStringOrNull gives null for both a missing key and a JSON null, so NAME is tried in
        // either case; e.g. {"NAME":"jdoe"} with no USER_NAME gives displayName "jdoe".
        user.displayName = optStringOrNull(json, "USER_NAME");
        if (user.displayName == null) {
            user.displayName = optStringOrNull(json, "NAME");
        }

        user.fullName = optStringOrNull(json, "FULL_NAME");
        // An empty FULL_NAME also counts as missing, so {"USER_NAME":"jdoe","FULL_NAME":""} gives
        // fullName "jdoe". If both name keys are absent, fullName stays null too.
        if (user.fullName == null || user.fullName.length() == 0) {
            user.fullName = user.displayName;
        }

        user.email = optStringOrNull(json, "EMAIL");
        user.homePhone = optStringOrNull(json, "HOME_PHONE");
        user.workPhone = optStringOrNull(json, "WORK_PHONE");
        user.mobilePhone = optStringOrNull(json, "MOBILE_PHONE");
        user.pager = optStringOrNull(json, "PAGER_PHONE");
        return user;
    }

    /**
     * bDirect633 picks lower-case keys (true) or upper-case keys (false). The Boolean is unboxed,
     * so it must not be null. All four keys are required and key stores TITLE, value stores
     * CATEGORY, type stores PLATFORM.
     */
    public static ConfigEntry fillPlatformInfo(JSONObject json, ConfigEntry item, Boolean bDirect633) throws JSONException {

        if (bDirect633) {
            item.id = json.getLong("id");
            item.key = json.getString("title");
            item.value = json.getString("category");
            item.type = json.getString("platform");
        } else {
            item.id = json.getLong("ID");
            item.key = json.getString("TITLE");
            item.value = json.getString("CATEGORY");
            item.type = json.getString("PLATFORM");
        }
        return item;
    }

    /**
     * bDirect633 chooses between capitalized keys like "Id" and upper-case keys like "ID" for most
     * fields. Any exception, including a missing Id or Name, is rethrown unchecked through
     * sneakyThrow.
     */
    public static InventoryBase fillComputerInfo(JSONObject json, InventoryBase item, Boolean bDirect633) {
        try {
            item.id = json.getLong(bDirect633 ? "Id" : "ID");
            item.displayName = json.getString(bDirect633 ? "Name" : "NAME");
            item.osName = optStringOrNull(json, bDirect633 ? "Os_name" : "OS_NAME");
            item.userName = optStringOrNull(json, bDirect633 ? "User" : "USER_NAME");
            // The top-level CLIENT_CONNECTED key is always read upper-case and defaults to
            // disconnected when absent. A non-numeric value makes optIntOr throw.
            item.available = (optIntOr(json, "CLIENT_CONNECTED", 0) != 0);
            // MANUAL_ENTRY defaults to 0 before InventoryBase.manualEntryOf maps it.
            item.manualEntry = InventoryBase.manualEntryOf(optIntOr(json, bDirect633 ? "Manual_entry" : "MANUAL_ENTRY", 0));
            // Reset first so an item that is filled again does not keep a location from an earlier
            // payload when Asset_location is absent.
            item.assetLocation = null;

            // Only the first element of Asset_location is used, and its NAME becomes the location
            // ("" if NAME is missing, since optString is used).
            JSONArray asset_locations = json.optJSONArray("Asset_location");
            if (asset_locations != null) {
                JSONObject asset_location = asset_locations.optJSONObject(0);
                if (asset_location != null) {
                    item.assetLocation = asset_location.optString("NAME");
                }
            }

            // When Smmp_connection has a first object, its CLIENT_CONNECTED replaces the top-level
            // value. Example: top-level 1 but [{"CLIENT_CONNECTED":"0"}] ends with available
            // false; only a value that reads as the string "1" gives true.
            JSONArray smmp_connections = json.optJSONArray("Smmp_connection");
            if (smmp_connections != null) {
                JSONObject smmp_connection = smmp_connections.optJSONObject(0);
                if (smmp_connection != null) {
                    String connected = smmp_connection.optString("CLIENT_CONNECTED");
                    item.available = (connected != null && connected.equals("1"));
                }
            }

            // optString yields "" instead of null when the sync key is absent.
            item.lastSync = json.optString(bDirect633 ? "Last_sync" : "LAST_SYNC");

            return item;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a page from a bare array with no envelope, so offset keeps the RecordCache default.
     * parseAlert swallows its own errors, so the loop only stops early if an element is not a JSON
     * object. Items parsed before that element are kept.
     */
    public static RecordCache parseAlertList(JSONArray array) {
        RecordCache result = new RecordCache();

        try {
            for (int i = 0; i < array.length(); ++i) {
                ItemSummary item = parseAlert(array.getJSONObject(i));
                result.items.add(item);
            }
        } catch (Exception ignored) {
        }

        // The input carries no total, so a zero total becomes the list size; e.g. three alerts
        // give total 3.
        if (result.total == 0) {
            result.total = result.items.size();
        }

        return result;
    }

    /**
     * Convenience overload that fills a fresh ItemSummary.
     */
    public static ItemSummary parseAlert(JSONObject json) {
        return parseAlert(json, new ItemSummary());
    }

    /**
     * Generic so subclasses of ItemSummary can be filled in place. The value after each key is the
     * fallback, and it is evaluated before the lookup. For example, id comes from KMON_ALERT_ID,
     * then ID, then -1.
     */
    public static <T extends ItemSummary> T parseAlert(JSONObject json, T item) {
        try {
            item.id = json.optLong("KMON_ALERT_ID", json.optLong("ID", -1));
            item.message = json.optString("MESSAGE", json.optString("SHORT_MESSAGE", ""));
            item.name = json.optString("DEVICE_NAME", "");
            item.deviceId = json.optLong("DEVICE_ID", -1);
            // The raw severity name is kept as title, and its numeric level from AlertSeverities
            // becomes rank, which later selects the label resource.
            item.title = json.optString("SEVERITY", "");
            item.rank = AlertSeverities.severityLevelFromName(item.title);
            json.optString("CRITERIA", "");
            item.createdAt = json.optLong("REPEAT_COUNT", 0);
            item.owner = json.optString("MESSAGE", "");
            // The server creation time wins; the client creation time is used only when the server
            // time is missing.
            item.notes = json.optString("SERVER_CREATE_TIME", json.optString("CLIENT_CREATE_TIME", ""));

            // A blank message is replaced with localized text. The severity label comes from rank,
            // and the device name is added when one is present. Example: rank for "critical" and
            // name "PC-7" formats alert_of_severity_for_device with that label and "PC-7".
            if (item.message.trim().isEmpty()) {
                Resources res = K1MobileApplication.appContext.getResources();
                String title = res.getString(AlertSeverities.severityLabelRes(item.rank));
                if (!item.name.trim().isEmpty()) {
                    item.message = String.format(res.getString(R.string.alert_of_severity_for_device), title, item.name);
                } else {
                    item.message = String.format(res.getString(R.string.alert_of_severity), title);
                }
            }

            // By this point message is either the original text or the generated one, so owner is
            // never left blank unless formatting failed.
            if (item.owner.trim().isEmpty()) {
                item.owner = item.message;
            }

        } catch (Exception e) {
        }

        // Any exception above is swallowed, so the item comes back with whatever fields were set
        // before the failure and defaults for the rest.
        return item;
    }

    /**
     * Creates a new Asset2 from the object, using the catalog to resolve the type name and type
     * from asset_type_id. id, name, asset_type_id and owner_id are required. A missing one throws
     * JSONException to the caller.
     */
    public static Asset2 parseAsset(JSONObject json, AssetTypeCatalog assetTypes) throws JSONException {

        Asset2 item2 = new Asset2();

        item2.id = json.getLong("id");
        item2.displayName = json.getString("name");
        item2.assetTypeId = json.getLong("asset_type_id");
        item2.assetTypeName = assetTypes.getAssetTypeName(item2.assetTypeId);
        item2.ownerId = json.getString("owner_id");
        json.optString("modified");
        json.optString("created");
        json.optLong("mapped_id");
        json.getString("asset_class_id");
        item2.assetType = assetTypes.getAssetType(item2.assetTypeId);
        item2.archive = json.optString("archive", "");

        // AssetStatus is optional. When present, its id and name are required.
        JSONObject statusValue = json.optJSONObject("AssetStatus");
        if (statusValue != null) {
            AssetStatus ob = new AssetStatus();
            ob.id = statusValue.getLong("id");
            ob.name = statusValue.getString("name");
            statusValue.optInt("is_system", 0);
            statusValue.optString("created");
            statusValue.optString("modified");
            item2.status = ob;
        }

        // When "location" exists it must be an object with a "name" string; otherwise the location
        // field keeps its default.
        if (json.has("location")) {
            item2.location = json.getJSONObject("location").getString("name");
        }

        // Barcode parsing errors are caught here, so a bad Barcode array does not fail the whole
        // asset; barcodes then keeps its default. A missing key sets barcodes to null explicitly.
        if (json.has("Barcode")) {
            try {
                item2.barcodes = Barcode.parseList(json.getJSONArray("Barcode"));
            } catch (Exception e) {
                e.toString();
            }
        } else {
            item2.barcodes = null;
        }

        if (json.has("owner")) {
            item2.ownerName = json.getJSONObject("owner").getString("user_name");
        } else {
            // Without an owner object, the name is a placeholder built from owner_id. For example,
            // "42" gives "{user id 42}", while "0" or a null id gives "unassigned".
            item2.ownerName = (item2.ownerId != null && !item2.ownerId.equals("0")) ? "{user id " + item2.ownerId + "}" : "unassigned";
        }

        return item2;
    }

    /**
     * Maps the space-separated warranty keys onto the generic ReportSection fields: title is the
     * service tag, type the system type, format the ship date, value the country, key the last
     * update. Every key is required.
     */
    public static ReportSection parseWarrantyInfo(JSONObject json, ReportSection item) throws JSONException {

        item.title = json.getString("Service Tag");
        item.type = json.getString("System Type");
        item.format = json.getString("Ship Date");
        item.value = json.getString("Country");
        item.key = json.getString("Last Updated");

        JSONArray jsonArray = json.getJSONArray("Warrantys");

        ArrayList<ScheduleEntry2> list = new ArrayList<>();
        for (int idx = 0; idx < jsonArray.length(); ++idx) {
            JSONObject json_ob = jsonArray.getJSONObject(idx);

            ScheduleEntry2 item_ob = new ScheduleEntry2();

            // Entries get 1-based positions as both id and code, so the first entry has id 1 and
            // code "1".
            item_ob.id = 1 + idx;
            item_ob.code = String.valueOf(1 + idx);
            // The start date goes in isoDate and the end date in description. provider, level
            // description and days left go in location, notes and owner.
            item_ob.isoDate = json_ob.getString("Start Date");
            item_ob.description = json_ob.getString("End Date");
            json_ob.getString("Item Number");
            json_ob.getString("Service Level Code");
            json_ob.getString("Service Level Group");
            item_ob.location = json_ob.getString("Service Provider");
            item_ob.notes = json_ob.getString("Service Level Description");
            item_ob.owner = json_ob.getString("Days Left");

            list.add(item_ob);
        }

        item.fields = list;

        return item;
    }

    /**
     * Every listed key is required. Any failure, including a non-integer THREAT, is rethrown
     * unchecked via sneakyThrow.
     */
    public static StartupProgram fillSoftwareFileInfo(JSONObject json, StartupProgram item) {
        try {
            item.id = json.getLong("ID");
            item.name = json.getString("NAME");
            item.created = json.getString("CREATED");
            item.modified = json.getString("MODIFIED");
            item.commandExe = json.getString("COMMAND_EXE");
            item.commandArgs = json.getString("COMMAND_ARGS");
            item.fileName = json.getString("FILE_NAME");
            item.fileDescription = json.getString("FILE_DESCRIPTION");
            item.fileVersion = json.getString("FILE_VERSION");
            item.productName = json.getString("PRODUCT_NAME");
            item.productVersion = json.getString("PRODUCT_VERSION");
            item.companyName = json.getString("COMPANY_NAME");
            item.labelName = json.getString("LABEL_NAME");
            item.notes = json.getString("NOTES");
            item.category = json.getString("CATEGORY");
            item.threat = json.getInt("THREAT");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Same key set as the startup-program parser, plus service fields. All keys are required and
     * any failure is rethrown unchecked.
     */
    public static Service fillServiceInfo(JSONObject json, Service item) {
        try {
            item.id = json.getLong("ID");
            item.name = json.getString("NAME");
            item.created = json.getString("CREATED");
            item.modified = json.getString("MODIFIED");
            // Because this assignment comes after the NAME one, name ends up holding DISPLAY_NAME.
            item.name = json.getString("DISPLAY_NAME");
            item.startupType = json.getString("STARTUP_TYPE");
            item.status = json.getString("STATUS");
            item.description = json.getString("DESCRIPTION");
            item.logonAsUser = json.getString("LOGON_AS_USER");
            item.canInteractWithDesktop = json.getString("CAN_INTERACT_WITH_DESKTOP");
            item.commandExe = json.getString("COMMAND_EXE");
            item.commandArgs = json.getString("COMMAND_ARGS");
            item.fileName = json.getString("FILE_NAME");
            item.fileDescription = json.getString("FILE_DESCRIPTION");
            item.fileVersion = json.getString("FILE_VERSION");
            item.productName = json.getString("PRODUCT_NAME");
            item.productVersion = json.getString("PRODUCT_VERSION");
            item.companyName = json.getString("COMPANY_NAME");
            item.labelName = json.getString("LABEL_NAME");
            item.notes = json.getString("NOTES");
            item.category = json.getString("CATEGORY");
            item.threat = json.getInt("THREAT");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Shared base fill for product records. fillAppDetail calls it first, and its failures
     * propagate unchecked.
     */
    public static AppItem fillProductBasics(JSONObject json, AppItem item) {
        try {
            item.id = json.getLong("ID");
            item.displayName = json.getString("DISPLAY_NAME");
            item.version = json.getString("DISPLAY_VERSION");
            item.publisher = json.getString("PUBLISHER");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Calls fillProductBasics for id, name, version and publisher, then reads the detail keys. All
     * are required except IS_PRIVATE; a missing one throws JSONException.
     */
    public static AppDetail fillAppDetail(JSONObject json, AppDetail item) throws JSONException {
        fillProductBasics(json, item);
        item.publisher = json.getString("PUBLISHER");
        json.getInt("IS_MANUAL");
        item.displayVersion = json.getString("DISPLAY_VERSION");
        item.contact = json.getString("CONTACT");
        item.comments = json.getString("COMMENTS");
        item.aboutUrl = json.getString("URLINFO_ABOUT");
        item.helpTelephone = json.getString("HELP_TELEPHONE");
        item.helpLink = json.getString("HELP_LINK");
        item.readme = json.getString("README");
        item.uninstallString = json.getString("UNINSTALL_STRING");
        item.quietUninstallString = json.getString("QUIET_UNINSTALL_STRING");
        item.created = json.getString("cDate");
        item.modified = json.getString("mDate");
        item.label = json.getString("LABEL_NAME");
        item.notes = json.getString("NOTES");
        // The count keys must hold integers. hasFile stores ASSOC_FILE_COUNT as a number, not a
        // flag.
        item.operatingSystemsCount = json.getInt("OPS_SYS_COUNT");
        item.hasFile = json.getInt("ASSOC_FILE_COUNT");
        item.licensesCount = json.getInt("LICENSE_COUNT");
        item.category = json.getString("CATEGORY");
        item.threatLevel = json.getInt("THREAT");
        // IS_PRIVATE turns into display text: missing or JSON null gives the localized "unknown"
        // string, 0 gives "NO", and any other integer gives "YES".
        item.unknownText = json.isNull("IS_PRIVATE") ? K1MobileApplication.appContext.getResources().getString(R.string.unknown)
                : json.getInt("IS_PRIVATE") == 0 ? "NO" : "YES";
        return item;
    }

    /**
     * Fills the software identity fields. SOFTWARE_ID must also be present, and failures are
     * rethrown unchecked.
     */
    public static SoftwareInfo fillSoftwareBasics(JSONObject json, SoftwareInfo item) {
        try {
            item.id = json.getLong("ID");
            json.getLong("SOFTWARE_ID");
            item.displayName = json.getString("DISPLAY_NAME");
            item.version = json.getString("DISPLAY_VERSION");
            item.publisher = json.getString("PUBLISHER");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Starts with fillSoftwareBasics for the identity fields, then reads the install settings. All
     * keys are required, and any failure is rethrown unchecked through sneakyThrow.
     */
    public static Deployment fillInstallTask(JSONObject json, Deployment item) {
        try {
            fillSoftwareBasics(json, item);

            item.installUsing = json.getString("FILE_NAME");
            item.installParams = json.getString("INSTALL_PARMS");
            item.installCommandLine = json.getString("INSTALL_FULL_COMMANDLINE");
            // Integer flags become booleans by != 0, so {"UNINSTALL":2} also gives true.
            item.uninstall = json.getInt("UNINSTALL") != 0;
            item.runOnly = json.getInt("RUN_ONLY") != 0;
            item.dontPrependMsi = json.getInt("DONT_PREPEND_MSIEXEC") != 0;
            item.removeFiles = json.getInt("REMOVE_FILES") != 0;
            item.alternateLocation = json.getString("ALT_LOCATION");
            item.alternateLocationChecksum = json.getString("ALT_CHECKSUM");
            item.alternateLocationUser = json.getString("ALT_LOCATION_USER");
            item.notes = json.getString("NOTES");
            // ENABLED is kept as its integer value in managedAction, not as a boolean.
            item.managedAction = json.getInt("ENABLED");
            item.targetAllMachines = json.getInt("TARGET_ALL_MACHINES") != 0;
            item.deployOrder = json.getInt("DEPLOY_ORDER");
            item.maxAttemptCount = json.getInt("MAX_ATTEMPT_COUNT");
            // HOUR_BEGIN and HOUR_END become the open and close window values unchanged.
            item.openWindow = json.getInt("HOUR_BEGIN");
            item.closeWindow = json.getInt("HOUR_END");
            item.allowSnooze = json.getInt("SNOOZE") != 0;
            item.snoozeMessage = json.getString("SNOOZE_MESSAGE");
            item.snoozeTimeout = json.getInt("SNOOZE_TIMEOUT");
            item.snoozeTimeoutAction = json.getString("SNOOZE_TIMEOUT_ACTION");
            item.preinstallMessage = json.getString("PREINSTALL_MESSAGE");
            item.preinstallMessageTimeout = json.getInt("PREINSTALL_MESSAGE_TIMEOUT");
            item.preinstallMessageTimeoutAction = json.getString("PREINSTALL_TIMEOUT_ACTION");
            item.postinstallMessage = json.getString("POSTINSTALL_MESSAGE");
            item.postinstallMessageTimeout = json.getInt("POSTINSTALL_MESSAGE_TIMEOUT");
            // The should, remain and failed counts are copied as-is, and DEPLOY_SELECTED_COUNT
            // becomes the machine count.
            item.deployShouldCount = json.getInt("DEPLOY_SHOULD_COUNT");
            item.deployRemainCount = json.getInt("DEPLOY_REMAIN_COUNT");
            item.deployFailedCount = json.getInt("DEPLOY_FAILED_COUNT");
            item.deployMachinesCount = json.getInt("DEPLOY_SELECTED_COUNT");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Reuses DeviceInfo's generic slots: key holds the NIC, title the MAC, type the IP and detail
     * the DHCP flag as a string. IP is optional ("" when absent), the others are required.
     */
    public static DeviceInfo parseNetworkAdapter(JSONObject json, DeviceInfo item) throws JSONException {

        item.id = json.getLong("ID");
        item.key = json.getString("NIC");
        item.title = json.getString("MAC");
        item.type = json.optString("IP");
        item.detail = json.getString("DHCP_ENABLED");

        return item;
    }

    /**
     * Same required key set as the startup-program parser. Any failure is rethrown unchecked.
     */
    public static RunningProcess fillSoftwareInfo(JSONObject json, RunningProcess item) {
        try {
            item.id = json.getLong("ID");
            item.name = json.getString("NAME");
            item.created = json.getString("CREATED");
            item.modified = json.getString("MODIFIED");
            item.commandExe = json.getString("COMMAND_EXE");
            item.commandArgs = json.getString("COMMAND_ARGS");
            item.fileName = json.getString("FILE_NAME");
            item.fileDescription = json.getString("FILE_DESCRIPTION");
            item.fileVersion = json.getString("FILE_VERSION");
            item.productName = json.getString("PRODUCT_NAME");
            item.productVersion = json.getString("PRODUCT_VERSION");
            item.companyName = json.getString("COMPANY_NAME");
            item.labelName = json.getString("LABEL_NAME");
            item.notes = json.getString("NOTES");
            item.category = json.getString("CATEGORY");
            item.threat = json.getInt("THREAT");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return item;
    }

    /**
     * Reads the start and totalCount envelope, then parses each "values" entry with parseAlert.
     * optIntOr is outside the try, so a non-numeric start or totalCount escapes unchecked. A
     * missing values array only leaves the page empty.
     */
    public static RecordCache parseAlertPage(JSONObject json) {
        RecordCache page = new RecordCache();
        page.offset = optIntOr(json, "start", 0);
        page.total = (optIntOr(json, "totalCount", 0));

        try {
            JSONArray arr = json.getJSONArray("values");
            for (int idx = 0; idx < arr.length(); ++idx) {
                ItemSummary alert = parseAlert(arr.getJSONObject(idx));
                page.items.add(alert);
            }
        } catch (Exception e) {
        }

        // Example: no totalCount and three values gives total 3. A reported totalCount of 50 stays
        // 50 even with fewer items on this page.
        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * Same envelope as the alert page. fillTicketSummary throws on a missing required key, and the
     * catch ends the loop there, so tickets after a bad entry are dropped while earlier ones are
     * kept.
     */
    public static TicketResult parseTicketPage(JSONObject json) {
        TicketResult page = new TicketResult();
        page.offset = optIntOr(json, "start", 0);
        page.total = (optIntOr(json, "totalCount", 0));

        try {
            JSONArray arr = json.getJSONArray("values");
            for (int idx = 0; idx < arr.length(); ++idx) {
                Ticket alert = fillTicketSummary(arr.getJSONObject(idx), new Ticket());
                page.items.add(alert);
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }


    /**
     * json2 switches three things at once: the total key ("Count" or "totalCount"), the array key
     * (arrayName or "values"), and the key spelling passed on to fillComputerInfo. The offset is
     * always read from "start".
     */
    public static ObjectList parseComputerPage(JSONObject json, Boolean json2, String arrayName) {
        ObjectList page = new ObjectList();
        page.offset = optIntOr(json, "start", 0);
        page.total = (optIntOr(json, json2 ? "Count" : "totalCount", 0));

        try {
            JSONArray arr = json.getJSONArray(json2 ? arrayName : "values");
            for (int idx = 0; idx < arr.length(); ++idx) {
                InventoryBase item = new InventoryBase();
                // fillComputerInfo rethrows unchecked; the catch below turns that into an early
                // end of the page.
                fillComputerInfo(arr.getJSONObject(idx), item, json2);
                page.items.add(item);
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * Builds a page from a bare array: offset is 0 and total is the number of users. Unlike the
     * enveloped user page, any bad entry throws JSONException and no partial page is returned.
     */
    public static ResultHolder parseUserArray(JSONArray array) throws JSONException {
        ResultHolder page = new ResultHolder();

        ArrayList<UserInfo> list = new ArrayList<>();
        for (int idx = 0; idx < array.length(); ++idx) {
            UserInfo item = fillUserDetails(array.getJSONObject(idx), new UserInfo());
            list.add(item);
        }
        page.items = list;
        page.offset = 0;
        page.total = list.size();

        return page;
    }

    /**
     * Enveloped version of the user list. Errors stop the loop silently, and the total falls back
     * to the item count when zero.
     */
    public static ResultHolder parseUserPage(JSONObject json) {
        ResultHolder page = new ResultHolder();
        page.offset = optIntOr(json, "start", 0);
        page.total = (optIntOr(json, "totalCount", 0));

        try {
            JSONArray arr = json.getJSONArray("values");
            for (int idx = 0; idx < arr.length(); ++idx) {
                UserInfo user = fillUserDetails(arr.getJSONObject(idx), new UserInfo());
                page.items.add(user);
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * Returns a fresh AttributeMap in every case. Only a keyName array with exactly one element is
     * read, so a missing key, an empty array or two or more actions leave id and attributes at
     * their defaults.
     */
    public static AttributeMap parseRemediationAction(JSONObject json, String keyName) throws JSONException {
        AttributeMap item = new AttributeMap();

        if (json.has(keyName)) {
            JSONArray array = json.getJSONArray(keyName);
            if (array != null && array.length() == 1) {
                JSONObject ob = array.getJSONObject(0);
                item.id = ob.getInt("id");
                item.attributes = new LinkedHashMap<>();
                // params values are copied in key order as strings; e.g.
                // {"id":7,"params":{"mode":"fast","wait":1}} gives id 7 and attributes {mode=fast,
                // wait=1}.
                if (ob.has("params")) {
                    JSONObject attrib = ob.getJSONObject("params");
                    Iterator<String> iter = attrib.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String prop = attrib.getString(key);
                        item.attributes.put(key, prop);
                    }
                }
            }
        }
        return item;
    }

    /**
     * Returns an empty list when keyName is absent. Each array entry contributes its ordinalId as
     * the record id.
     */
    public static List<PlainRecord> parseFileEntries(JSONObject json, String keyName) throws JSONException {
        List<PlainRecord> list = new ArrayList<>();

        if (json.has(keyName)) {
            JSONArray attachments = json.getJSONArray(keyName);
            for (int idx = 0; idx < attachments.length(); ++idx) {
                JSONObject ob = attachments.getJSONObject(idx);
                PlainRecord item = new PlainRecord();
                item.id = ob.getLong("ordinalId");
                ob.getInt("fileSize");
                ob.getString("checksum");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns an empty list when keyName is absent. Each task contributes its ordinalId as the
     * bundle id, and a malformed task throws JSONException to the caller.
     */
    public static List<ResultBundle> parseTaskEntries(JSONObject json, String keyName) throws JSONException {
        List<ResultBundle> list = new ArrayList<>();

        if (json.has(keyName)) {
            JSONArray actions = json.getJSONArray(keyName);
            for (int idx = 0; idx < actions.length(); ++idx) {
                JSONObject ob = actions.getJSONObject(idx);
                ResultBundle item = new ResultBundle();
                item.id = ob.getLong("ordinalId");
                ob.getInt("attempts");
                ob.getString("onFailure");
                parseRemediationAction(ob, "verify");
                parseRemediationAction(ob, "onVerifySuccess");
                parseRemediationAction(ob, "onVerifyFailure");
                parseRemediationAction(ob, "onRemediationSuccess");
                parseRemediationAction(ob, "onRemediationFailure");
                list.add(item);
            }
        }

        return list;
    }

    /**
     * The caller supplies offset and total because the array has no envelope. parseDeployment
     * swallows its own errors, so each object element yields an item, even one that is only partly
     * filled.
     */
    public static ListingCache parseDeploymentArray(JSONArray array, int offset, int total) {
        ListingCache page = new ListingCache();
        page.offset = offset;
        page.total = total;

        try {
            for (int idx = 0; idx < array.length(); ++idx) {
                page.items.add(parseDeployment(array.getJSONObject(idx)));
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * Maps the deployment object onto DetailedListing: status becomes title, type subtitle, notes
     * summary, description footer. machines fill ids, dependencies items, osTypes tags, schedule
     * labels and tasks groups. A missing optional array gives an empty list. Any other failure is
     * swallowed and ends filling at that step.
     */
    public static DetailedListing parseDeployment(JSONObject json) {
        DetailedListing item = new DetailedListing();
        try {
            item.id = json.getLong("id");
            item.displayName = json.getString("name");
            json.getBoolean("enabled");
            item.title = json.getString("status");
            item.subtitle = json.getString("type");
            item.summary = json.getString("notes");
            item.footer = json.getString("description");
            item.ids = parseLongList(json, "machines");
            item.items = parseFileEntries(json, "dependencies");
            item.tags = parseStringList(json, "osTypes");
            item.labels = parseStringList(json, "schedule");
            json.getString("scheduleType");
            item.groups = parseTaskEntries(json, "tasks");
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * TITLE feeds both displayName and title, CREATED goes into owner, and NEXT_RUN into location.
     * A missing required key ends filling there, skipping the fallbacks below, and the partly
     * filled task is returned.
     */
    public static ScheduledTask parseNotification(JSONObject json) {
        ScheduledTask item = new ScheduledTask();
        try {
            item.id = json.getLong("ID");
            item.displayName = json.getString("TITLE");
            json.getString("QUERY");
            json.getLong("TYPE");
            item.title = json.getString("TITLE");
            json.getString("RECIPIENT");
            item.description = json.getString("NOTES");
            json.getString("MODIFIED");
            item.owner = json.getString("CREATED");
            item.location = json.getString("NEXT_RUN");
            item.frequency = json.getLong("FREQUENCY");
            json.getString("LOCALE");
            json.getString("FF_JSON");
            json.getLong("IS_ADVANCED_SEARCH");
            // enabled has three states: null when the key is absent, true only for the exact
            // string "YES", and false for anything else.
            if (json.has("IS_ENABLED_FOR_USER")) {
                item.enabled = json.getString("IS_ENABLED_FOR_USER").equals("YES");
            } else {
                item.enabled = null;
            }
            // A blank title is replaced with localized text built from the CREATED value. title is
            // checked after this, so it then copies the generated text too.
            if (item.displayName.trim().isEmpty()) {
                item.displayName = String.format(K1MobileApplication.appContext.getResources().getString(R.string.notification_created_at), item.owner);
            }
            if (item.title.trim().isEmpty()) {
                item.title = item.displayName;
            }
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Same start and totalCount envelope as the other pages, with each "values" entry parsed by
     * parseNotification.
     */
    public static ScheduledTaskResponse parseNotificationPage(JSONObject json) {
        ScheduledTaskResponse page = new ScheduledTaskResponse();
        page.offset = optIntOr(json, "start", 0);
        page.total = (optIntOr(json, "totalCount", 0));

        try {
            JSONArray arr = json.getJSONArray("values");
            for (int idx = 0; idx < arr.length(); ++idx) {
                ScheduledTask alert = parseNotification(arr.getJSONObject(idx));
                page.items.add(alert);
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * The response has no start key, so the offset is the caller's request offset. The total comes
     * from "Count" and the items from "Assets". parseAsset can throw, and the catch then ends the
     * page at that asset.
     */
    public static NodeList parseAssetPage(JSONObject json, int requestOffset, AssetTypeCatalog assetTypes) {
        NodeList page = new NodeList();
        page.offset = requestOffset;
        page.total = (optIntOr(json, "Count", 0));

        try {
            JSONArray arr = json.getJSONArray("Assets");
            for (int idx = 0; idx < arr.length(); ++idx) {
                Asset2 alert = parseAsset(arr.getJSONObject(idx), assetTypes);
                page.items.add(alert);
            }
        } catch (Exception e) {
        }

        if (page.total == 0) {
            page.total = page.items.size();
        }

        return page;
    }

    /**
     * Rebuilds the ticket metadata in store. Each map is cleared just before its array is read, so
     * earlier entries do not linger. If a later array is missing, the JSONException leaves the
     * earlier maps already rebuilt and the later ones unchanged or cleared.
     */
    public static TicketSettings parseTicketMetadata(JSONObject json, TicketSettings store) throws JSONException {
        JSONObject ob;
        JSONArray arr;
        int idx;

        store.statuses.clear();
        arr = json.getJSONArray("status");
        for (idx = 0; idx < arr.length(); ++idx) {
            ob = arr.getJSONObject(idx);
            TicketSettings.Status2 item = new TicketSettings.Status2();
            item.id = ob.getLong("ID");
            item.displayName = ob.getString("NAME");
            item.state = ob.getString("STATE");
            ob.getLong("ORDINAL");
            // Keyed by ID, so a repeated ID keeps the last entry read.
            store.statuses.put(item.id, item);
        }

        store.impacts.clear();
        arr = json.getJSONArray("impact");
        for (idx = 0; idx < arr.length(); ++idx) {
            ob = arr.getJSONObject(idx);
            TicketSettings.Impact item = new TicketSettings.Impact();
            item.id = ob.getLong("ID");
            item.displayName = ob.getString("NAME");
            ob.getLong("ORDINAL");
            store.impacts.put(item.id, item);
        }

        store.priorities.clear();
        arr = json.getJSONArray("priority");
        for (idx = 0; idx < arr.length(); ++idx) {
            ob = arr.getJSONObject(idx);
            TicketSettings.Priority item = new TicketSettings.Priority();
            item.id = ob.getLong("ID");
            item.displayName = ob.getString("NAME");
            ob.getLong("ORDINAL");
            item.color = ob.getString("COLOR");
            // SLA counts as enabled only when the key exists and equals 1. The resolution minutes
            // default to 0 when absent.
            item.slaEnabled = ob.has("IS_SLA_ENABLED") && ob.getInt("IS_SLA_ENABLED") == 1;
            item.resolutionDueMinutes = ob.has("RESOLUTION_DUE_DATE_MINUTES") ? ob.getLong("RESOLUTION_DUE_DATE_MINUTES") : 0;
            store.priorities.put(item.id, item);
        }

        // Categories are handed to the store's own loader, which receives the raw array.
        store.loadCategories(json.getJSONArray("category"));

        store.customFields.clear();
        JSONArray fields = json.getJSONArray("fields");
        for (idx = 0; idx < fields.length(); ++idx) {
            ob = fields.getJSONObject(idx);
            TicketSettings.CustomField item = new TicketSettings.CustomField();
            item.id = ob.getLong("ID");
            // Custom fields are keyed by the converted field name, so two entries with the same
            // NAME keep only the later one.
            item.displayName = Ticket2.toFieldName(ob.getString("NAME"));

            // Unmatched required states fall back to 4
            String requiredName = ob.getString("REQUIRED_STATE");
            int required = 4;
            // The state whose name equals REQUIRED_STATE exactly is used; the comparison is
            // case-sensitive.
            for (int state : FilterConstants.filterTypes()) {
                if (requiredName.equals(FilterConstants.filterTypeName(state))) {
                    required = state;
                    break;
                }
            }
            item.required = required;

            item.label = ob.getString("FIELD_LABEL");

            String visibleName = ob.getString("VISIBLE");
            TicketSettings.FieldVisibility visibility = TicketSettings.FieldVisibility.UNKNOWN;
            // VISIBLE is compared with each enum constant's value and stays UNKNOWN when none
            // match.
            for (TicketSettings.FieldVisibility candidate : TicketSettings.FieldVisibility.values()) {
                if (visibleName.equals(candidate.getValue())) {
                    visibility = candidate;
                    break;
                }
            }
            item.visibility = visibility;

            // Unmatched field types fall back to 21
            String typeName = ob.getString("TYPE");
            int type = 21;
            if (typeName != null) {
                for (int candidate : app.model2.CustomFieldType.values()) {
                    if (typeName.equals(app.model2.CustomFieldType.typeName(candidate))) {
                        type = candidate;
                        break;
                    }
                }
            }
            item.type = type;

            // VALUES may be a JSON array or a delimited string. Array items are trimmed one by
            // one, so ["  a ", "b"] gives [a, b]. Any other value is read as a string and split by
            // CommonUtils.parseCsv. A missing VALUES key throws.
            Object values = ob.get("VALUES");
            List<String> allowedValues;
            if ((Object) values instanceof JSONArray) {
                JSONArray valueArray = (JSONArray) (Object) values;
                ArrayList<String> trimmed = new ArrayList<>();
                allowedValues = trimmed;
                for (int i = 0; i < valueArray.length(); i++) {
                    trimmed.add(StringsKt.trim((CharSequence) valueArray.getString(i)).toString());
                }
            } else {
                allowedValues = CommonUtils.parseCsv(ob.getString("VALUES"));
            }
            item.allowedValues = allowedValues;

            ob.getString("DEFAULT");
            store.customFields.put(item.displayName, item);
        }

        // Deleting defaults to allowed (1) when the flag is absent, while all-users-as-submitters
        // defaults to off (0).
        store.allowDelete = (1 == optIntOr(json, "canDeleteTickets", 1));
        store.allowAllUsers = (1 == optIntOr(json, "allowAllUsersAsSubmitters", 0));
        optIntOr(json, "allowAllUsersAsApprovers", 0);
        optIntOr(json, "allowOwnersViaAdminUI", 0);

        return store;
    }

    /**
     * Fills the caller's Ticket2 from a detail payload and attaches the related tickets it is
     * given. Category, impact, priority and status carry only their numbers, with placeholder
     * names. Most top-level keys are required and throw JSONException when missing.
     */
    public static Ticket2 parseTicketDetail(JSONObject json, ArrayList<Ticket> relatedTickets, Ticket2 info) throws JSONException {
        JSONArray arr;

        info.id = json.getLong("ID");
        info.displayName = json.getString("TITLE");
        // SUMMARY has three cases: absent leaves summary2 untouched, JSON null sets it to "", and
        // a string copies it.
        if (json.has("SUMMARY")) {
            if (json.isNull("SUMMARY")) {
                info.summary2 = "";
            } else {
                info.summary2 = json.getString("SUMMARY");
            }
        }

        // optLong returns 0 for a missing or unparsable ASSET_ID, so 0 means no asset. A non-zero
        // id then requires ASSET_NAME.
        Long _assetId = json.optLong("ASSET_ID");
        if (_assetId != 0) {
            Asset2 item = new Asset2();
            info.asset = item;
            item.id = json.getLong("ASSET_ID");
            info.asset.displayName = json.getString("ASSET_NAME");
        }

        info.category = new TicketSettings.Category(json.getLong("CATEGORY_NUMBER"), "???", "???", true);

        // A zero or missing OWNER_ID clears the owner. A non-zero id requires OWNER_NAME and
        // OWNER_EMAIL.
        Long _ownerId = json.optLong("OWNER_ID");
        if (_ownerId != 0) {
            UserInfo ob = new UserInfo();
            info.owner = ob;
            ob.id = json.getLong("OWNER_ID");
            ob.displayName = json.getString("OWNER_NAME");
            ob.email = json.getString("OWNER_EMAIL");
        } else {
            info.owner = null;
        }

        List<String> ccEmails = Arrays.asList(json.getString("CC_LIST").split("\\s*,\\s*"));
        if (ccEmails.size() == 1 && ccEmails.get(0).isEmpty()) {
            ccEmails = new ArrayList<String>();
        }
        info.ccList = ccEmails;

        // The all-zero timestamp means no due date, so dueDate then keeps its previous value.
        if (json.has("DUE_DATE") && !json.getString("DUE_DATE")
                .equals("0000-00-00 00:00:00")) {
            info.dueDate = json.getString("DUE_DATE");
        }
        // null when the flag is absent, true only for 1.
        info.manualDueDate = json.has("IS_MANUAL_DUE_DATE") ? Boolean.valueOf(json.getInt("IS_MANUAL_DUE_DATE") == 1) : null;
        // Only SLA entries whose due_date has sla_enabled equal to 1 are kept. If none qualify,
        // slaDates is left as it was instead of being set to an empty list.
        if (json.has("SLA_DUE_DATE")) {
            ArrayList<OptionalFields> slaDates = new ArrayList<OptionalFields>();
            JSONArray arrSlas = json.getJSONArray("SLA_DUE_DATE");
            for (int i = 0; i < arrSlas.length(); i++) {
                JSONObject jsonSla = arrSlas.getJSONObject(i);
                OptionalFields entry = new OptionalFields();
                entry.id = jsonSla.getLong("id");
                JSONObject entryDueDate = jsonSla.getJSONObject("due_date");
                if (entryDueDate != null) {
                    entry.flagValue = (entryDueDate.getInt("sla_enabled") == 1);
                    entry.labelValue = entryDueDate.getString("sla_value");
                }
                if (entry.flagValue) {
                    slaDates.add(entry);
                }
            }
            if (slaDates.isEmpty() == false) {
                info.slaDates = slaDates;
            }
        }

        info.impact = new TicketSettings.Impact(json.getLong("IMPACT_NUMBER"), "", 0L);
        info.isParent = json.getInt("IS_PARENT") != 0;

        // A machine object is created only when MACHINE_ID is present. The name is then applied
        // only if info has a machine at that point.
        if (json.has("MACHINE_ID")) {
            InventoryBase item4 = new InventoryBase();
            info.machine = item4;
            item4.id = json.getLong("MACHINE_ID");
        }
        if (info.machine != null && json.has("MACHINE_NAME")) {
            info.machine.displayName = json.getString("MACHINE_NAME");
        }

        info.parentId = json.getLong("PARENT_ID");
        info.priority = new TicketSettings.Priority(json.getLong("PRIORITY_NUMBER"), "", 0L, "", false, 0L);
        info.hdQueueId = json.getLong("QUEUE_ID");

        // REFERRERS is required; each element is read by parseReferrer with TITLE as its title
        // key.
        arr = json.getJSONArray("REFERRERS");

        ArrayList<TitledItem> list = new ArrayList<TitledItem>();
        String referrerProperty = "TITLE";
        for (int idx = 0; idx < arr.length(); ++idx) {
            TitledItem item = parseReferrer(arr.getJSONObject(idx), referrerProperty);
            list.add(item);
        }
        info.referringTickets = list;

        info.relatedTickets = relatedTickets;

        info.resolution = json.getString("RESOLUTION");
        info.serviceTicketId = json.getLong("SERVICE_TICKET_ID");

        info.status = new TicketSettings.Status2(json.getLong("STATUS_NUMBER"), "", 0L, "");

        // A submitter is always created. email and name become "" when missing, phone numbers
        // become null, and SUBMITTER_ID is required.
        UserInfo ob3 = new UserInfo();
        info.submitter = ob3;
        ob3.email = json.optString("SUBMITTER_EMAIL");
        ob3.id = json.getLong("SUBMITTER_ID");
        ob3.displayName = json.optString("SUBMITTER_NAME");
        ob3.homePhone = optStringOrNull(json, "SUBMITTER_HOME_PHONE");
        ob3.workPhone = optStringOrNull(json, "SUBMITTER_WORK_PHONE");
        ob3.mobilePhone = optStringOrNull(json, "SUBMITTER_MOBILE_PHONE");
        ob3.pager = optStringOrNull(json, "SUBMITTER_PAGER_PHONE");

        // Creation and modification times are converted to display format by DateUtils; they are
        // set only when present.
        if (json.has("TIME_CREATED")) {
            info.created = DateUtils.formatDisplayDate(json.getString("TIME_CREATED"), true);
        }
        if (json.has("TIME_MODIFIED")) {
            info.modified = DateUtils.formatDisplayDate(json.getString("TIME_MODIFIED"), true);
        }

        // Any non-zero CAN_ADMIN_EDIT turns ownersOnlyEnabled on; an absent key leaves it
        // unchanged.
        if (json.has("CAN_ADMIN_EDIT")) {
            info.ownersOnlyEnabled = (json.getInt("CAN_ADMIN_EDIT") == 0 ? false : true);
        }

        // Collects every key that starts with "CUSTOM_" into fields under its converted field
        // name, keeping the payload's key order. The prefix contains no regex symbols, so matches
        // works as a literal comparison. Each value is stored as a string.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        arr = json.names();
        for (int i = 0; i < arr.length(); ++i) {
            String s = arr.getString(i);
            String prefix = "CUSTOM_";
            if (s.length() >= prefix.length()) {
                if (s.substring(0, prefix.length()).matches(prefix)) {
                    map.put(Ticket2.toFieldName(s), json.getString(s));
                }
            }
        }
        info.fields = map;

        // Summary text and age are reset last, after all other fields are set.
        info.summary = "";
        info.createdAt = 0L;
        return info;
    }

    /**
     * Builds the update body for a ticket, mostly writing only fields that are set: ids are
     * skipped when zero and objects when null. The custom field types in settings control how some
     * custom values are written.
     */
    public static JSONObject ticketToJson(Ticket2 ticket, TicketSettings settings) throws JSONException {
        JSONObject json = new JSONObject();

        String summary = ticket.summary2;
        if (summary != null) {
            json.put("SUMMARY", summary);
        }
        BaseEntity asset = ticket.asset;
        if (asset != null) {
            json.put("ASSET_ID", asset.id);
        }
        String comment = ticket.comment;
        if (comment != null && !comment.isEmpty()) {
            json.put("COMMENT", ticket.comment);
        }

        AgentSettings dataStore = K1MobileApplication.dataStore;
        // Owners-only data is sent only when the global data store exists, its retries count is at
        // least 3, and it is not active. The per-entry changes go in a nested object keyed by
        // decimal id strings, e.g. {5:true} becomes {"5":true}.
        if (dataStore != null && dataStore.retries >= 3 && !dataStore.active) {
            json.put("OWNERS_ONLY", ticket.ownersOnly);
            Map<Long, Boolean> ownersOnlyChanges = ticket.ownersOnlySettings;
            if (ownersOnlyChanges != null && ownersOnlyChanges.size() > 0) {
                JSONObject changes = new JSONObject();
                for (Map.Entry<Long, Boolean> entry : ticket.ownersOnlySettings.entrySet()) {
                    changes.put(Long.toString(entry.getKey().longValue()), entry.getValue());
                }
                json.put("updateOwnersOnlyChangeSettings", changes);
            }
        }

        BaseEntity category = ticket.category;
        if (category != null) {
            json.put("CATEGORY_NUMBER", category.id);
        }

        AgentSettings dataStore2 = K1MobileApplication.dataStore;
        // When the store exists and is not active, a due date is normally sent. If retries is at
        // least 3 and manualDueDate is set, IS_MANUAL_DUE_DATE is sent as "1" or "0" and the due
        // date goes out only for "1". ticket.dueDate must be non-null inside this branch, and the
        // all-zero value is never sent.
        if (dataStore2 != null && !dataStore2.active) {
            Boolean manualDueDate;
            boolean sendDueDate;
            if (dataStore2.retries >= 3 && (manualDueDate = ticket.manualDueDate) != null) {
                json.put("IS_MANUAL_DUE_DATE", manualDueDate.booleanValue() ? "1" : "0");
                sendDueDate = ticket.manualDueDate;
            } else {
                sendDueDate = true;
            }
            if (!ticket.dueDate.equals("0000-00-00 00:00:00") && sendDueDate) {
                json.put("DUE_DATE", ticket.dueDate);
            }
        }

        BaseEntity impact = ticket.impact;
        if (impact != null) {
            json.put("IMPACT_NUMBER", impact.id);
        }
        // IS_PARENT is always written, unlike most fields.
        json.put("IS_PARENT", ticket.isParent);
        BaseEntity machine = ticket.machine;
        if (machine != null) {
            json.put("MACHINE_ID", machine.id);
        }
        BaseEntity owner = ticket.owner;
        if (owner != null) {
            long ownerId = owner.id;
            if (ownerId != 0L) {
                json.put("OWNER_ID", ownerId);
            }
        }
        List<String> ccList = ticket.ccList;
        if (ccList != null) {
            // Joined with bare commas, so [a, b] is sent as "a,b" and an empty list as "".
            json.put("CC_LIST", TextUtils.join(",", ccList));
        }
        BaseEntity submitter = ticket.submitter;
        if (submitter != null) {
            long submitterId = submitter.id;
            if (submitterId != 0L) {
                json.put("SUBMITTER_ID", submitterId);
            }
        }
        long parentId = ticket.parentId;
        if (parentId != 0L) {
            json.put("PARENT_ID", parentId);
        }
        BaseEntity priority = ticket.priority;
        if (priority != null) {
            json.put("PRIORITY_NUMBER", priority.id);
        }
        long queueId = ticket.hdQueueId;
        if (queueId != 0L) {
            json.put("QUEUE_ID", queueId);
        }
        // The separator starts empty and becomes a comma after the first id, so ids 3 and 8 give
        // "3,8" with no leading comma. An empty list still writes "".
        if (ticket.relatedTickets != null) {
            StringBuilder builder = new StringBuilder();
            Iterator<? extends Ticket> iterator = ticket.relatedTickets.iterator();
            String separator = "";
            while (iterator.hasNext()) {
                BaseEntity related = iterator.next();
                builder.append(separator);
                builder.append(related.id);
                separator = ",";
            }
            json.put("RELATED_IDS", builder.toString());
        }
        String resolution = ticket.resolution;
        if (resolution != null) {
            json.put("RESOLUTION", resolution);
        }
        long serviceTicketId = ticket.serviceTicketId;
        if (serviceTicketId != 0L) {
            json.put("SERVICE_TICKET_ID", serviceTicketId);
        }
        BaseEntity status = ticket.status;
        if (status != null) {
            json.put("STATUS_NUMBER", status.id);
        }
        long submitterId = ticket.submitter.id;
        if (submitterId != 0L) {
            json.put("SUBMITTER_ID", submitterId);
        }
        String title = ticket.displayName;
        if (title != null) {
            json.put("TITLE", title);
        }

        // Writes each custom field under its server key. Keys listed in fieldKinds are handled
        // first, and EMPTY_VALUE is matched by identity and sent as "". Every key that reaches the
        // type check needs a definition in settings.customFields.
        Map<String, Object> fields = ticket.fields;
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                TicketSettings.CustomField field = settings.customFields.get(key);
                // Field names carry a 1-based number, the API expects it 0-based
                int fieldNumber = Integer.valueOf(TextUtils.split(key, "_")[1]);
                String jsonKey = "CUSTOM_" + (fieldNumber - 1);
                // A key with a recorded kind is written only if it is ARRAY, by parsing its string
                // value as a JSON array; keys of any other kind are not written at all.
                if (ticket.fieldKinds.containsKey(key)) {
                    if ((Ticket2.FieldKind) ticket.fieldKinds.get(key) == Ticket2.FieldKind.ARRAY) {
                        json.put(jsonKey, new JSONArray((String) value));
                    }
                    continue;
                }
                if (value == Ticket2.EMPTY_VALUE) {
                    json.put(jsonKey, "");
                    continue;
                }
                // For type 1, a Long value is sent as its decimal string, e.g. 12L becomes "12". A
                // UserInfo value is sent as its id; anything else is put as-is.
                if (field.type == 1 && value instanceof Long) {
                    value = value.toString();
                } else if (value instanceof UserInfo) {
                    json.put(jsonKey, ((UserInfo) value).id);
                    continue;
                }
                json.put(jsonKey, value);
            }
        }
        return json;
    }

    /**
     * Fills a list-row ticket. ID, TITLE, INITIAL_COMMENT, AGE, HD_QUEUE_ID, PRIORITY_NUMBER and
     * STATUS_NUMBER are required and throw JSONException when missing. Priority and status carry
     * only their numbers.
     */
    public static Ticket fillTicketSummary(JSONObject json, Ticket info) throws JSONException {
        info.id = json.getLong("ID");
        info.displayName = json.getString("TITLE");
        info.summary = json.getString("INITIAL_COMMENT");
        info.createdAt = json.getLong("AGE");
        info.hdQueueId = json.getLong("HD_QUEUE_ID");

        long owner_id = json.optLong("OWNER_ID", 0);
        String owner_name = json.optString("OWNER_NAME", "null");
        // On this platform optString returns "null" for both a missing key and a JSON null, so the
        // owner is cleared only when the id is 0 and no name exists.
        // {"OWNER_ID":0,"OWNER_NAME":"tech1"} still creates an owner with id 0.
        if (owner_id == 0 && owner_name.equals("null")) {
            info.owner = null;
        } else {
            UserInfo owner = new UserInfo();
            info.owner = owner;
            owner.id = owner_id;
            owner.displayName = owner_name;
        }

        UserInfo submitter = new UserInfo();
        info.submitter = submitter;
        // The submitter's id defaults to 0 and fullName to null when absent, and the name goes
        // into fullName rather than displayName.
        submitter.id = json.has("SUBMITTER_ID") ? json.getLong("SUBMITTER_ID") : 0;
        submitter.fullName = json.has("SUBMITTER_NAME") ? json.getString("SUBMITTER_NAME") : null;

        info.priority = new TicketSettings.Priority(json.getLong("PRIORITY_NUMBER"), "", 0L, "", false, 0L);

        info.status = new TicketSettings.Status2(json.getLong("STATUS_NUMBER"), "", 0L, "");

        // The all-zero timestamp is skipped. Otherwise the second DateUtils argument is true only
        // when the session store has cached agent settings and the data store's retries count is
        // at least 3.
        if (json.has("DUE_DATE")
                && !json.getString("DUE_DATE").equals("0000-00-00 00:00:00")) {
            info.dueDate = K1MobileApplication.sessionStore != null && K1MobileApplication.sessionStore.getCachedAgentSettings() != null
                    && K1MobileApplication.dataStore.retries >= 3
                    ? DateUtils.formatDisplayDate(json.getString("DUE_DATE"), true)
                    : DateUtils.formatDisplayDate(json.getString("DUE_DATE"), false);
        }
        return info;
    }

    /**
     * The caller names which key supplies the title; ID and that key are both required.
     */
    public static TitledItem parseReferrer(JSONObject json, String titleName) throws JSONException {
        TitledItem item = new TitledItem();
        item.id = json.getLong("ID");
        item.title = json.getString(titleName);
        return item;
    }

    /**
     * id, name and matched are all required and copied as-is.
     */
    public static MatchedItem fillMatchedItem(JSONObject json, MatchedItem item) throws JSONException {
        item.id = json.getLong("id");
        item.name = json.getString("name");
        item.matched = json.getString("matched");
        return item;
    }

    /**
     * An absent key gives an empty list; a present key that is not an array throws. getString
     * converts numbers, so [1,"a"] gives ["1","a"].
     */
    public static List<String> parseStringList(JSONObject json, String keyName) throws JSONException {
        List<String> list = new ArrayList<>();

        if (json.has(keyName)) {
            JSONArray items = json.getJSONArray(keyName);
            for (int idx = 0; idx < items.length(); ++idx) {
                list.add(items.getString(idx));
            }
        }
        return list;
    }

    /**
     * An absent key gives an empty list. getLong also accepts numeric strings, so ["12",3] gives
     * [12,3]; non-numeric items throw.
     */
    public static List<Long> parseLongList(JSONObject json, String keyName) throws JSONException {
        List<Long> list = new ArrayList<>();

        if (json.has(keyName)) {
            JSONArray items = json.getJSONArray(keyName);
            for (int idx = 0; idx < items.length(); ++idx) {
                list.add(items.getLong(idx));
            }
        }
        return list;
    }

    /**
     * Stops at the first bad entry by throwing, so callers get either every ticket or an
     * exception.
     */
    public static List<Ticket> parseTicketList(JSONArray array) throws JSONException {
        List<Ticket> list = new ArrayList<>();
        for (int idx = 0; idx < array.length(); ++idx) {
            Ticket ticket = fillTicketSummary(array.getJSONObject(idx), new Ticket());
            list.add(ticket);
        }
        return list;
    }

    public static boolean isEmptyDateTime(String s) {
        // True for null, "" or text made only of zeros, dots, dashes, colons and spaces; "00-00
        // 00:00" is empty, while "10:00" is not.
        return s == null || s.isEmpty() || s.matches("[0\\.\\-: ]*");
    }

    public static String optStringOrNull(JSONObject json, String keyName) throws JSONException {
        // isNull is true for a missing key as well as a JSON null, so both give null. Other values
        // are converted to strings, e.g. 5 becomes "5".
        return json.isNull(keyName) ? null : json.getString(keyName);
    }

    public static int optIntOr(JSONObject json, String keyName, int defaultValue) {
        try {
            // The default is used only when the key is absent. A present JSON null or non-numeric
            // text makes getInt throw, and sneakyThrow lets that JSONException escape without
            // being declared.
            return json.has(keyName) && json.get(keyName) != null ? json.getInt(keyName) : defaultValue;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static boolean optBooleanOr(JSONObject json, String keyName, boolean defaultValue) throws JSONException {
        // Uses the default only for a missing key; values that getBoolean cannot read throw
        // JSONException.
        return json.has(keyName) && json.get(keyName) != null ? json.getBoolean(keyName) : defaultValue;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object is thrown unchanged.
        // T is inferred as RuntimeException at call sites, so callers need no throws clause. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }

}
