package app.model2

import app.model.TitledItem
import app.util.AttachmentList
import com.selnenia.kace.k1mobile.K1MobileApplication
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale
import java.util.TreeSet

/**
 * A ticket as the detail screens load, edit and save it: the list fields of [Ticket] plus the
 * detail fields (summary text, comment, related items, approvals, history, owners-only flags).
 * The title is [displayName], as in [Ticket].
 */
open class Ticket2 : Ticket() {

    @JvmField var summary2: String? = null
    @JvmField var comment: String? = null
    @JvmField var resolution: String? = null
    @JvmField var category: TicketSettings.Category? = null
    @JvmField var impact: TicketSettings.Impact? = null
    @JvmField var ccList: List<String> = ArrayList()
    @JvmField var manualDueDate: Boolean? = null
    @JvmField var slaDates: List<OptionalFields>? = null
    @JvmField var machine: InventoryBase? = null
    @JvmField var asset: Asset2? = null
    @JvmField var approver: UserInfo? = null
    @JvmField var parent: Ticket? = null
    @JvmField var service: TicketEntry? = null
    @JvmField var relatedTickets: List<Ticket> = ArrayList()
    @JvmField var referringTickets: List<TitledItem> = ArrayList()
    @JvmField var attachments: List<AttachmentList.Attachment>? = null
    /** Work entries of the ticket. */
    @JvmField var notes: List<ScheduleItem>? = null
    @JvmField var removedWorkIds: Set<Long> = TreeSet()
    /** History entries (comments and changes), newest first. */
    @JvmField var checklist: List<SearchCriteria>? = null
    /** Number of history entries on the server; more than the loaded ones when it is large. */
    @JvmField var timestamp: Long = 0
    @JvmField var escalation: EntryContainer? = null
    @JvmField var approvals: List<TicketApproval> = ArrayList()
    @JvmField var approvalStage: TicketApprovalDue? = null
    @JvmField var approvalState: ApprovalState = ApprovalState.Pending.PENDING
    @JvmField var workflow: Any? = null
    @JvmField var ownersOnly: Boolean = false
    @JvmField var ownersOnlyEnabled: Boolean = false
    /** Owners-only toggles of history entries, by change id, still to be saved. */
    @JvmField var ownersOnlySettings: MutableMap<Long, Boolean> = LinkedHashMap()
    @JvmField var fieldKinds: MutableMap<String, FieldKind> = LinkedHashMap()
    @JvmField var linkedIds: MutableSet<Long> = TreeSet()
    @JvmField var linkedTicketIds: MutableSet<Long> = TreeSet()
    @JvmField var pendingIds: MutableSet<Long> = TreeSet()
    @JvmField var relatedMachineIds: MutableSet<Long> = TreeSet()
    @JvmField var relatedId: Long? = null
    @JvmField var pendingChanges: JSONObject? = null

    fun getAttachmentCount(): Int = attachments?.size ?: 0

    /** A custom checkbox field is set when it holds 1 or "1". */
    fun getFlag(fieldName: String): Boolean = getBoolean(fieldName)

    /** An approval stage is open: it has no approval date yet. */
    fun hasPendingStage(): Boolean = approvalStage?.let { !it.isDateSet() } ?: false

    fun isCurrentUserApprover(): Boolean {
        val user = K1MobileApplication.dataStore?.credentials ?: return false
        return approver?.id == user.id || approvals.any { it.userId == user.id }
    }

    /** Forgets the edits kept beside the fields: owners-only toggles, removed work and links. */
    fun resetEditState() {
        ownersOnlySettings = LinkedHashMap()
        removedWorkIds = TreeSet()
        linkedIds = TreeSet()
        linkedTicketIds = TreeSet()
        pendingIds = TreeSet()
        relatedMachineIds = TreeSet()
        approvalState = ApprovalState.Pending.PENDING
        comment = null
    }

