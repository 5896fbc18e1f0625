/*
 * Turns ticket settings JSON into a TicketSettings holding several lookup tables, a category tree
 * and a few flags. Statuses, priorities and impacts are keyed by id, and custom fields by json
 * key. SettingsParser.parse is the entry point: it lowercases the top-level keys, builds the three
 * id maps, calls loadCategories, builds the custom fields, then lets the optional second array
 * replace select-field values before it reads the flags. Category.addCategory grows the tree from
 * "::"-separated names and creates id 0 placeholder nodes for path segments it has not seen yet.
 * The id lookups return a fresh id 0 placeholder for an unknown key instead of null.
 */
package app.model2

import app.util.UriStreams.JsonParsing
import app.model.Device
import util.CommonUtils
import java.io.Serializable
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class TicketSettings : Serializable {
	/**
	 * Stays null until loadCategories runs; after that the root it holds has id 0 and an empty
	 * name.
	 */
	@JvmField var rootCategory: Category? = null
	/**
	 * Null until parse sets it, like allowAllUsers.
	 */
	@JvmField var allowDelete: kotlin.Boolean? = null
	@JvmField var allowAllUsers: kotlin.Boolean? = null
	@JvmField var ownersOnlyComments: kotlin.Boolean = false
	@JvmField var statuses: MutableMap<Long, Status2> = mutableMapOf()
	@JvmField var impacts: MutableMap<Long, Impact> = mutableMapOf()
	@JvmField var priorities: MutableMap<Long, Priority> = mutableMapOf()
	@JvmField var customFields: MutableMap<kotlin.String, CustomField> = mutableMapOf()
	@JvmField var ticketPrefix: kotlin.String = "TICK:"
	@JvmField var attachmentsAllowed: kotlin.Boolean = true

	/**
	 * An unknown or null key yields a new placeholder with id 0 on each call, so changes made to
	 * it are not kept in priorities.
	 */
	fun getPriority(key: Long?): Priority = priorities[key] ?: Priority(0L, "", 0L, "", false, 0L)

	/**
	 * Lowercases each entry's keys, turns text ids and ordinals into numbers and sorts by ordinal.
	 * It then hangs each named entry with a positive id under a new root, which replaces
	 * rootCategory only after the whole tree is built.
	 */
	fun loadCategories(categoriesArray: JSONArray) {
		val root = Category(0L, "", "", true)

		val ret = ArrayList<JSONObject>()
		for (i in 0 until categoriesArray.length())
			ret.add(categoriesArray.getJSONObject(i))
		ret.map { item ->
				val map = LinkedHashMap<kotlin.String, Any>()
				// If two keys differ only in letter case, one value overwrites the other.
				item.keys().forEach { map[it.lowercase(Locale.US)] = item[it] }
				map
			}
			.map { item ->
				// ids and ordinals sent as text are turned into numbers
				val converted = LinkedHashMap<kotlin.String, Any>(item)
				for (key in arrayOf("id", "ordinal")) {
					val text = item[key] as? kotlin.String
					if (text != null)
						// toLong throws on text that is not a whole number, which aborts the whole
						// load and leaves rootCategory as it was.
						converted[key] = text.toLong()
				}
				converted
			}
			.sortedWith(OrdinalComparator())
			.forEach {
				val name = it["name"] as? kotlin.String
				val rawId = it["id"]
				// org.json may hold small numbers as Int, so both Long and Int are accepted. Any
				// other type, or text that cannot be parsed, gives 0, and the entry is then
				// skipped.
				val id = rawId as? Long
					?: (rawId as? Int)?.toLong()
					?: (rawId as? kotlin.String)?.let { text -> text.toLongOrNull() ?: 0L }
					?: 0L
				// Only an Int 0 makes this false; a missing or non-Int value counts as settable.
				// The result becomes the category's retained flag, which copy uses for pruning.
				val userSettable = (it["user_settable"] as? Int ?: 1) != 0
				if (name == null || id <= 0L || name.isEmpty())
					return@forEach

				// For "Hardware::Laptop::Battery" the node is named "Battery", keeps the full
				// string as qualifiedName and is placed under the path ["Hardware", "Laptop"]. A
				// name without "::" goes straight under the root.
				val parts = name.split("::")
				root.addCategory(Category(id, parts.last(), name, userSettable), parts.dropLast(1))
			}

		rootCategory = root
	}

	fun getCustomField(jsonKey: kotlin.String?) : CustomField? = customFields[jsonKey]
	fun getImpact(impactId: Long?) : Impact = impacts[impactId] ?: Impact(0L, "", 0L)
	fun getStatus(statusId: Long?) : Status2 = statuses[statusId] ?: Status2(0L, "", 0L, "")
	/**
	 * Returns the first status, in the map's iteration order, whose state equals the argument. A
	 * null argument matches a status whose JSON had no text state.
	 */
	fun findStatusByState(state: kotlin.String?) : Status2?
	{
		for (s in statuses){
			val status = s.value
			if (status.state == state)
				return status
		}
		return null
	}

	object SettingsParser {

		/**
		 * Expects settingsJson to hold "statuses", "priorities", "impacts" and "categories"
		 * arrays, under any letter case. Every custom field also needs a text "visible" entry;
		 * otherwise the hard casts throw and no settings are returned.
		 */
		fun parse(
			settingsJson: JSONObject,
			custom_fields: JSONArray,
			priority_impact_status: JSONArray?
		): TicketSettings {
			val sets = TicketSettings()

			val data = LinkedHashMap<kotlin.String, Any>()
			// Only the top level is lowercased; nested objects keep their case, which is why the
			// visibility condition keys below are read in upper case.
			settingsJson.keys().forEach { data[it.lowercase(Locale.US)] = settingsJson[it] }

			val customFieldList = ArrayList<JSONObject>()
			for (i in 0 until custom_fields.length())
				customFieldList.add(custom_fields.getJSONObject(i))

			val priority_impact_status_parsed =
				if (priority_impact_status == null)
					null
				else {
					val list = ArrayList<JSONObject>()
					for (i in 0 until priority_impact_status.length())
						list.add(priority_impact_status.getJSONObject(i))
					list
				}
			// The names must stay in the same order as the destructured variables, because the
			// three lists are matched by position.
			val (statuses, priorities, impacts) =
				listOf("statuses", "priorities", "impacts").map {
					val array = data[it] as JSONArray
					val list = ArrayList<JSONObject>()
					for (i in 0 until array.length())
						list.add(array.getJSONObject(i))
					list
				}

			// Keyed by id, so a later entry with the same id replaces an earlier one, and entries
			// whose id falls back to 0 keep only the last of them.
			sets.statuses = statuses.map {
				val status = Status2()
				val fields = JsonParsing.toLowerCaseKeyMap(it)
				status.id = JsonParsing.toLongOrDefault(fields["id"], 0L)
				status.displayName = fields["name"] as? kotlin.String ?: ""
				// the ordinal is read but not kept
				JsonParsing.toLongOrDefault(fields["ordinal"], 0L)
				status.state = fields["state"] as? kotlin.String
				status
			}.map{it.id to it}.toMap().toMutableMap()
			// parsePriority returns null only for null input, and getJSONObject never yields null,
			// so the !! is not reached with null.
			sets.priorities = priorities.map{ Priority.parsePriority(it)!! }.map{it.id to it}.toMap().toMutableMap()
			sets.impacts = impacts.map{
				val impact = Impact()
				val fields = JsonParsing.toLowerCaseKeyMap(it)
				impact.id = JsonParsing.toLongOrDefault(fields["id"], 0L)
				impact.displayName = fields["name"] as? kotlin.String ?: ""
				// the ordinal is read but not kept
				JsonParsing.toLongOrDefault(fields["ordinal"], 0L)
				impact
			}.map{it.id to it}.toMap().toMutableMap()

			sets.loadCategories(data["categories"] as JSONArray)

			val customFields = LinkedHashMap<kotlin.String, CustomField>()
			for (json in customFieldList) {
				val customField = CustomField()
				val fields = JsonParsing.toLowerCaseKeyMap(json)
				customField.id = JsonParsing.toLongOrDefault(fields["id"], 0L)
				// The json key is both the display name and the map key, so fields without one all
				// land under "" and only the last of them is kept.
				val jsonKey = fields["jsonkey"] as? kotlin.String ?: ""
				customField.displayName = jsonKey
				customField.label = fields["label"] as? kotlin.String
				val visible = fields["visible"] as kotlin.String
				// Any text not listed in FieldVisibility, for example "editable", becomes UNKNOWN.
				customField.visibility = FieldVisibility.values().firstOrNull { it.value == visible } ?: FieldVisibility.UNKNOWN
				val typeName = fields["type"] as? kotlin.String
				// A missing type, or one that no CustomFieldType name matches, falls back to 21.
				customField.type = typeName?.let { name -> CustomFieldType.values().firstOrNull { CustomFieldType.typeName(it) == name } } ?: 21
				// An array is trimmed item by item, text goes through CommonUtils.parseCsv, and
				// anything else, including a missing entry, leaves no allowed values.
				customField.allowedValues = when (val values = fields["values"]) {
					is JSONArray -> {
						val list = ArrayList<kotlin.String>()
						for (i in 0 until values.length())
							list.add(values.getString(i).trim())
						list
					}
					is kotlin.String -> CommonUtils.parseCsv(values)
					else -> emptyList()
				}
				val requiredName = fields["required"] as? kotlin.String ?: "unknown"
				// Matches the text against the filter type names and falls back to 4 when it is
				// missing or unmatched.
				customField.required = FilterConstants.filterTypes().firstOrNull { FilterConstants.filterTypeName(it) == requiredName } ?: 4

				val conditionsJson = fields["visibilityconditions"] as? JSONObject
				if (conditionsJson != null) {
					val conditionMap = JsonParsing.toMap(conditionsJson)
					customField.visibilityConditions = run {
						// A condition block that lacks MATCH, VISIBILITY or CONDITIONS of the
						// expected types sets visibilityConditions to null.
						val match = conditionMap["MATCH"] as? kotlin.String ?: return@run null
						val visibility = conditionMap["VISIBILITY"] as? kotlin.String ?: return@run null
						val conditionArray = conditionMap["CONDITIONS"] as? JSONArray ?: return@run null
						val items = ArrayList<JSONObject>()
						for (i in 0 until conditionArray.length())
							items.add(conditionArray.getJSONObject(i))
						// A condition that lacks any of OPERATOR, FIELD, VALUE or FIELD_TYPE as
						// text is dropped, while the rest of the block is kept.
						val conditions = items.mapNotNull { item ->
							val itemMap = LinkedHashMap<kotlin.String, Any>()
							item.keys().forEach { itemMap[it] = item[it] }
							val operator = itemMap["OPERATOR"] as? kotlin.String
							val fieldName = itemMap["FIELD"] as? kotlin.String
							val value = itemMap["VALUE"] as? kotlin.String
							val fieldType = itemMap["FIELD_TYPE"] as? kotlin.String
							if (operator != null && fieldName != null && value != null && fieldType != null) {
								// Only "select" maps to 1; every other field type maps to 2.
								val type = if (fieldType == "select") 1 else 2
								// The operator classes are named apart from what they test: ContainsOp
								// tests startsWith, StartsWithOp endsWith and RegexOp contains.
								val op = when (operator) {
									"contsn" -> SearchFilter.Operator.RegexOp(true)
									"!=" -> SearchFilter.Operator.EqualsOp(true)
									"==" -> SearchFilter.Operator.EqualsOp(false)
									"bw" -> SearchFilter.Operator.ContainsOp(false)
									"ew" -> SearchFilter.Operator.StartsWithOp(false)
									"bwn" -> SearchFilter.Operator.ContainsOp(true)
									"ewn" -> SearchFilter.Operator.StartsWithOp(true)
									"nil" -> SearchFilter.Operator.EmptyOp(false)
									"niln" -> SearchFilter.Operator.EmptyOp(true)
									"conts" -> SearchFilter.Operator.RegexOp(false)
									else -> SearchFilter.Operator.AnyOp()
								}
								SearchFilter.Expression(fieldName, type, op, value)
							} else null
						}
						// "&&" gives match mode 1 and anything else 2, while "show" gives 1 and
						// anything else 2. So {"MATCH": "||", "VISIBILITY": "hide"} yields (2, 2).
						SearchFilter(if (match == "&&") 1 else 2, if (visibility == "show") 1 else 2, conditions)
					}
				}
				customFields[jsonKey] = customField
			}

			// select fields get their allowed values from the matching "custom_" entry
			priority_impact_status_parsed?.filter {
				// getString throws when an entry has no TYPE, which aborts the whole parse.
				val type = it.getString("TYPE")
				type == "multiselect" || type == "select"
			}?.forEach {
				val name = it.getString("NAME")
				// The number after the last underscore is shifted by one, so a NAME of "custom_3"
				// updates the field keyed "custom_4". Names whose last part is not an integer are
				// skipped.
				val index = name.split("_").last().toIntOrNull() ?: return@forEach
				val key = "custom_" + (index + 1)
				val values: Any? = it.opt("VALUES")
				// An entry whose key names no parsed custom field is ignored. A matching entry
				// replaces the values read from custom_fields, and a missing VALUES clears them.
				val customField = customFields[key] ?: return@forEach
				customField.allowedValues = when (values) {
					is JSONArray -> {
						val list = ArrayList<kotlin.String>()
						for (i in 0 until values.length())
							list.add(values.getString(i).trim())
						list
					}
					is kotlin.String -> CommonUtils.parseCsv(values)
					else -> emptyList()
				}
			}
			sets.customFields = customFields

			// A nonzero value turns the flag on, and 0 is the fallback passed for values that
			// toIntOrDefault cannot read.
			sets.allowDelete = JsonParsing.toIntOrDefault(data["allow_delete"], 0) != 0
			sets.allowAllUsers = JsonParsing.toIntOrDefault(data["allow_all_users"], 0) != 0
			// read but not kept
			JsonParsing.toIntOrDefault(data["allow_all_approvers"], 0)
			JsonParsing.toIntOrDefault(data["allow_owners_via_adminui"], 0)

			// Keeps the default "TICK:" when the key is missing or not text.
			sets.ticketPrefix = data["ticket_prefix"] as? kotlin.String ?: "TICK:"
			sets.ownersOnlyComments = JsonParsing.toIntOrDefault(data["owners_only_comments"], 0) != 0
			// Lowercased and trimmed so that " PNG" matches "png"; a missing list becomes [""] and
			// matches nothing.
			val limitedAttachmentList = (data["limited_attachment_list"] as? kotlin.String ?: "").split(",").map { it.trim().lowercase() }
			val attachRestrict = data["ticket_attachment_restriction"] as? kotlin.String ?: "none"
			// "none" and "image" always allow attachments. "custom" allows them only when both jpg
			// and png are listed, as "PNG, jpg ,gif" does. Any other restriction, such as "all",
			// disallows them.
			sets.attachmentsAllowed = (attachRestrict == "none" || attachRestrict == "image" || (attachRestrict == "custom" && limitedAttachmentList.contains("jpg") && limitedAttachmentList.contains("png")))

			return sets

		}
	}


	class Status2(
		id: Long = 0,
		name: kotlin.String = "",
		ordinal: Long = 0,
		state: kotlin.String = "",
	) : Device(id, name) {
		/**
		 * Nullable even though the constructor takes a non-null default of "", because parse
		 * assigns the JSON state, which may be absent.
		 */
		@JvmField var state: kotlin.String? = state
	}

	/**
	 * parse fills this in field by field; the inherited id and displayName hold the JSON id and
	 * the json key.
	 */
	class CustomField(
		@JvmField var required: Int = 0,
		@JvmField var label: kotlin.String? = null,
		@JvmField var visibility: FieldVisibility? = null, // item["visible"]
		@JvmField var type: Int = 0,
		@JvmField var allowedValues: List<kotlin.String> = listOf(),
		defaultValue: kotlin.String? = null,
		@JvmField var visibilityConditions: SearchFilter? = null
	) : Device() {

	}

	class Impact(
		id: Long = 0,
		name: kotlin.String = "",
		ordinal: Long = 0
	) : Device(id, name)

	class Priority(
		id: Long = 0,
		name: kotlin.String = "",
		ordinal: Long = 0,

		@JvmField var color: kotlin.String = "",
		@JvmField var slaEnabled: kotlin.Boolean = false,
		@JvmField var resolutionDueMinutes: Long = 0
	) : Device(id, name) {

		companion object {
			/**
			 * Reads keys in any letter case. A nonzero is_sla_enabled turns slaEnabled on, and
			 * color falls back to "".
			 */
			fun parsePriority(json: JSONObject?): Priority? {
				if (json == null)
					return null
				val priority = Priority()
				val data = JsonParsing.toLowerCaseKeyMap(json)
				priority.id = JsonParsing.toLongOrDefault(data["id"], 0L)
				priority.displayName = data["name"] as? kotlin.String ?: ""
				// the ordinal is read but not kept
				JsonParsing.toLongOrDefault(data["ordinal"], 0L)
				priority.color = data["color"] as? kotlin.String ?: ""
				priority.slaEnabled = JsonParsing.toIntOrDefault(data["is_sla_enabled"], 0) != 0
				priority.resolutionDueMinutes = JsonParsing.toLongOrDefault(data["resolution_due_date_minutes"], 0L)
				return priority
			}
		}
	}


	/**
	 * value is the text matched against the JSON "visible" entry, and UNKNOWN is the fallback for
	 * text that matches nothing.
	 */
	enum class FieldVisibility(val value: kotlin.String) {
		HIDDEN("hidden"),
		READ_ONLY("readonly"),
		OWNERS_ONLY_HIDDEN_FROM_USERS("userhidden"),
		OWNERS_ONLY_VISIBLE_TO_USERS("uservisible"),
		USER_CREATE("usercreate"),
		USER_MODIFY("usermodify"),
		UNKNOWN("unknown");

		companion object
	}

	/**
	 * A node of the category tree. Its retained flag comes from user_settable and decides whether
	 * copy keeps the node when none of its children survive.
	 */
	class Category(
		id: Long = 0,
		name: kotlin.String = "",
		@JvmField var qualifiedName: kotlin.String = "",
		@JvmField var retained: kotlin.Boolean = true
	) : Device(id, name) {
		@JvmField var children = mutableListOf<Category>()

		/**
		 * Walks down categorySplit one segment per call, matching children by displayName and
		 * creating retained id 0 placeholders for missing segments, then adds the category at the
		 * end of the path. If "A::B" arrives before "A" with id 5, the placeholder A made for B
		 * only takes id 5 and keeps its children and its retained flag of true.
		 */
		fun addCategory(category: Category, categorySplit: List<kotlin.String>) {
			val firstSubname = categorySplit.firstOrNull()
			val maybeDuplicateCategory: Category?
			if (firstSubname != null) {
				val existingIndex = children.indexOfFirst { it.displayName == firstSubname }

				if (existingIndex != -1) {
					children[existingIndex].addCategory(category, categorySplit.drop(1))
				} else {
					// qualifiedName is built from the parent's, so a placeholder under the root
					// gets "::A" while a category listed by name gets "A".
					val retainedCategory = Category(0, firstSubname, qualifiedName + "::" + firstSubname, true)
					retainedCategory.addCategory(category, categorySplit.drop(1))
					children.add(retainedCategory)
				}
				return
			} else {

				maybeDuplicateCategory =
					children.find { it.displayName == category.displayName }

			}

			if (maybeDuplicateCategory != null) {
				maybeDuplicateCategory.id = category.id
			} else {
				children.add(category)
			}
		}

		/**
		 * Depth-first search in child order. It returns the path from this node down to the first
		 * node with the id, both ends included, or null. Because the root and placeholders have id
		 * 0, searching for 0 returns just the node it is called on.
		 */
		fun findCategoryPathById(needleId: Long): List<Category>? {
			if (id == needleId) {
				return listOf(this)
			}

			for (i in 0..<(children.size)) {
				val ancestors = children[i].findCategoryPathById(needleId)
				if (ancestors != null) {
					return listOf(this) + ancestors
				}
			}
			return null
		}

		/**
		 * Same search by qualifiedName: "" finds the root, and a null needle matches nothing and
		 * returns null.
		 */
		fun findCategoryPath(needleName: kotlin.String?): List<Category>? {
			if (qualifiedName == needleName) {
				return listOf(this)
			}

			for (i in 0..<(children.size)) {
				val ancestors = children[i].findCategoryPath(needleName)
				if (ancestors != null) {
					return listOf(this) + ancestors
				}
			}
			return null

		}

		/**
		 * Copies the subtree bottom-up and drops each node that is not retained and has no
		 * surviving child, so a node that is not retained survives only as the parent of a kept
		 * one. Returns null when this node itself is dropped.
		 */
		fun copy(): Category? {
			val me = Category(id, displayName ?: "", qualifiedName, retained)

			me.children = children.map { it.copy() }.filterNotNull().toList().toMutableList()

			if (me.children.size <= 0 && !me.retained) {
				return null
			}

			return me
		}
	}

	/**
	 * Reads the lowercase "ordinal" key, so it relies on loadCategories having lowercased keys and
	 * turned text into numbers. For example, ordinals 2, "1" and a missing one sort as "1", then
	 * 2, then the missing one.
	 */
	class OrdinalComparator : Comparator<Any?> {
		override fun compare(a: Any?, b: Any?): Int {
			// The cast throws for non-Map input. An ordinal that is not a Long or Int compares as
			// Long.MAX_VALUE, so such entries sort after numbered ones. sortedWith is stable, so
			// ties keep input order.
			val a_f = (a as Map<kotlin.String, Any?>)["ordinal"].let { it as? Long ?: (it as? Int)?.toLong() } ?: Long.MAX_VALUE
			val b_f = (b as Map<kotlin.String, Any?>)["ordinal"].let { it as? Long ?: (it as? Int)?.toLong() } ?: Long.MAX_VALUE
			return compareValues(a_f, b_f)
		}
	}
}
