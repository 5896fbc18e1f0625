/*
 * Asset holds one asset record and keeps its properties in an ordered list and in a map keyed by
 * column name, which clone and the AssetFactory builders fill together. AssetFactory creates
 * assets from an AssetType, either new with defaults or blank, or by parsing server JSON against
 * an AssetTypeCatalog. clone, equals and changedColumns let a working copy be compared with the
 * original to find edits. toJson turns the asset back into request JSON and drops property types
 * that are not sent, along with properties meant for another subtype. addBarcode replaces barcodes
 * by name and keeps each replaced barcode in removedBarcodes.
 */
package app.model2

import app.json.JsonParsers
import app.model.Device
import app.util.DateUtils
import com.selnenia.kace.k1mobile.K1MobileApplication
import org.json.JSONObject
import java.util.Locale

class Asset : Device() {
    @JvmField var assetSubtype: String? = null
    @JvmField var machine: NamedItem? = null
    @JvmField var location: TimedItem? = null
    @JvmField var assetTypeId: Long = 0
    @JvmField var assetClassId: Long = 0
    @JvmField var owner: UserInfo? = null
    @JvmField var softwareJson: String? = null
    @JvmField var assetTypeName: String? = null
    @JvmField var assetType: AssetType? = null
    @JvmField var assetStatus: AssetStatus? = null

    @JvmField var mappedId: Long = 0
    @JvmField var modified: String? = null
    @JvmField var created: String?  = null
    @JvmField var archive: String = ""
    @JvmField var archiveDetails: NamedItem? = null

    @JvmField val barcodes: ArrayList<Barcode> = ArrayList()
    @JvmField val removedBarcodes: ArrayList<Barcode> = ArrayList() // hold deleted barcodes for this asset
    @JvmField val properties: ArrayList<Property> = ArrayList()
    /**
     * Holds the same Property objects as properties, keyed by columnName; if two properties share
     * a column name, the map keeps the later one while the list keeps both.
     */
    @JvmField val propertiesByColumnName = HashMap<String, Property>()

    @JvmField val associations: ArrayList<Asset2> = ArrayList()

    /**
     * Deep-copies properties, machine and location, so edits to the clone's values leave the
     * original unchanged; owner, assetType and assetStatus stay shared references.
     */
    override fun clone(): Any {
        val asset = Asset()
        asset.displayName = displayName
        asset.machine = machine?.clone() as NamedItem?
        asset.location = location?.clone() as TimedItem?
        asset.assetType = assetType
        asset.assetSubtype = assetSubtype
        asset.id = id
        asset.assetTypeId = assetTypeId
        asset.assetClassId = assetClassId
        asset.owner = owner
        asset.assetTypeName = assetTypeName
        asset.mappedId = mappedId
        asset.modified = modified
        asset.created = created
        asset.softwareJson = softwareJson
        asset.archive = archive
        asset.assetStatus = assetStatus

        // Each copy goes into both the list and the map so the clone's two views point at the same
        // new objects.
        for (property in properties) {
            val copy = property.copy()
            asset.properties.add(copy)
            asset.propertiesByColumnName[copy.columnName] = copy
        }

        // The lists are new but their elements are shared, so adding or removing a barcode affects
        // one asset only, while changing a Barcode object affects both.
        asset.barcodes.addAll(barcodes)
        asset.removedBarcodes.addAll(removedBarcodes)
        asset.associations.addAll(associations)

        return asset
    }

