/*
 * Fetches one machine's inventory from the server and turns it into a MachineInventory. parse
 * reads a version number from the application's data store, picks a list of request steps for that
 * version, runs them in order through executeSteps and then maps the combined JSON result. From
 * version 17 on, it issues one detailed machine request plus several count requests and hands the
 * result to MachineInventory.fromJson4. Below 17, it reads a single machine object field by field.
 * The two companion functions take the adapter arguments (task, response, object built so far,
 * step key) and either add a count under the key or choose which object continues as the result,
 * possibly recording it in deviceScope.
 */
package app.inventory

import app.api.NetworkTaskRunner
import app.json.JsonParsers
import app.model2.AgentInfo
import app.model2.ComputerSystemInfo
import app.model2.DeviceInfo
import app.model2.LoggedInUser
import app.model2.MachineInventory
import app.model2.MachineInventory.DiskInfo
import app.model2.ReportSection
import app.model2.SystemInfo
import app.net.HttpResponse
import app.network.MalformedRequestException
import app.network.MultiStepRequest
import app.network.MultiStepRequest.Step
import app.model2.InventoryBase
import app.util.AppUtils
import com.selnenia.kace.k1mobile.K1MobileApplication
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance loads one machine. Callers set machineId and then run parse, which rebuilds its
 * step list and resets deviceScope on every call.
 */
class MachineInventoryTask : MultiStepRequest<MachineInventory>() {

    /**
     * Id of the machine to load. It must be set before parse, because every request path and count
     * filter embeds it; the default 0 is sent as is.
     */
    var machineId: Long = 0
    /**
     * Scope object read by the legacy mapping for asset location and the in-scope flag. parse
     * clears it first, so only a value assigned during that call's executeSteps, as
     * selectMachineObject does, is ever used.
     */
    var deviceScope: JSONObject? = null
    /**
     * Recomputed on every parse from the stored version (true for 6 and above). The default true
     * only holds until the first parse.
     */
    var isVersionSixOrLater: Boolean = true