    /** The ticket in the form of the version 8 API: field names in lower case, ids of the choices. */
    fun toUpdateJson(settings: TicketSettings): JSONObject {
        val json = JSONObject()
        json.put("title", displayName)
        json.put("summary", summary2 ?: "")
        comment?.takeIf { it.isNotEmpty() }?.let { json.put("comment", it) }
        json.put("hd_queue_id", hdQueueId)
        json.put("owner_id", owner?.id ?: 0L)
        json.put("submitter_id", submitter?.id ?: 0L)
        json.put("status_id", status?.id ?: 0L)
        json.put("priority_id", priority?.id ?: 0L)
        json.put("impact_id", impact?.id ?: 0L)
        json.put("category_id", category?.id ?: 0L)
        json.put("machine_id", machine?.id ?: 0L)
        json.put("asset_id", asset?.id ?: 0L)
        json.put("parent_id", parentId)
        json.put("is_parent", if (isParent) 1 else 0)
        json.put("due_date", dueDate)
        manualDueDate?.let { json.put("is_manual_due_date", if (it) 1 else 0) }
        json.put("resolution", resolution ?: "")
        json.put("cc_list", ccList.joinToString(","))
        json.put("owners_only", if (ownersOnly) 1 else 0)
        // Work entries removed on the work page (TicketWorkFragment) go with the ticket's save.
        if (removedWorkIds.isNotEmpty()) json.put("removed_work_ids", JSONArray(removedWorkIds))
        putCustomFields(json, settings)
        return json
    }

    /**
     * The ticket in the form of the version 9 API: the update form with the pattern, the
     * approval and, for a new ticket, its related ticket. withRelated adds the related ticket
     * ids.
     */
    fun toChangeJson(settings: TicketSettings, isNew: Boolean, withRelated: Boolean): JSONObject {
        val json = toUpdateJson(settings)
        if (pattern > 0) json.put("pattern", pattern)
        if (isNew) relatedId?.let { json.put("related_ticket_id", it) }
        if (withRelated && relatedTickets.isNotEmpty()) {
            json.put("related_ticket_ids", JSONArray(relatedTickets.map { it.id }))
        }
        val state = approvalState
        if (state is ApprovalState.Approved || state is ApprovalState.Rejected) {
            json.put("approval", state.getState().lowercase(Locale.US))
            json.put("approval_note", state.getNote())
        }
        return json
    }

    private fun putCustomFields(json: JSONObject, settings: TicketSettings) {
        for (key in settings.customFields.keys) {
            val value = fields[key] ?: continue
            when {
                value === EMPTY_VALUE -> json.put(key, "")
                fieldKinds[key] == FieldKind.ARRAY -> json.put(key, JSONArray(value as String))
                value is List<*> -> json.put(key, value.joinToString(","))
                value is UserInfo -> json.put(key, value.id)
                else -> json.put(key, value)
            }
        }
    }

    override fun clone(): Any {
        val that = super.clone() as Ticket2
        that.ccList = ArrayList(ccList)
        that.relatedTickets = ArrayList(relatedTickets)
        that.referringTickets = ArrayList(referringTickets)
        that.removedWorkIds = TreeSet(removedWorkIds)
        that.ownersOnlySettings = LinkedHashMap(ownersOnlySettings)
        that.fieldKinds = LinkedHashMap(fieldKinds)
        that.linkedIds = TreeSet(linkedIds)
        that.linkedTicketIds = TreeSet(linkedTicketIds)
        that.pendingIds = TreeSet(pendingIds)
        that.relatedMachineIds = TreeSet(relatedMachineIds)
        return that
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ticket2 || !super.equals(other)) return false
        return summary2 == other.summary2 && comment == other.comment && resolution == other.resolution &&
            category?.id == other.category?.id && impact?.id == other.impact?.id && ccList == other.ccList &&
            manualDueDate == other.manualDueDate && machine?.id == other.machine?.id &&
            asset?.id == other.asset?.id && ownersOnly == other.ownersOnly &&
            approvalState == other.approvalState && ownersOnlySettings == other.ownersOnlySettings &&
            removedWorkIds == other.removedWorkIds && linkedTicketIds == other.linkedTicketIds &&
            relatedMachineIds == other.relatedMachineIds && workflow == other.workflow &&
            fields == other.fields
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (summary2?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (resolution?.hashCode() ?: 0)
        result = 31 * result + ccList.hashCode()
        return result
    }

