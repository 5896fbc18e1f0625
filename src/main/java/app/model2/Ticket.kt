/*
 * Turns a server JSON object into a help-desk ticket and renders its values as display strings.
 * fromJson lowercases the top-level keys and hands them to fromMap, which fills the fixed fields
 * and gathers every key starting with "custom" into the shared fields map. loadFrom then rewrites
 * those custom values by the field types in a TicketSettings and takes status, priority and the id
 * prefix from it, so it works on what fromMap stored. getDisplayValue and the typed getters only
 * read fields and the fixed properties, while clone, equals and hashCode cover both.
 */
package app.model2

import android.graphics.Color
import com.selnenia.kace.k1mobile.K1MobileApplication
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.model.Device
import app.model2.TicketSettings.Priority
import app.model2.TicketSettings.Status2
import org.json.JSONArray
import org.json.JSONObject
import util.CommonUtils
import app.util.DateUtils
import app.util.UriStreams.JsonParsing

/**
 * id and displayName, which fromMap sets, are inherited from Device rather than declared here.
 */
open class Ticket : Device() {

    @JvmField var source: TicketSettings? = null
    @JvmField var pattern: Long = 0
    @JvmField var createdAt: Long? = null
    @JvmField var owner: UserInfo? = null
    @JvmField var submitter: UserInfo? = null
    @JvmField var summary: String? = null
    /**
     * loadFrom replaces this default with settings.ticketPrefix, and formattedId puts it before
     * the zero-padded id.
     */
    @JvmField var idPrefix: String = "TICK:"
    @JvmField var status: Status2? = null
    @JvmField var priority: Priority? = null
    @JvmField var dueDate: String = ""
    @JvmField var hdQueueId: Long = 0
    @JvmField var modified: String? = null
    @JvmField var created: String? = null
    @JvmField var isParent: Boolean = false
    @JvmField var parentId: Long = 0
    @JvmField var serviceTicketId: Long = 0
    @JvmField var usesProcessStatus: Boolean = false
    @JvmField var serviceStatus: ServiceStatus? = null
    /**
     * Holds the custom values under their lowercased keys: raw strings, Ints, Lists, JSONArrays
     * and UserInfo, plus the FieldValues.NO_PARSER value written by putLong and putString.
     */
    @JvmField var fields: MutableMap<String, Any> = LinkedHashMap()

    /**
     * populate the fields called for by `settings` and copy these settings for reference.
     */
    open fun loadFrom(settings: TicketSettings) {
        this.source = settings
        // Status and priority are looked up by id in settings, and -1 is passed when nothing was
        // parsed.
        status = settings.getStatus(status?.id ?: -1L)
        priority = settings.getPriority(priority?.id ?: -1L)

        // Only custom keys defined in settings are rewritten, so a custom value without a settings
        // entry keeps its parsed form.
        settings.customFields.asSequence().filter { it.key.startsWith("custom") }.forEach {
            val existingValue = fields[it.key]
            val value = it.value
            val newValue = when (value.type) {
                CustomFieldType.CHECKBOX -> {
                    // A checkbox string "1" becomes Int 1 and any other string becomes 0, which is
                    // the form getBoolean and the Int branch of getDisplayValue read.
                    if (existingValue is String) if (existingValue == "1") 1 else 0 else null
                }
                CustomFieldType.SINGLE_SELECT -> {
                    if (existingValue is String)
                        // While the data store's retries count is below 14, or there is no data
                        // store, only the first entry from CommonUtils.parseCsv is kept ("" if
                        // none); otherwise the raw string stays.
                        if ((K1MobileApplication.dataStore?.retries ?: 0) < 14) CommonUtils.parseCsv(
                            existingValue).firstOrNull() ?: ""
                        else existingValue
                    else null
                }
                // A JSONArray becomes a list of trimmed strings, so [" a", "b "] gives ["a", "b"],
                // which getList returns and getDisplayValue joins with commas.
                CustomFieldType.MULTI_SELECT -> {
                    when (existingValue) {
                        is String -> CommonUtils.parseCsv(existingValue)
                        is JSONArray -> (0 until existingValue.length())
                            .map { existingValue.getString(it).trim() }
                        else -> null
                    }
                }
                else -> {
                    null // no change for any other datatype
                }
            }
            // A null result leaves the stored value alone, so Ints and Lists from an earlier call
            // pass through unchanged when loadFrom runs again.
            if (newValue != null) fields[it.key] = newValue
        }
        idPrefix = settings.ticketPrefix
    }