    /**
     * Builds steps by version range: below 6, only the /api/machine step; 6 through 16, a
     * limited-shaping machine request followed by the /api/machine step, both under key base; 17
     * and up, nine steps and no /api/machine step. Throws MalformedRequestException when no data
     * store is available, and JSONException when a required field is missing.
     */
    @Throws(MalformedRequestException::class, JSONException::class)
    override fun parse(runner: NetworkTaskRunner): MachineInventory {
        deviceScope = null
        val agentSettings = K1MobileApplication.dataStore ?: throw MalformedRequestException("Session needed for network calls")
        // The data store's retries value serves as the version for every branch choice below. For
        // example, 12 gives the two base steps and the legacy mapping.
        val version = agentSettings.retries
        isVersionSixOrLater = version >= 6
        val steps = arrayListOf<Step>()
        if (isVersionSixOrLater && version < 17) {
            val path = "/api/inventory/machines/$machineId"
            val shaping = mapOf("shaping" to "machine limited,asset_location limited")
            // Each adapter receives this task and is cast to the step callback type taking the
            // response, the object built so far and the step key. The cast fails at run time if
            // the adapter does not implement that function type.
            steps.add(Step(path, shaping, "base", StashLocationAdapter(this) as (HttpResponse, JSONObject?, String) -> JSONObject))
        }
        if (version >= 17) {
            val path = "/api/inventory/machines/$machineId"
            // This shaping string asks for full machine, disk and NIC data in one call, so the
            // later steps only have to fetch counts.
            val shaping = mapOf("shaping" to "machine all,asset_location limited,machine_disks all,machine_nics all,machine_custom_inventory limited, smmp_connection limited")
            steps.add(Step(path, shaping, "base", MachineResponseAdapterAlt(this) as (HttpResponse, JSONObject?, String) -> JSONObject))
            // Each count step requests at most one row (limit 1 offset 0), filtered to this
            // machine. The step key, here installed_patches_count, names where the count ends up.
            // Patches and other software differ only by is_patch eq 1 versus eq 0.
            run { steps.add(Step("/api/inventory/softwares", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId,software.is_patch eq 1"), "installed_patches_count", CountResponseAdapterAlt(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            run { steps.add(Step("/api/inventory/softwares", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId,software.is_patch eq 0"), "software_count", CountResponseAdapterSecond(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            run { steps.add(Step("/api/inventory/processes", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId"), "process_count", CountResponseAdapterThird(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            run { steps.add(Step("/api/inventory/startup_programs", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId"), "startup_program_count", CountResponseAdapterFourth(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            run { steps.add(Step("/api/inventory/services", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId"), "service_count", CountResponseAdapterFifth(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            // Only related tickets that are still open are counted, because the filter excludes
            // state closed.
            run { steps.add(Step("/api/service_desk/tickets", mapOf("paging" to "limit 1 offset 0", "filtering" to "machine.id eq $machineId,status.state neq closed"), "related_ticket_count", CountResponseAdapterSixth(this) as (HttpResponse, JSONObject?, String) -> JSONObject)) }
            run {
                // Custom inventory and uploaded files are sub-resources of the machine, so they
                // are narrowed by the path rather than by a filtering parameter.
                val customInventoryUrl = "/api/inventory/machines/$machineId/custom_inventory"
                val paging = "limit 1 offset 0"
                steps.add(Step(customInventoryUrl, mapOf("paging" to paging), "custom_inventory_count", CountResponseAdapterSeventh(this) as (HttpResponse, JSONObject?, String) -> JSONObject))
            }
            run {
                val fileInventoryUrl = "/api/inventory/machines/$machineId/uploaded_files"
                val paging = "limit 1 offset 0"
                steps.add(Step(fileInventoryUrl, mapOf("paging" to paging), "uploaded_files_count", CountResponseAdapter(this) as (HttpResponse, JSONObject?, String) -> JSONObject))
            }
        } else {
            // Reached for every version below 17, so for versions 6 to 16 it runs after the
            // limited-shaping step above.
            val path = "/api/machine/$machineId"
            steps.add(Step(path, emptyMap(), "base", MachineResponseAdapter(this) as (HttpResponse, JSONObject?, String) -> JSONObject))
        }
        // executeSteps takes the steps as an array, in the order they were added.
        val stepsArray = steps.toTypedArray()
        val executeSteps = executeSteps(runner, stepsArray)
        // The result mapping uses the same threshold of 17 as step selection, so the combined
        // object always matches the parser that reads it.
        return if (version >= 17) {
            MachineInventory.fromJson4(executeSteps)
        } else {
            val machineInventory = MachineInventory()
            // The legacy mapping requires a machine object in the combined result. Every getX call
            // throws JSONException on a missing key, which aborts the whole parse.
            val machineJson = executeSteps.getJSONObject("machine")
            machineInventory.id = machineJson.getLong("id")
            machineInventory.displayName = machineJson.getString("name")
            machineInventory.osName = machineJson.getString("os_name")
            machineInventory.userName = machineJson.getString("user_name")
            machineInventory.chassisType = machineJson.getString("chassis_type")
            machineInventory.clientVersion = machineJson.getString("client_version")
            machineInventory.created = machineJson.getString("created")
            machineInventory.csModel = machineJson.getString("cs_model").trim()
            machineInventory.ip = machineJson.getString("IP")
            machineInventory.mac = machineJson.getString("MAC")
            machineInventory.processCount = machineJson.getLong("process_count")
            machineInventory.ramTotal = machineJson.getString("RAM_total")
            machineInventory.servicePack = machineJson.getString("service_pack")
            machineJson.getLong("software_count")
            machineInventory.startupProgramCount = machineJson.getLong("startup_program_count")
            machineInventory.tzAgent = machineJson.getString("tz_agent")
            machineJson.getString("user_logged")
            machineInventory.serviceCount = machineJson.getLong("services_count")
            machineInventory.installedPatchesCount = machineJson.getLong("installed_patches_count")
            machineInventory.customInventoryCount = machineJson.getLong("custom_inventory_count")
            machineInventory.uploadedFilesCount = machineJson.getLong("uploaded_files_count")
            machineInventory.softwareCount = machineJson.getLong("software_count")
            // manual_entry arrives as an int and is converted with InventoryBase.manualEntryOf.
            machineInventory.manualEntry = InventoryBase.manualEntryOf(machineJson.getInt("manual_entry"))
            machineInventory.systemDescription = machineJson.getString("system_description")
            machineInventory.processors = machineJson.getString("processors").trim()
            machineInventory.uptime = machineJson.getString("uptime")
            machineInventory.lastInventory = machineJson.getString("last_inventory")
            machineJson.getString("disk_1")
            machineInventory.connectionStatus = machineJson.getLong("connection_status")
            machineInventory.relatedTicketCount = machineJson.getLong("related_ticket_count")
            val disksJson= machineJson.getJSONArray("disks")
            machineInventory.disks =  arrayListOf<DiskInfo>()
            // An empty disk list yields one placeholder disk with zero sizes and no name, so disks
            // never ends up empty.
            if (disksJson.length() > 0) {
                for (i in 0 until disksJson.length()) {
                    val diskInfo = DiskInfo()
                    val diskJson = disksJson.getJSONObject(i)
                    diskInfo.displayName = diskJson.getString("name")
                    // Rounds to one decimal. For example, 12.345 becomes 123.45, Math.round gives
                    // 123, and dividing by 10.0 gives 12.3.
                    diskInfo.free = Math.round(diskJson.getDouble("free") * 10.0) / 10.0
                    diskInfo.used = Math.round(diskJson.getDouble("used") * 10.0) / 10.0
                    diskInfo.size = Math.round(diskJson.getDouble("size") * 10.0) / 10.0
                    machineInventory.disks.add(diskInfo)
                }
            } else{
                val diskInfo2 = DiskInfo()
                diskInfo2.free = 0.0
                diskInfo2.used = 0.0
                diskInfo2.size = 0.0
                machineInventory.disks.add(diskInfo2)
            }
            val printersJson = machineJson.getJSONArray("printers")
            val printersList = arrayListOf<String>()
            for (i in 0 until printersJson.length()) {
                // PRINTERS holds newline-separated names. Any JSON value is accepted because it is
                // taken through toString.
                val printersText = printersJson.getJSONObject(i).get("PRINTERS").toString()
                if (printersText.isNotEmpty()) {
                    // Splits on newlines and drops only trailing empty pieces. A, newline, B,
                    // newline gives A and B, while an empty line between two names stays as an
                    // empty entry.
                    val mPrintersList = printersText.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }
                    printersList.addAll(mPrintersList)
                }
            }
            machineInventory.printers = printersList
            val hardwareJson = machineJson.getJSONObject("hardware")
            val systemInfo = SystemInfo()
            systemInfo.ramTotal = hardwareJson.getString("RAM Total")
            systemInfo.ramUsed = hardwareJson.getString("Ram Used")
            JsonParsers.optStringOrNull(hardwareJson, "Ram Max")
            systemInfo.manufacturer = hardwareJson.getString("Manufacturer")
            systemInfo.model = hardwareJson.getString("Model").trim()
            JsonParsers.optStringOrNull(hardwareJson, "CSP ID Number")
            JsonParsers.optStringOrNull(hardwareJson, "Asset Tag")
            systemInfo.motherboardPrimaryBus = hardwareJson.getString("Motherboard Primary Bus")
            systemInfo.motherboardSecondaryBus = hardwareJson.getString("Motherboard Secondary Bus")
            // Processors and the device lists below are multi-line strings turned into lists by
            // AppUtils.splitLines. Processors is trimmed first.
            systemInfo.processors = AppUtils.splitLines(hardwareJson.getString("Processors").trim())
            JsonParsers.optStringOrNull(hardwareJson, "Architecture")
            JsonParsers.optStringOrNull(hardwareJson, "Virtual Device")
            JsonParsers.optStringOrNull(hardwareJson, "Intel AMT Device")
            systemInfo.cdDvdDrives = AppUtils.splitLines(hardwareJson.getString("CD/DVD Drives"))
            systemInfo.soundDevices = AppUtils.splitLines(hardwareJson.getString("Sound Devices"))
            systemInfo.videoControllers = AppUtils.splitLines(hardwareJson.getString("Video Controllers"))
            // isNull is true for a missing key or a JSON null, so monitors keeps its default in
            // either case.
            if (!hardwareJson.isNull("Monitor")) {
                systemInfo.monitors = AppUtils.splitLines(hardwareJson.getString("Monitor"))
            }
            // This service info section is optional and is only parsed into a ReportSection when
            // present and not null.
            if (!hardwareJson.isNull("Dell Service Info")) {
                val dellServiceInfoJson = hardwareJson.getJSONObject("Dell Service Info")
                val dellServiceInfo = ReportSection()
                JsonParsers.parseWarrantyInfo(dellServiceInfoJson, dellServiceInfo)
                systemInfo.dellServiceInfo = dellServiceInfo
            }
            systemInfo.biosName = JsonParsers.optStringOrNull(hardwareJson, "BIOS Name")
            systemInfo.biosVersion = JsonParsers.optStringOrNull(hardwareJson, "BIOS Version")
            JsonParsers.optStringOrNull(hardwareJson, "BIOS Release Date")
            systemInfo.biosManufacturer = JsonParsers.optStringOrNull(hardwareJson, "BIOS Manufacturer")
            systemInfo.biosDescription = JsonParsers.optStringOrNull(hardwareJson, "BIOS Description")
            systemInfo.biosIdentificationCode = JsonParsers.optStringOrNull(hardwareJson, "BIOS Identification Code")
            systemInfo.biosSerialNumber = JsonParsers.optStringOrNull(hardwareJson, "BIOS Serial Number")
            machineInventory.hardware = systemInfo
            val networkAdaptersJson = machineJson.getJSONArray("interfaces")
            val networkAdaptersList = arrayListOf<DeviceInfo>()
            // Each interface object is filled in by JsonParsers.parseNetworkAdapter, and the list
            // keeps the response order.
            for (i in 0 until networkAdaptersJson.length()) {
                val networkAdapterJson = networkAdaptersJson.getJSONObject(i)
                val networkAdapter = DeviceInfo()
                JsonParsers.parseNetworkAdapter(networkAdapterJson, networkAdapter)
                networkAdaptersList.add(networkAdapter)
            }
            machineInventory.nics = networkAdaptersList
            // The user, operating_system and agent_info objects are required, and their keys are
            // display labels containing spaces. Each getString fails if its label is absent.
            val userJson = machineJson.getJSONObject("user")
            val userInfo = LoggedInUser()
            userInfo.loggedUser = userJson.getString("User Logged")
            userInfo.fullName = userJson.getString("User Fullname")
            userInfo.userName = userJson.getString("User Name")
            userInfo.domain = userJson.getString("User Domain")
            machineInventory.user = userInfo
            val systemJson = machineJson.getJSONObject("operating_system")
            val os = ComputerSystemInfo()
            os.id = systemJson.getLong("ID")
            os.name = systemJson.getString("Name")
            os.servicePack = systemJson.getString("Service Pack")
            os.version = systemJson.getString("Version")
            os.build = systemJson.getString("Build")
            os.number = systemJson.getString("Number")
            os.architecture = systemJson.getString("Architecture")
            os.domain = systemJson.getString("Domain")
            os.installedDate = systemJson.getString("Installed Date")
            os.lastReboot = systemJson.getString("Last System Reboot")
            os.lastShutdown = systemJson.getString("Last System ShutDown")
            os.uptimeSinceReboot = systemJson.getString("Uptime Since Last Reboot")
            os.systemDirectory = systemJson.getString("System Directory")
            os.registrySize = systemJson.getString("Registry Size")
            os.registryMaxSize = systemJson.getString("Registry Max Size")
            os.pagefileSize = systemJson.getString("Pagefile Size")
            os.pagefileMaxSize = systemJson.getString("Pagefile Max Size")
            machineInventory.operatingSystem = os
            val agentInfoJson = machineJson.getJSONObject("agent_info")
            val agentInfo = AgentInfo()
            agentInfo.agentVersion = agentInfoJson.getString("Agent Version")
            agentInfo.ampVersion = agentInfoJson.getString("AMP Version")
            agentInfo.ampConnected = agentInfoJson.getString("AMP Connected")
            agentInfo.ampDisconnected = agentInfoJson.getString("AMP Disconnected")
            agentInfo.kaceId = agentInfoJson.getString("KACE ID")
            agentInfo.databaseId = agentInfoJson.getString("Database ID")
            agentInfo.lastInventory = agentInfoJson.getString("Last Inventory")
            agentInfo.lastSync = agentInfoJson.getString("Last Sync")
            machineInventory.agent = agentInfo
            // Only the first notes entry is read. An empty notes array leaves notes unset.
            val firstNoteJson = machineJson.getJSONArray("notes").optJSONObject(0)
            if (firstNoteJson != null) {
                machineInventory.notes = firstNoteJson.getString("NOTES")
            }
            // deviceScope is only set when a step stored a scope object during this parse.
            // Otherwise, asset location and inUserScope keep their defaults.
            if (deviceScope != null) {
                // Each level uses opt calls with safe calls, so a missing Machines array, an empty
                // array or a missing Asset_location leaves assetLocation unset instead of
                // throwing.
                val machines = deviceScope!!.optJSONArray("Machines")
                val machine = machines?.optJSONObject(0)
                val assetLocations = machine?.optJSONArray("Asset_location")
                val assetLocation = assetLocations?.optJSONObject(0)
                if (assetLocation != null) {
                    // optString returns an empty string, not null, when NAME is missing.
                    machineInventory.assetLocation = assetLocation.optString("NAME")
                }
                // True only for the exact string 1. A missing key gives an empty string and
                // therefore false.
                machineInventory.inUserScope = deviceScope!!.optString("DeviceInScope") == "1"
            }
            machineInventory
        }
    }

    companion object {
        /**
         * Adds the response's Count under the step key to the object built so far, starting a new
         * object when none exists yet. With key process_count and a response whose Count is 42,
         * the result gains process_count 42. getLong throws JSONException if Count is missing.
         */
        @JvmStatic
        fun putMachineCount(
            multiStepRequest: MachineInventoryTask,
            httpResponse: HttpResponse,
            jsonObject: JSONObject?,
            key: String,
        ): JSONObject {
            var json = jsonObject
            if (json == null) {
                json = JSONObject()
            }
            json.put(key, httpResponse.json.getLong("Count"))
            return json
        }

        // Unwraps the first machine and tags it with its scope flag; otherwise keeps the given object as the scope
        @JvmStatic
        fun selectMachineObject(
            multiStepRequest: MachineInventoryTask,
            httpResponse: HttpResponse,
            jsonObject: JSONObject?,
            key: String,
        ): JSONObject {
            val json = httpResponse.json
            if (json.has("Machines")) {
                val deviceInScope = json.optInt("DeviceInScope", 0)
                val machineJson = json.getJSONArray("Machines").getJSONObject(0)
                machineJson.put("in_user_scope", deviceInScope)
                return machineJson
            } else {
                // Here the incoming object, not the response, becomes deviceScope. The legacy
                // mapping in parse reads it later in the same call for asset location and scope.
                if (jsonObject != null) {
                    multiStepRequest.deviceScope = jsonObject
                }
                return json
            }
        }
    }
}