    /**
     * Ignores id, mappedId, assetClassId, created, modified and archive, so two records that
     * differ only in those fields compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Asset) return false

        if (assetTypeId != other.assetTypeId) return false
        if (!AssetFactory.stringsEqual(displayName, other.displayName)) return false
        if (owner != other.owner) return false
        if (!AssetFactory.stringsEqual(assetSubtype, other.assetSubtype)) return false
        if (assetStatus != other.assetStatus) return false

        // The size checks run before the indexed loops below, so other.properties[i] and
        // other.barcodes[i] never go out of range.
        if (properties.size != other.properties.size) return false
        if (barcodes.size != other.barcodes.size) return false

        if (machine != other.machine) return false
        if (location != other.location) return false
        if (softwareJson != other.softwareJson) return false

        // Properties are compared by position, so the same values in a different order make the
        // assets unequal.
        for (i in properties.indices) {
            if (!Property.sameValue(properties[i],
                    other.properties[i])) return false
        }
        for (i in barcodes.indices) {
            if (barcodes[i] != other.barcodes[i]) return false
        }
        if (associations.size != other.associations.size) return false
        for (i in associations.indices) {
            if (associations[i] != other.associations[i]) return false
        }

        return true
    }

    /**
     * Mixes in each field with the usual multiply-by-31 step; nullable fields hash to 0 when null
     * through Kotlin's Any?.hashCode().
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + assetTypeId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + assetSubtype.hashCode()
        result = 31 * result + assetStatus.hashCode()
        result = 31 * result + machine.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + softwareJson.hashCode()
        result = 31 * result + barcodes.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    /**
     * Compare against "other" to find which columns have changed
     */
    fun changedColumns(other: Asset): Set<String> {
        // Each pair holds a column name and whether that column differs. References are compared
        // by id only, so an owner that goes from null to id 5 flags "ownerID", but a renamed owner
        // with the same id does not.
        val pairs = arrayListOf(
            Pair("id", this.id != other.id),
            Pair("assetTypeID", this.assetTypeId != other.assetTypeId),
            Pair("name", this.displayName != other.displayName),
            Pair("ownerID", this.owner?.id != other.owner?.id),
            Pair("assetSubtype", this.assetSubtype != other.assetSubtype),
            Pair("machine", this.machine?.id != other.machine?.id),
            Pair("assetLocation", this.location?.id != other.location?.id),
            Pair("softwareJSON", this.softwareJson != other.softwareJson),
            Pair("assetStatus", this.assetStatus?.id != other.assetStatus?.id))

        // Note, do NOT include added or removedBarcodes; they are already included by comparing the lists
        val thisBarcodes = HashMap<String?, Barcode>().apply {
            // Barcodes are indexed by displayName; when two share a name, the later one wins in
            // the map.
            this@Asset.barcodes.forEach { barcode ->
                put(barcode.displayName, barcode)
            }
        }
        val otherBarcodes = HashMap<String?, Barcode>().apply {
            other.barcodes.forEach { barcode ->
                put(barcode.displayName, barcode)
            }
        }
        // Only named barcodes are checked. If this asset has a barcode "serial" and other has
        // none, otherBarcodes["serial"] is null, the two differ, and "barcode.serial" is reported.
        pairs.addAll((this.barcodes.mapNotNull { it.displayName } union other.barcodes.mapNotNull { it.displayName }).toList().map { columnName ->
            Pair("barcode.$columnName",thisBarcodes[columnName] != otherBarcodes[columnName])
        })
        // A column present on only one side passes null to Property.sameValue for the missing
        // side.
        pairs.addAll((this.propertiesByColumnName.keys union other.propertiesByColumnName.keys).toList().map { columnName ->
            Pair("property.$columnName", !Property.sameValue(this.propertiesByColumnName[columnName],other.propertiesByColumnName[columnName]))
        })

        // Keeps only the names flagged as changed; an unchanged copy gives an empty set.
        return pairs.filter { it.second }.map { it.first }.toHashSet()
    }

    /**
     * Scans through the properties of an asset, and returns the first required property that is
     * missing a value.
     *
     * Note that if a property is for specific subtype, and the subtype is missing in the asset,
     * this use of the property is ignored.
     *
     * @return first property missing a required value or null if all required properties have a value
     */
    fun findMissingRequiredProperty():Property? {
        // A property counts for every subtype when forSubtype is null or empty; otherwise it must
        // equal assetSubtype. For example, forSubtype "Laptop" on an asset whose subtype is
        // "Desktop" is skipped, and when assetSubtype is null only subtype-free properties remain.
        val filtered: ArrayList<Property> = ArrayList()
        for (property in properties) {
            if (property.typeProperty.forSubtype.let{ it == null || it.isEmpty() || it == assetSubtype }) {
                filtered += property
            }
            // skip this property if it does not have the correct subtype
        }
        for (property in filtered) {
            // Any required value above zero marks the property as required. The first empty one
            // found in list order is returned, apart from the six displayNames below, which are
            // never reported.
            if (property.typeProperty.required.toInt() > 0) {
                if (property.typeProperty.displayName == "catalog") continue
                if (property.typeProperty.displayName == "locale") continue
                if (property.typeProperty.displayName == "parent") continue
                if (property.typeProperty.displayName == "software") continue
                if (property.typeProperty.displayName == "label") continue
                if (property.typeProperty.displayName == "file") continue
                if (property.isEmpty()) {
                    return property
                }
            }
        }
        return null
    }