    /**
     * Expects lowercase keys, as fromJson supplies, and overwrites every property it handles, with
     * 0, "" or null when a value is missing or has another type.
     */
    internal fun fromMap(source: Map<String, Any>) {
        id = JsonParsing.toLongOrDefault(source["id"], 0L)
        pattern = JsonParsing.toLongOrDefault(source["pattern"], 0L)
        displayName = (source["title"] as? String) ?: ""
        (source["owner"] as? JSONObject)?.let { owner = UserInfo.Parser.parse(it) }
        (source["submitter"] as? JSONObject)?.let { submitter = UserInfo.Parser.parse(it) }
        // The nested status keys are lowercased again, so "ID" or "Name" in the payload still
        // match.
        status = ((source["status"] as? JSONObject)?.let {
            Status2().apply {
                val statusMap = JsonParsing.toLowerCaseKeyMap(it)
                id = JsonParsing.toLongOrDefault(statusMap["id"], 0L)
                displayName = (statusMap["name"] as? String) ?: ""
                // ordinal is read but not kept
                JsonParsing.toLongOrDefault(statusMap["ordinal"], 0L)
                state = statusMap["state"] as? String
            }
        })
        priority = Priority.parsePriority(source["priority"] as? JSONObject)
        hdQueueId = JsonParsing.toLongOrDefault(source["hd_queue_id"], 0L)
        modified = source["modified"] as? String
        created = source["created"] as? String
        dueDate = (source["due_date"] as? String) ?: ""
        // Only an Int greater than 0 counts as true, so a Boolean true here is read as false, and
        // the same holds for hd_use_process_status.
        isParent = (source["is_parent"] as? Int ?: 0) > 0
        parentId = JsonParsing.toLongOrDefault(source["parent_id"], 0L)
        serviceTicketId = JsonParsing.toLongOrDefault(source["service_ticket_id"], 0L)
        usesProcessStatus = (source["hd_use_process_status"] as? Int ?: 0) > 0
        serviceStatus = ((source["service_status"] as? JSONObject)?.let {
            ServiceStatus().apply {
                val statusMap = JsonParsing.toLowerCaseKeyMap(it)
                id = JsonParsing.toLongOrDefault(statusMap["id"], 0L)
                displayName = (statusMap["name"] as? String) ?: ""
                // ordinal is read but not kept
                JsonParsing.toLongOrDefault(statusMap["ordinal"], 0L)
                state = (statusMap["state"] as? String) ?: ""
            }
        })
        // Custom values that are JSON objects are parsed as UserInfo, and other values are kept raw.
        // Null values are dropped.
        fields = source.keys.filter {
            // Custom keys become the whole new fields map, which drops any values put there before
            // this call.
            it.startsWith("custom")
        }.fold<String, MutableMap<String, Any>>(mutableMapOf()) { acc, key ->
            source[key].let {
                (it as? JSONObject)?.let(UserInfo.Parser::parse) ?: it
            }?.also {
                acc[key] = it
            }
            acc
        }
    }

    internal fun putLong(name: String, value: Long?) {
        // A null value stores the NO_PARSER marker instead of removing the key, so the key stays
        // present in fields.
        fields[name] = value ?: FieldValues.NO_PARSER
    }

    fun putString(name: String, value: String?) {
        fields[name] = value ?: FieldValues.NO_PARSER
    }

