/*
 * Turns a server machine record into a MachineInventory with scalar fields, disk, NIC and printer
 * lists, and hardware, agent, operating-system and logged-in-user sub-objects. fromJson4
 * lowercases the keys, runs the inherited populate, and then reads each group in turn. Each
 * sub-object is read from a nested JSON object when the reply has one. Otherwise it is assembled
 * from flat top-level keys renamed to the nested names, so both reply shapes fill the same
 * objects. The list fields start out empty in the constructor and are then replaced.
 */
package app.model2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.JsonArrays;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import app.locale.compat.JsonMapUtils;
import app.util.UriStreams.JsonParsing;
import app.json.JsonParsers;
import app.model.Device;

public class MachineInventory extends InventoryBase {
    public String chassisType;
    public String csModel;
    public String created;
    public String tzAgent;
    public String ip;
    public String mac;
    public String notes;
    public long processCount;
    public String ramTotal;
    public String servicePack;
    public String clientVersion;
    public long startupProgramCount;
    public long serviceCount;
    public long installedPatchesCount;
    public long customInventoryCount;
    public long uploadedFilesCount;
    public long softwareCount;
    public String systemDescription;
    public String processors;
    public String uptime;
    public String lastInventory;
    /**
     * fromJson4 always sets this, falling back to 0.
     */
    public Long connectionStatus;
    public long relatedTicketCount;
    public boolean inUserScope;
    public java.util.List<DiskInfo> disks;
    public java.util.List<? extends DeviceInfo> nics;
    public java.util.List<String> printers;
    public SystemInfo hardware;
    public AgentInfo agent;
    public ComputerSystemInfo operatingSystem;
    public LoggedInUser user;

    public MachineInventory() {
        // One empty list is shared by all three list fields, so they are not null before fromJson4
        // replaces them.
        List emptyList = CollectionsKt.emptyList();
        disks = emptyList;
        printers = emptyList;
        nics = emptyList;
    }

    public static final class DiskInfo extends Device {
        public Double used;
        public Double free;
        public Double size;

        public DiskInfo() {
            super(0L, null, 3);
        }
    }