    /**
     * Finds a property by it's columnName, and sets its string value if the value is a StringProperty.
     *
     * Special processing is performed when this function is called with `columnName = name`. In this
     * case, the asset's `displayName` is also set.
     *
     * @param columnName a string matching a property's columnName
     * @param value the new value for the property
     */
    fun setPropertyValue(columnName: String, value: String?) {
        // The safe cast leaves the value untouched when the column is missing or is not a
        // StringProperty; the name check below still runs in that case.
        val property = propertiesByColumnName[columnName] as? StringProperty
        property?.stringValue = value
        if (columnName == "name") {
            // A null name becomes "", so displayName never becomes null through this path.
            displayName = value ?: ""
        }
    }

    /**
     * Builds the JSON data of this asset, including the properties that apply to its subtype.
     */
    fun toJson(includeTypeId: Boolean): JSONObject {
        val json = JSONObject()
        // With no owner, "0" is sent; ids are written as strings here, but mapped_id is written as
        // a number.
        json.put("owner_id", (owner?.id ?: 0L).toString())
        json.put("mapped_id", mappedId)
        json.put("asset_class_id", assetClassId.toString())
        if (includeTypeId) {
            json.put("asset_type_id", assetTypeId.toString())
        }
        json.put("asset_type_name", assetType?.displayName ?: "")
        json.put("asset_subtype_name", assetSubtype)
        // The status id is added only once the data store's retry count reaches 10; with no data
        // store the count is taken as 0, so the status is left out.
        if ((K1MobileApplication.dataStore?.retries ?: 0) >= 10) {
            json.put("asset_status_id", assetStatus?.id ?: 0L)
        }
        for (property in properties) {
            // These property types are never written by putInto here.
            if ((property.typeProperty.type == "catalog")
                || (property.typeProperty.type == "file")
                || (property.typeProperty.type == "label")
                || (property.typeProperty.type == "parent")
            ) continue
            // ASSET_ types that allow multiple values are left out of the JSON.
            if (property.typeProperty.type.startsWith("ASSET_") && property.typeProperty.multiple > 0) continue
            // Uses the same subtype rule as findMissingRequiredProperty, so properties for another
            // subtype are not sent.
            val subtypeOk = property.typeProperty.forSubtype.let{ it == null || it.isEmpty() || it == assetSubtype }
            if (!subtypeOk) continue
            property.putInto(json)
        }
        location?.let {
            // A location with id -1 is left out, so no location_id key is written for it.
            if (it.id != -1L) {
                json.put("location_id", it.id)
            }
        }
        return json
    }

    fun getProperty(column: String): Property? {
        // Returns null when no property has that column name.
        return propertiesByColumnName[column]
    }