    fun getDisplayValue(key: String): String {
        return when (key) {
            "created" -> created ?: ""
            "modified" -> modified?.let { DateUtils.parseServerDate(it) }?.run { DateUtils.relativeTime(K1MobileApplication.appContext, time, Date().time) } ?: ""
            "due_date" -> dueDate
            "age" -> createdAt?.let {
                // createdAt is read as an age in seconds, so 3600 becomes a time one hour before
                // now, which is then shown relative to now.
                val now = Calendar.getInstance().timeInMillis
                DateUtils.relativeTime(K1MobileApplication.appContext, now - (it.toLong() * 1000), now)
            } ?: ""
            "status.ordinal" -> status?.displayName ?: ""
            "status.combined" -> {
                (if (usesProcessStatus) serviceStatus else status)
                    ?.displayName ?: ""
            }
            "priority.ordinal" -> priority?.displayName ?: ""
            "id" -> formattedId()
            "submitter.full_name" -> submitter?.fullName?.let { "Submitter: $it" } ?: ""
            "owner.full_name" -> owner?.fullName ?: ""
            "ticketType" -> when {
                // The cases are tried in order: a parent with a parentId above 0 and no service
                // ticket is "Ticket(Child)", and a parent with a service ticket is
                // "Process(Parent)" whatever its parentId. A non-parent with no service ticket
                // falls through to "Ticket".
                isParent && parentId == 0L && serviceTicketId == 0L -> "Ticket(Parent)"
                isParent && parentId > 0 && serviceTicketId == 0L -> "Ticket(Child)"
                isParent && serviceTicketId > 0L -> "Process(Parent)"
                !isParent && serviceTicketId > 0L -> "Process(Child)"
                else -> "Ticket"
            }
            else -> {
                // Any other key is matched by its part after the last dot, so "fields.custom_3"
                // reads fields["custom_3"], and a value of any other type shows as "".
                val getCurrentName = key.split(".").last()
                when (val field = fields[getCurrentName]) {
                    is String -> field
                    is Int -> field.toString()
                    is UserInfo -> field.fullName ?: ""
                    is List<*> -> field.filterIsInstance<String>().joinToString(",")
                    else -> ""
                }
            }
        }
    }

    fun getList(fieldName: String): List<*>? = fields[fieldName] as? List<*>

    /**
     * Accepts Int 1 or the string "1", so a checkbox reads the same before and after loadFrom
     * converts it.
     */
    fun getBoolean(fieldName: String): Boolean {
        return when (fields[fieldName]) {
            is Int -> fields[fieldName] as Int == 1
            is String -> fields[fieldName] as String == "1"
            else -> false
        }
    }

    /**
     * Returns a Long as it is and widens an Int, while any other type gives null.
     */
    fun getLong(fieldName: String): Long? =
        listOf(fields[fieldName] as? Long, (fields[fieldName] as? Int)?.toLong())
            .filter { it != null }
            .firstOrNull()

    fun getString(fieldName: String): String? = fields[fieldName] as? String

    fun getPerson(fieldName: String): UserInfo? = fields[fieldName] as? UserInfo

    /**
     * %04d pads to at least four digits, so id 7 with the default prefix gives "TICK:0007", and
     * larger ids keep all their digits.
     */
    fun formattedId(): String = String.format("$idPrefix%04d", id)

    override fun clone(): Any {
        // super.clone copies the Device state, and the lines below then give the copy its own
        // clones of owner, submitter, priority and status.
        val that = super.clone() as Ticket
        that.pattern = pattern
        that.createdAt = copyLong(createdAt)
        that.owner =  owner?.clone() as? UserInfo
        that.submitter = submitter?.clone() as? UserInfo
        that.summary = copyString(summary)
        that.priority = priority?.clone() as? Priority
        that.status = status?.clone() as? Status2
        that.dueDate = dueDate
        that.hdQueueId = hdQueueId
        that.isParent = isParent
        that.parentId = parentId
        that.modified = copyString(modified)
        that.created = copyString(created)
        that.serviceTicketId = serviceTicketId
        that.usesProcessStatus = usesProcessStatus
        that.serviceStatus = serviceStatus
        // This is a new map, but its values, such as UserInfo entries, are shared with the original.
        that.fields = fields.toMutableMap()
        return that
    }