    public static final MachineInventory fromJson4(JSONObject json) throws JSONException {
        MachineInventory machine = new MachineInventory();
        // All lookups below use lowercase key names, so they depend on this map holding lowercased
        // keys.
        Map<String, Object> data = JsonParsing.toLowerCaseKeyMap(json);
        // populate must run first: it sets lastSync, which the agent fallback copies further down.
        machine.populate(data);

        machine.chassisType = data.get("chassis_type") instanceof String ? (String) data.get("chassis_type") : null;
        machine.clientVersion = data.get("client_version") instanceof String ? (String) data.get("client_version") : null;
        machine.created = data.get("created") instanceof String ? (String) data.get("created") : null;
        // The model text is trimmed, unlike the raw cs_model value that the hardware fallback
        // copies as "model".
        machine.csModel = data.get("cs_model") instanceof String ? StringsKt.trim((CharSequence) (String) data.get("cs_model")).toString() : null;
        machine.ip = data.get("ip") instanceof String ? (String) data.get("ip") : null;
        machine.mac = data.get("mac") instanceof String ? (String) data.get("mac") : null;
        // A missing or unparseable count becomes 0, through toLongOrDefault.
        machine.processCount = JsonParsing.toLongOrDefault(data.get("process_count"), 0);
        // The spaced key "ram total" is checked before "ram_total", so the spaced form wins when
        // both are strings.
        machine.ramTotal = data.get("ram total") instanceof String ? (String) data.get("ram total") : (data.get("ram_total") instanceof String ? (String) data.get("ram_total") : null);
        machine.servicePack = data.get("service_pack") instanceof String ? (String) data.get("service_pack") : null;
        machine.softwareCount = JsonParsing.toLongOrDefault(data.get("software_count"), 0);
        machine.startupProgramCount = JsonParsing.toLongOrDefault(data.get("startup_program_count"), 0);
        machine.tzAgent = data.get("tz_agent") instanceof String ? (String) data.get("tz_agent") : null;
        data.get("user_logged");
        machine.serviceCount = JsonParsing.toLongOrDefault(data.get("service_count"), 0);
        machine.installedPatchesCount = JsonParsing.toLongOrDefault(data.get("installed_patches_count"), 0);
        machine.customInventoryCount = JsonParsing.toLongOrDefault(data.get("custom_inventory_count"), 0);
        machine.uploadedFilesCount = JsonParsing.toLongOrDefault(data.get("uploaded_files_count"), 0);
        machine.softwareCount = JsonParsing.toLongOrDefault(data.get("software_count"), 0);
        // A missing manual_entry reads as 0 and is stored as 1, the agent-inventoried value.
        machine.manualEntry = InventoryBase.manualEntryOf(JsonParsing.toIntOrDefault(data.get("manual_entry"), 0));
        machine.systemDescription = data.get("system_description") instanceof String ? (String) data.get("system_description") : null;
        machine.processors = data.get("processors") instanceof String ? StringsKt.trim((CharSequence) (String) data.get("processors")).toString() : null;
        machine.uptime = data.get("uptime") instanceof String ? (String) data.get("uptime") : null;
        machine.lastInventory = data.get("last_inventory") instanceof String ? (String) data.get("last_inventory") : null;
        data.get("disk_1");

        // Connection status
        Object smmp = data.get("smmp_connection");
        JSONArray smmpArray = smmp instanceof JSONArray ? (JSONArray) smmp : null;
        // Only the first smmp_connection entry is used; its connection and disconnect times are
        // read again in the agent fallback.
        JSONObject smmpObj = smmpArray != null ? smmpArray.optJSONObject(0) : null;
        // optString returns "" rather than null for a missing key, so once the smmp object exists
        // this value is always non-null.
        Object connected = smmpObj != null ? smmpObj.optString("CLIENT_CONNECTED") : null;
        Object statusVal = data.get("connection_status");
        // connection_status takes precedence, then CLIENT_CONNECTED, then "0".
        if (statusVal == null) statusVal = connected != null ? connected : "0";
        machine.connectionStatus = JsonParsing.toLongOrDefault(statusVal, 0);

        machine.relatedTicketCount = JsonParsing.toLongOrDefault(data.get("related_ticket_count"), 0L);
        // Only a value equal to 1 counts as in scope; missing or other values give false.
        machine.inUserScope = JsonParsing.toIntOrDefault(data.get("in_user_scope"), 0) == 1;

        // Disks
        Object disks = data.get("machine_disks");
        JSONArray diskArray = disks instanceof JSONArray ? (JSONArray) disks : null;
        if (diskArray != null) {
            // The cast assumes every machine_disks element is a JSON object.
            java.util.List<JSONObject> diskObjects = (java.util.List) JsonParsing.toList(diskArray);
            java.util.List<DiskInfo> diskList = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(diskObjects, 10));
            Iterator<JSONObject> it = diskObjects.iterator();
            while (it.hasNext()) {
                JSONObject item = it.next();
                DiskInfo disk = new DiskInfo();
                Map<String, Object> diskData = new LinkedHashMap<>();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = key.toLowerCase(Locale.US);
                    JsonMapUtils.putJsonValue(item, key, "item[it]", diskData, value);
                }
                // Each measure has two candidate keys, tried in this order, and the row order
                // fixes the result order as free, used, size.
                String[][] diskKeys = new String[][]{{"free", "disk_free"}, {"used", "disk_used"}, {"size", "disk_size"}};
                java.util.List<Double> diskValues = new java.util.ArrayList<>(3);
                for (int i = 0; i < 3; i++) {
                    String[] keysRow = diskKeys[i];
                    java.util.List<Double> keyList = new java.util.ArrayList<>(keysRow.length);
                    for (String k : keysRow) {
                        Object rawValue = diskData.get(k);
                        Double valueOrNull = null;
                        // Double, Integer and numeric String values are accepted; anything else,
                        // and text that does not parse, counts as absent.
                        if (rawValue instanceof Double) valueOrNull = (Double) rawValue;
                        if (valueOrNull == null && rawValue instanceof Integer) {
                            Integer num = (Integer) rawValue;
                            if (num != null) valueOrNull = num.doubleValue();
                        }
                        if (valueOrNull == null && rawValue instanceof String) {
                            String text = (String) rawValue;
                            try {
                                valueOrNull = StringsKt.toDoubleOrNull(text);
                            } catch (NumberFormatException e) {
                                valueOrNull = null;
                            }
                        }
                        keyList.add(valueOrNull);
                    }
                    java.util.List<Double> presentValues = new java.util.ArrayList<>();
                    for (Double candidate : keyList) {
                        if (candidate != null) {
                            presentValues.add(candidate);
                        }
                    }
                    // The first candidate that parsed wins, and a measure with none becomes 0.0.
                    // For {"disk_free":"12.34"}, the free candidates are [null, 12.34], so free is
                    // 12.34.
                    Double firstValue = CollectionsKt.firstOrNull(presentValues);
                    diskValues.add(firstValue != null ? firstValue : 0.0);
                }
                java.util.List<Double> diskMb = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(diskValues, 10));
                for (Number d : diskValues) {
                    // Rounds to one decimal place: 12.34 gives round(123.4) = 123, which becomes
                    // 12.3.
                    diskMb.add(Math.round(d.doubleValue() * 10) / 10.0);
                }
                // Indices 0, 1 and 2 match the free, used and size rows of diskKeys.
                double freeVal = ((Number) diskMb.get(0)).doubleValue();
                double usedVal = ((Number) diskMb.get(1)).doubleValue();
                double sizeVal = ((Number) diskMb.get(2)).doubleValue();
                Object nameVal = diskData.get("name");
                disk.displayName = nameVal instanceof String ? (String) nameVal : null;
                // A disk without a string name gets "".
                if (disk.displayName == null) disk.displayName = "";
                disk.free = freeVal;
                disk.used = usedVal;
                disk.size = sizeVal;
                diskList.add(disk);
            }
            machine.disks = diskList;
        } else {
            machine.disks = CollectionsKt.emptyList();
        }

        // NICs
        Object nicsObj = data.get("machine_nics");
        JSONArray nicArray = nicsObj instanceof JSONArray ? (JSONArray) nicsObj : null;
        java.util.List<? extends DeviceInfo> nicList;
        if (nicArray != null) {
            java.util.List<JSONObject> nicObjects = new java.util.ArrayList<>();
            int length = nicArray.length();
            // Collects every array element as a JSONObject
            for (int i = 0; i < length; i = JsonArrays.addNext(nicArray, i, nicObjects, i, 1)) {
            }
            java.util.List<DeviceInfo> nicItems = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(nicObjects, 10));
            nicList = nicItems;
            for (JSONObject nicJson : nicObjects) {
                DeviceInfo nic = new DeviceInfo();
                // JsonParsers.parseNetworkAdapter fills each DeviceInfo from its adapter object.
                JsonParsers.parseNetworkAdapter(nicJson, nic);
                nicItems.add(nic);
            }
        } else {
            nicList = CollectionsKt.emptyList();
        }
        machine.nics = nicList;

        // Printers
        Object printersObj = data.get("printers");
        JSONArray printersArray = printersObj instanceof JSONArray ? (JSONArray) printersObj : null;
        String printersString;
        if (printersArray != null) {
            java.util.List<JSONObject> printerObjects = new java.util.ArrayList<>();
            int length = printersArray.length();
            for (int i = 0; i < length; i = JsonArrays.addNext(printersArray, i, printerObjects, i, 1)) {
            }
            java.util.List<String> printerNames = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(printerObjects, 10));
            for (JSONObject printer : printerObjects) {
                // getString throws a JSONException when an entry lacks PRINTERS, and that aborts
                // fromJson4.
                printerNames.add(printer.getString("PRINTERS"));
            }
            // Only the last printer entry's text is kept; an empty array gives "".
            printersString = CollectionsKt.lastOrNull(printerNames);
            if (printersString == null) printersString = "";
        } else {
            Object pData = data.get("printers");
            // Some replies send printers as one newline-separated string instead of an array.
            printersString = pData instanceof String ? (String) pData : null;
            if (printersString == null) printersString = "";
        }
        // The text is split on newlines, each part is trimmed, and blank parts are dropped:
        // "HP\n\n  Canon " gives ["HP", "Canon"].
        Iterable<String> split = StringsKt.split(printersString, new String[]{"\n"}, false, 0);
        java.util.List<String> splitTrimmed = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(split, 10));
        for (String str : split) {
            splitTrimmed.add(StringsKt.trim((CharSequence) str).toString());
        }
        java.util.List<String> printerList = new java.util.ArrayList<>();
        Iterator<String> it2 = splitTrimmed.iterator();
        while (it2.hasNext()) {
            String next = it2.next();
            if (next.length() > 0) {
                printerList.add(next);
            }
        }
        machine.printers = printerList;

        // Hardware
        Object hardwareObj = data.get("hardware");
        JSONObject h = hardwareObj instanceof JSONObject ? (JSONObject) hardwareObj : null;
        // hardware is always non-null afterwards, even when neither the nested nor the flat form
        // has data.
        machine.hardware = new SystemInfo();
        if (h != null) {
            Map<String, Object> hardwareData = new LinkedHashMap<>();
            Iterator<String> i2 = h.keys();
            while (i2.hasNext()) {
                String key = i2.next();
                String value = key.toLowerCase(Locale.US);
                JsonMapUtils.putJsonValue(h, key, "item[it]", hardwareData, value);
            }
            machine.hardware.fillFromMap(hardwareData);
        } else {
            // In the fallback, underscores become spaces, so "bios_version" is stored as "bios
            // version"; only keys whose values are non-null are copied.
            Iterable<String> hardwareKeys = CollectionsKt.listOf(
                    "ram total", "ram_used", "motherboard_primary_bus", "motherboard_secondary_bus",
                    "processors", "sound_devices", "video_controllers", "monitor",
                    "bios_name", "bios_version", "bios_manufacturer", "bios_description",
                    "bios_identification_code", "bios_serial_number", "bios_release_date");
            Map<String, Object> hardwareData2 = new HashMap<>();
            Iterator<String> i3 = hardwareKeys.iterator();
            while (i3.hasNext()) {
                String key = i3.next();
                String replaced = StringsKt.replace(key, "_", " ", false);
                if (data.get(key) != null) {
                    Object value = data.get(key);
                    hardwareData2.put(replaced, value);
                }
            }
            // These flat keys get different names, for example cs_manufacturer becomes
            // "manufacturer" and cdrom_devices becomes "cd/dvd drives".
            Map<String, String> extraKeys = MapsKt.mapOf(
                    new Pair<>("cs_manufacturer", "manufacturer"),
                    new Pair<>("cs_model", "model"),
                    new Pair<>("cdrom_devices", "cd/dvd drives"));
            for (String key : extraKeys.keySet()) {
                String extraKey = extraKeys.get(key);
                if (data.get(key) != null) {
                    Object value3 = data.get(key);
                    hardwareData2.put(extraKey, value3);
                }
            }
            SystemInfo hardwareInfo = machine.hardware;
            if (hardwareInfo != null) {
                hardwareInfo.fillFromMap(hardwareData2);
            }
        }

        // Agent
        Object agentObj = data.get("agent");
        JSONObject agentJson = agentObj instanceof JSONObject ? (JSONObject) agentObj : null;
        machine.agent = new AgentInfo();
        if (agentJson != null) {
            Map<String, Object> agentData = new LinkedHashMap<>();
            Iterator<String> keys2 = agentJson.keys();
            while (keys2.hasNext()) {
                String key = keys2.next();
                String value = key.toLowerCase(Locale.US);
                JsonMapUtils.putJsonValue(agentJson, key, "item[it]", agentData, value);
            }
            machine.agent.agentVersion = agentData.get("agent version") instanceof String ? (String) agentData.get("agent version") : null;
            machine.agent.ampVersion = agentData.get("amp version") instanceof String ? (String) agentData.get("amp version") : null;
            machine.agent.ampConnected = agentData.get("amp connected") instanceof String ? (String) agentData.get("amp connected") : null;
            machine.agent.ampDisconnected = agentData.get("amp disconnected") instanceof String ? (String) agentData.get("amp disconnected") : null;
            machine.agent.kaceId = agentData.get("kace id") instanceof String ? (String) agentData.get("kace id") : null;
            // The database id is accepted only as a Long or Integer and is stored as text; other
            // types give null.
            machine.agent.databaseId = agentData.get("database id") instanceof Long || agentData.get("database id") instanceof Integer ? String.valueOf(agentData.get("database id")) : null;
            machine.agent.lastInventory = agentData.get("last inventory") instanceof String ? (String) agentData.get("last inventory") : null;
            machine.agent.lastSync = agentData.get("last syncy") instanceof String ? (String) agentData.get("last syncy") : null;
        } else {
            machine.agent.agentVersion = data.get("client_version") instanceof String ? (String) data.get("client_version") : null;
            machine.agent.ampVersion = "7";
            // For an existing smmp object with no time keys, optString yields "" here.
            machine.agent.ampConnected = smmpObj != null ? smmpObj.optString("CONNECT_TIME") : null;
            machine.agent.ampDisconnected = smmpObj != null ? smmpObj.optString("DISCONNECT_TIME") : null;
            machine.agent.kaceId = data.get("kuid") instanceof String ? (String) data.get("kuid") : null;
            machine.agent.databaseId = "";
            // These copy fields set earlier (lastInventory above, lastSync by populate), so they
            // must stay after those steps.
            machine.agent.lastInventory = machine.lastInventory;
            machine.agent.lastSync = machine.lastSync;
        }

        // Operating system
        Object osObj = data.get("operating_system");
        JSONObject osJson = osObj instanceof JSONObject ? (JSONObject) osObj : null;
        machine.operatingSystem = new ComputerSystemInfo();
        if (osJson != null) {
            Map<String, Object> osData = new LinkedHashMap<>();
            Iterator<String> keys3 = osJson.keys();
            while (keys3.hasNext()) {
                String key = keys3.next();
                String value = key.toLowerCase(Locale.US);
                JsonMapUtils.putJsonValue(osJson, key, "item[it]", osData, value);
            }
            machine.operatingSystem.parse(osData);
        } else {
            // The flat OS keys are renamed the same way, with underscores becoming spaces, for
            // example "pagefile_max_size" becomes "pagefile max size".
            Iterable<String> osKeys = CollectionsKt.listOf(
                    "service_pack", "domain", "system_directory", "registry_size",
                    "registry_max_size", "pagefile_size", "pagefile_max_size");
            Map<String, Object> osData2 = new HashMap<>();
            Iterator<String> i4 = osKeys.iterator();
            while (i4.hasNext()) {
                String key = i4.next();
                String replaced = StringsKt.replace(key, "_", " ", false);
                if (data.get(key) != null) {
                    Object value = data.get(key);
                    osData2.put(replaced, value);
                }
            }
            // These OS keys are renamed outright, for example os_version becomes "version" and
            // uptime becomes "uptime since last reboot"; the same uptime value is also kept in
            // machine.uptime.
            Map<String, String> osExtraKeys = MapsKt.mapOf(
                    new Pair<>("os_name", "name"),
                    new Pair<>("os_id", "id"),
                    new Pair<>("os_version", "version"),
                    new Pair<>("os_build", "build"),
                    new Pair<>("os_arch", "architecture"),
                    new Pair<>("os_number", "number"),
                    new Pair<>("os_installed_date", "installed date"),
                    new Pair<>("last_reboot", "last system reboot"),
                    new Pair<>("last_shutdown", "last system shutdown"),
                    new Pair<>("uptime", "uptime since last reboot"));
            for (String key : osExtraKeys.keySet()) {
                String extraKey = osExtraKeys.get(key);
                if (data.get(key) != null) {
                    Object value3 = data.get(key);
                    osData2.put(extraKey, value3);
                }
            }
            ComputerSystemInfo osInfo = machine.operatingSystem;
            if (osInfo != null) {
                osInfo.parse(osData2);
            }
        }

        // User
        Object userObj = data.get("user");
        JSONObject userJson = userObj instanceof JSONObject ? (JSONObject) userObj : null;
        machine.user = new LoggedInUser();
        if (userJson != null) {
            Map<String, Object> userData = new LinkedHashMap<>();
            Iterator<String> keys4 = userJson.keys();
            while (keys4.hasNext()) {
                String key = keys4.next();
                String value = key.toLowerCase(Locale.US);
                JsonMapUtils.putJsonValue(userJson, key, "item[it]", userData, value);
            }
            machine.user.loadFrom(userData);
        } else {
            // In the fallback, user_fullname becomes "user fullname", and so on; absent keys are
            // left out of the map.
            Iterable<String> userKeys = CollectionsKt.listOf("user_fullname", "user_name", "user_logged", "user_domain");
            Map<String, Object> userData2 = new HashMap<>();
            Iterator<String> i5 = userKeys.iterator();
            while (i5.hasNext()) {
                String key = i5.next();
                String replaced = StringsKt.replace(key, "_", " ", false);
                if (data.get(key) != null) {
                    Object value = data.get(key);
                    userData2.put(replaced, value);
                }
            }
            LoggedInUser loggedInUser = machine.user;
            if (loggedInUser != null) {
                loggedInUser.loadFrom(userData2);
            }
        }

        // A missing or non-string notes value gives null.
        machine.notes = data.get("notes") instanceof String ? (String) data.get("notes") : null;
        return machine;
    }
}