    object AssetFactory {
        /**
         * Create a new asset of the given type, using the type's default values and status
         */
        @JvmStatic
        fun fromAssetType(assetName: String, assetType: AssetType): Asset {
            // The new asset gets id -1, empty created and modified strings, no owner, and the
            // type's default status.
            val asset = Asset()
            asset.displayName = assetName
            asset.id = -1
            asset.assetType = assetType
            asset.assetTypeId = assetType.id
            asset.assetTypeName = assetType.displayName
            asset.created = ""
            asset.modified = ""
            asset.mappedId = 0
            asset.owner = null
            asset.assetStatus = assetType.defaultStatus // Set the asset status to the default status
            asset.properties.clear()
            asset.propertiesByColumnName.clear()

            for (property in assetType.properties) {
                // ASSET* and user types start as ObjectProperty with no value; every other type
                // becomes a StringProperty seeded from the type's default value.
                val newProperty = when {
                    property.type.startsWith("ASSET") -> ObjectProperty(property,null)
                    property.type == "user" -> ObjectProperty(property,null)
                    else -> {
                        // an empty default value means no default value
                        val defaultValue = if (property.defaultValue != "")
                            property.defaultValue
                        else null

                        StringProperty(property, defaultValue)
                    }
                }

                asset.properties.add(newProperty)
                asset.propertiesByColumnName[newProperty.columnName] = newProperty
            }
            return asset
        }
        // Version for default asset, using assetType details
        @JvmStatic
        fun fromCache(assetType: AssetType): Asset {
            val asset = Asset()
            asset.displayName = ""
            asset.id = -1
            asset.assetType = assetType
            asset.assetTypeId = assetType.id
            asset.assetTypeName = assetType.displayName
            asset.created = ""
            asset.modified = ""
            asset.mappedId = 0
            asset.owner = null
            asset.assetStatus = null
            asset.properties.clear()
            asset.propertiesByColumnName.clear()

            for (property in assetType.properties) {
                val newProperty = when {
                    property.type.startsWith("ASSET") -> ObjectProperty(property,null)
                    property.type == "user" -> ObjectProperty(property,null)
                    else -> StringProperty(property, null)
                }

                asset.properties.add(newProperty)
                asset.propertiesByColumnName[newProperty.columnName] = newProperty
            }
            return asset
        }