    /**
     * Compares formattedId rather than idPrefix alone, so two tickets with the same id but
     * different prefixes are unequal, and source is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ticket) return false
        if (!super.equals(other)) return false
        if (pattern != other.pattern) return false
        if (createdAt != other.createdAt) return false
        if (dueDate != other.dueDate) return false
        if (modified != other.modified) return false
        if (created != other.created) return false
        if (owner != other.owner) return false
        if (submitter != other.submitter) return false
        if (summary != other.summary) return false
        if (formattedId() != other.formattedId()) return false
        if (status != other.status) return false
        if (priority != other.priority) return false
        if (hdQueueId != other.hdQueueId) return false
        if (isParent != other.isParent) return false
        if (parentId != other.parentId) return false
        if (serviceTicketId != other.serviceTicketId) return false
        if (usesProcessStatus != other.usesProcessStatus) return false
        if (serviceStatus != other.serviceStatus) return false
        if (fields != other.fields) return false
        return true
    }

    /**
     * Hashes a subset of the properties equals compares, leaving out usesProcessStatus, so tickets
     * that are equal still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + hashLong(pattern)
        result = 31 * result + hashLong(createdAt)
        result = 31 * result + hashString(created)
        result = 31 * result + hashString(modified)
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + (submitter?.hashCode() ?: 0)
        result = 31 * result + hashString(summary)
        result = 31 * result + hashString(formattedId())
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (priority?.hashCode() ?: 0)
        result = 31 * result + hashString(dueDate)
        result = 31 * result + hashLong(hdQueueId)
        result = 31 * result + isParent.hashCode()
        result = 31 * result + hashLong(parentId)
        result = 31 * result + hashLong(serviceTicketId)
        result = 31 * result + (serviceStatus?.hashCode() ?: 0)
        result = 31 * result + fields.hashCode()
        return result
    }

    class TicketStub : Serializable

    companion object {

        /**
         * Maps lowercase color names to packed ARGB ints from android.graphics.Color. Because it
         * is a var, any code can replace the whole map.
         */
        var colorMap = mapOf(
                "black"     to Color.BLACK,
                "silver"    to Color.rgb(192, 192, 192),  // no constant defined
                "gray"      to Color.GRAY,
                "maroon"    to Color.rgb(0x80, 0,  0),  // no constant defined
                "red"       to Color.RED,
                "purple"    to Color.rgb(105, 53, 156), // no constant defined
                "fuchsia"   to Color.rgb(0xff, 0, 0xff),
                "green"     to Color.GREEN,
                "lime"      to Color.rgb(0xbf, 0xff, 0),
                "olive"     to Color.rgb(0x80, 0x80, 0),
                "yellow"    to Color.YELLOW,
                "navy"      to Color.rgb(0x0, 0x0, 0x80),
                "blue"      to Color.BLUE,
                "teal"      to Color.rgb(0x0, 0x80, 0x80),
                "aqua"      to Color.rgb(0x0, 0xff, 0xff)
                )
        /**
         * Top-level keys are lowercased with Locale.US, so the result does not depend on the
         * device locale. If two keys differ only in case, the one iterated later wins. Nested
         * objects keep their keys as they are until fromMap lowercases them.
         */
        fun fromJson(json: JSONObject): Ticket {
            val output = Ticket()
            val parsed = LinkedHashMap<String, Any>()
            json.keys().forEach {
                parsed[it.lowercase(Locale.US)] = json[it]
            }
            output.fromMap(source = parsed)
            return output
        }
    }
}