    /** How a custom field value is sent: ARRAY values go as a JSON array. */
    enum class FieldKind { ARRAY }

    /** The current user's decision on the ticket's approval; Pending until approved or rejected. */
    sealed class ApprovalState(private val state: String, private val note: String) : Serializable {
        fun getState(): String = state
        fun getNote(): String = note

        class Pending private constructor() : ApprovalState("Pending", "") {
            companion object {
                @JvmField val PENDING = Pending()
            }
        }

        class Approved(note: String) : ApprovalState("Approved", note)

        class Rejected(note: String) : ApprovalState("Rejected", note)
    }

    /** Parser of a ticket object of the service desk API (keys in any case). */
    object TicketParser {
        @JvmStatic
        fun fromJson(json: JSONObject): Ticket2 {
            val source = LinkedHashMap<String, Any>()
            json.keys().forEach { source[it.lowercase(Locale.US)] = json[it] }
            val ticket = Ticket2()
            ticket.fromMap(source)
            ticket.summary2 = source["summary"] as? String ?: ""
            ticket.resolution = source["resolution"] as? String ?: ""
            ticket.ccList = (source["cc_list"] as? String)?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?: ArrayList()
            ticket.manualDueDate = (source["is_manual_due_date"] as? Int)?.let { it == 1 }
            (source["category"] as? JSONObject)?.let {
                ticket.category = TicketSettings.Category(it.optLong("id"), it.optString("name"), it.optString("name"), true)
            }
            (source["impact"] as? JSONObject)?.let {
                ticket.impact = TicketSettings.Impact(it.optLong("id"), it.optString("name"), it.optLong("ordinal"))
            }
            (source["machine"] as? JSONObject)?.let {
                ticket.machine = InventoryBase().apply { id = it.optLong("id"); displayName = it.optString("name") }
            }
            (source["asset"] as? JSONObject)?.let {
                ticket.asset = Asset2().apply { id = it.optLong("id"); displayName = it.optString("name") }
            }
            (source["approver"] as? JSONObject)?.let { ticket.approver = UserInfo.Parser.parse(it) }
            (source["parent"] as? JSONObject)?.let { ticket.parent = fromJson(it) }
            (source["related_tickets"] as? JSONArray)?.let { array ->
                ticket.relatedTickets = (0 until array.length()).map { Ticket.fromJson(array.getJSONObject(it)) }
            }
            (source["referring_tickets"] as? JSONArray)?.let { array ->
                ticket.referringTickets = (0 until array.length()).map {
                    val item = array.getJSONObject(it)
                    TitledItem().apply { id = item.optLong("id"); title = item.optString("title") }
                }
            }
            (source["ticket_approval"] as? JSONArray)?.let { array ->
                ticket.approvals = (0 until array.length()).map { TicketApproval.parse(array.getJSONObject(it)) }
            }
            (source["ticket_approval_stage"] as? JSONObject)?.let { ticket.approvalStage = TicketApprovalDue.parse(it) }
            (source["service"] as? JSONObject)?.let {
                ticket.service = TicketEntry().apply { entryId = it.optLong("id"); entryName = it.optString("name") }
            }
            // Custom values that arrive as arrays (multi-selects) are kept as their JSON text and
            // sent back as arrays.
            for ((key, value) in source) {
                if (key.startsWith("custom") && value is JSONArray) {
                    ticket.fieldKinds[key] = FieldKind.ARRAY
                    ticket.fields[key] = value.toString()
                }
            }
            return ticket
        }
    }

    companion object {
        /** Value of a custom field that is cleared; it is sent as "". */
        @JvmField
        val EMPTY_VALUE: Any = FieldValues.NO_PARSER

        @JvmField
        val NO_PARSER: TicketParser = TicketParser

        /**
         * The legacy API numbers custom fields from 0 and the fields map from 1: "CUSTOM_0"
         * becomes "custom_1". A name without a number is only lower-cased.
         */
        @JvmStatic
        fun toFieldName(name: String): String {
            val number = name.split("_").getOrNull(1)?.toIntOrNull() ?: return name.lowercase(Locale.US)
            return "custom_" + (number + 1)
        }
    }
}