        @JvmStatic
        fun fromJson(json: JSONObject, assetTypeCatalog: AssetTypeCatalog?): Asset {
            val asset: Asset = Asset()

            asset.id = json.getLong("id")
            if (json.has("owner")) {
                asset.owner = UserInfo.Parser.parse(json.getJSONObject("owner"))
            } else {
                asset.owner = null
            }
            asset.assetTypeId = json.getLong("asset_type_id")
            // Stays null when no catalog is given.
            asset.assetTypeName = assetTypeCatalog?.getAssetTypeName(asset.assetTypeId)
            asset.assetClassId = json.getLong("asset_class_id")

            if (json.has("asset_subtype_name")) {
                asset.assetSubtype = json.getString("asset_subtype_name")
            } else {
                // A missing subtype becomes "", which does not match a null forSubtype test but
                // does pass the empty-string test.
                asset.assetSubtype = ""
            }


            asset.mappedId = json.getLong("mapped_id")
            // Both dates are stored already formatted for display, not as the raw server strings.
            asset.modified = DateUtils.formatDisplayDate(json.getString("modified"), true)
            asset.created = DateUtils.formatDisplayDate(json.getString("created"), true)
            if (json.has("Software")) {
                asset.softwareJson = json.getJSONObject("Software").toString()
            }
            if (json.has("Machine")) {
                asset.machine = NamedItem.fromJson3(json.getJSONObject("Machine"))
            }
            if (json.has("location")) {
                val location: JSONObject = json.getJSONObject("location")
                // The location object is mapped field by field: id and name directly,
                // asset_type_id into sizeBytes, and location_id, defaulting to 0, into
                // modifiedTime.
                val timedItem = TimedItem()
                timedItem.id = location.getLong("id")
                timedItem.displayName = location.getString("name")
                timedItem.sizeBytes = location.getLong("asset_type_id")
                timedItem.modifiedTime = location.optLong("location_id", 0)
                asset.location = timedItem
            }
            if (json.has("archivedetails")) {
                asset.archiveDetails = NamedItem.fromJson3(json.getJSONObject("archivedetails"))
            }

            var assetType: AssetType?

            if (assetTypeCatalog != null) {
                assetType = assetTypeCatalog.getAssetType(asset.assetTypeId)
                asset.assetType = assetType

                // Create the properties of the asset according to the AssetType object
                if (assetType != null) {
                    // Properties are added in the order json.keys() yields them, not in the type's
                    // property order, and equals depends on that order.
                    val keys = json.keys()
                    var key: String
                    while (keys.hasNext()) {
                        key = keys.next()
                        if (assetType.propertiesByName.containsKey(key)) {
                            val property =
                                assetTypeCatalog.assetTypesById[asset.assetTypeId]!!.propertiesByName[key]!!
                            val newProperty: Property
                            newProperty = when {
                                property.type.startsWith("ASSET") -> ObjectProperty(property, Asset2.Parser.parse(json.optJSONObject(key)))
                                property.type == "parent" -> ObjectProperty(property, Asset2.Parser.parse(json.optJSONObject(key)))
                                property.type == "user" -> ObjectProperty(property, json.optJSONObject(key)?.let { UserInfo.Parser.parse(it) })
                                property.type == "machine" -> {
                                    // Machine properties read the top-level "Machine" object, not
                                    // the property's own key.
                                    ObjectProperty(property, json.optJSONObject("Machine")?.let{ InventoryBase.parse(it)})
                                }

                                property.type == "software" -> {
                                    // Software keys are lowercased with Locale.US before populate;
                                    // when "Software" is absent, the property holds null.
                                    val item = json.optJSONObject("Software")?.let {
                                        AppItem().apply {
                                            populate(LinkedHashMap<String, Any>().apply {
                                                it.keys().forEach { key ->
                                                    put(key.lowercase(Locale.US), it[key])
                                                }
                                            })
                                        }
                                    }
                                    ObjectProperty(property, item)
                                }

                                property.type == "label" || property.type == "catalog" -> {
                                    // Label and catalog values take the nested "name", or "" when
                                    // the value is not an object.
                                    StringProperty(property, json.optJSONObject(key)?.optString("name") ?: "")
                                }

                                else -> {
                                    val propString: String = json.getString(key)
                                    StringProperty(property, propString)
                                }
                            }

                            // Only a StringProperty sets the name; any other property type leaves
                            // displayName as "".
                            if (key == "name") {
                                // The name property is special since it is a string property
                                // that is used to set the name of the asset.
                                asset.displayName = (newProperty as? StringProperty)?.stringValue ?: ""
                            }
                            asset.properties.add(newProperty)
                            asset.propertiesByColumnName[newProperty.columnName] = newProperty
                        }
                    }
                }

                if (json.has("Associations")) {
                    val associationArray = json.getJSONArray("Associations")
                    for (i in 0 until associationArray.length()) {
                        // Each entry must be a JSON object, or the cast throws ClassCastException.
                        val recordJson = associationArray.get(i) as JSONObject
                        val recordAsset = JsonParsers.parseAsset(recordJson,assetTypeCatalog)
                        asset.associations.add(recordAsset)
                    }
                }
            }

            asset.archive = json.optString("archive", "")
            // The status is set only when an "AssetStatus" object is present, and only its id and
            // name are stored.
            val statusObject = json.optJSONObject("AssetStatus")
            if (statusObject != null) {
                asset.assetStatus = AssetStatus().apply {
                    id = statusObject.getLong("id")
                    name = statusObject.getString("name")
                    statusObject.optInt("is_system", 0)
                    statusObject.optString("created")
                    statusObject.optString("modified")
                }
            }

            return asset
        }

        /**
         * null matches only null; for example, (null, "") returns false and ("a", "a") returns
         * true.
         */
        fun stringsEqual(s1: String?, s2: String?): Boolean {
            if (s1 == null) {
                return s2 == null
            } else {
                return s1 == s2
            }
        }
    }

    // Adds or replaces barcode by name
    fun addBarcode(newBarcode: Barcode) {
        // Matching uses stringsEqual, so two null names match. Only the first match is replaced,
        // and the old barcode is recorded in removedBarcodes.
        for (i in 0 until barcodes.size) {
            if (AssetFactory.stringsEqual(barcodes[i].displayName, newBarcode.displayName)) {
                removedBarcodes.add(barcodes[i])
                barcodes[i] = newBarcode
                return // quit looking, since we're done
            }
        }
        // If we reach this, the barcode was never found
        barcodes.add(newBarcode)
    }

    companion object
}
