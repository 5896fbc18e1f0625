/*
 * Shows one asset as a scrolling list of labelled value rows and turns each user edit into a new
 * copy of the asset that it passes to the hosting screen. The host supplies the asset and its type
 * catalog. bindEntity rebuilds the fixed rows, then one dynamic row per type property through
 * createPropertyView, and records each row in two lookup maps. Edits come back either through
 * onActivityResult, keyed by request code, or through handleDialogResult, keyed by a "DialogID"
 * string. Each path clones the current asset, changes the clone, calls updateAsset, refreshes the
 * affected row and then calls updateUi. bindEntity must run before field edits arrive, because
 * those handlers find their rows through the maps it fills.
 */
package com.selnenia.kace.k1mobile.fragments.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.barcode.BarcodeActivity
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R
import app.model2.AccessPermissions
import app.model2.Asset
import app.model2.Asset2
import app.model2.AssetProperty
import app.model2.AssetTypeCatalog
import app.model2.Barcode
import app.model2.InventoryBase
import app.model2.NamedItem
import app.model2.ObjectProperty
import app.model2.Property
import app.model2.StringProperty
import app.model2.TimedItem
import app.model2.UserInfo
import app.asset.listeners.ActionClickListener
import app.asset.listeners.ArchivedMachineClickListener
import app.asset.listeners.FieldEditClickListener
import app.asset.listeners.InstalledProgramClickListener
import app.asset.listeners.LocationPickClickListener
import app.asset.listeners.MultiClickListener
import app.asset.listeners.ObjectDetailClickListener
import app.asset.listeners.OpenUrlClickListener
import app.asset.listeners.RemovableMachineClickListener
import app.model.Device
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import app.ui.AbstractEntityFragment
import app.ui.AlertDialogFragment
import app.ui.ChoiceDialogFragment
import app.ui.ViewUtils
import app.util.AppUtils
import java.util.Locale

abstract class AbstractAssetFragment : AbstractEntityFragment<Asset, AbstractAssetFragment.AssetHost>() {
    /**
     * Contract the hosting screen meets. getAsset returns the asset being edited and is read anew
     * before every change. updateAsset receives the modified clone that this fragment builds.
     * assetTypeCatalog supplies the status list that both the status chooser and its result
     * handler index into. reload, isReadOnly, applyChanges and onAssetLoaded have default bodies,
     * so a host needs to override them only when it uses them.
     */
    interface AssetHost : AbstractEntityFragment.EntityHost {

        fun getAsset(): Asset?
        fun pristineAsset(): Asset?
        fun assetTypeCatalog(): AssetTypeCatalog?
        fun updateAsset(asset: Asset)
        fun reload() {}
        fun isReadOnly(): Boolean = false
        /** Whether the shown asset has edits not yet applied. */
        fun hasChanges(): Boolean
        /** Applies the edits of the shown asset. */
        fun applyChanges() {}
        fun onAssetLoaded(asset: Asset) {}
    }

    /** The host this fragment is attached to, if it is one. */
    val assetHost: AssetHost?
        get() = entityHost

    /**
     * ButterKnife binds the view fields in this group from R.layout.fragment_asset in
     * createContentView, so they stay null until that call has run.
     */
    @BindView(R.id.scroll)
    @JvmField
    var mScroll: ScrollView? = null

    /**
     * Container for the dynamic property rows and the owner row. bindEntity empties it before
     * adding the rows again.
     */
    @BindView(R.id.asset_fields_holder)
    @JvmField
    var mFieldHolder: LinearLayout? = null

    @BindView(R.id.asset_type_name)
    @JvmField
    var mAssetTypeNameItem: ValueItemView? = null

    @BindView(R.id.id)
    @JvmField
    var mAssetIDItem: ValueItemView? = null

    @BindView(R.id.asset_archive_status)
    @JvmField
    var mArchiveStatus: ValueItemView? = null

    @BindView(R.id.asset_status)
    @JvmField
    var mAssetStatusItem: ValueItemView? = null

    @BindView(R.id.asset_subtype_name)
    @JvmField
    var subtypesView: ValueItemView? = null

    @BindView(R.id.asset_barcodes)
    @JvmField
    var barcodeView: ValueItemView? = null

    @BindView(R.id.asset_location)
    @JvmField
    var locationView: ValueItemView? = null

    /**
     * Owner row that bindEntity inflates by hand, and only for one asset type id. The owner result
     * handler writes the chosen name into it.
     */
    @JvmField
    var ownerView: ValueItemView? = null

    /**
     * Maps each property's column name to its row, filled in createPropertyView. Machine rebinding
     * and updateField look rows up here by column.
     */
    @JvmField
    var viewsByColumn: HashMap<String, ValueItemView> = HashMap()
    /**
     * Maps each row's sequential index to its row. bindEntity numbers the rows from 0 in
     * type-property order, and edit listeners carry that index out and back as "FieldID". Several
     * handlers treat an empty map as a sign that the views are not built yet.
     */
    @JvmField
    var viewsById: HashMap<Int, ValueItemView> = HashMap()

    /**
     * Hook called with a key such as "property.<column>" for each bound row. Its body is empty
     * here, so it has an effect only where a subclass overrides it.
     */
    open fun registerControl(key: String, control: View) {
        // not currently implemented
    }

    /**
     * Inflates the asset layout and binds the annotated view fields to this fragment. It also sets
     * the loading layout as the empty layout for the base entity fragment.
     */
    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ViewUtils.setBackgroundDrawable(container, activity, R.color.light_background)
        val rootView = inflater!!.inflate(R.layout.fragment_asset, container, false).apply {
            ButterKnife.bind(this@AbstractAssetFragment, this)
        }
        emptyLayoutId = R.layout.view_loading

        return rootView
    }

    /**
     * Central handler for results from the edit dialogs and chooser activities. The request code
     * selects the field kind, and most branches accept only RESULT_OK. When the fragment is
     * attached, updateUi runs after every result, including ignored ones and those without data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no fragment manager the method returns here, so neither a branch nor the final
        // updateUi runs.
        val fragmentManager = fragmentManager ?: return

        val host = entityHost
        // 1000 is the result of the invalid asset name alert, which needs no handling
        if (host != null && data != null && requestCode != 1000) {
            when (requestCode) {
                // The text, number, date and timestamp branches all read "FieldID" and
                // "FieldColumnName" from the result. They pass a missing column name as an empty
                // string, which makes updateField find no property and stop.
                1 -> // Text Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val newVal = data.getStringExtra(TextEditDialogFragment.inputValueKey)
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", newVal)
                    }

                // Result code 10000 does not change the field. It opens an alert whose target
                // request code is 1001 and copies the result extras into the alert's arguments.
                2 -> // Number Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val newVal = data.getStringExtra("com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment.inputValue")
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", newVal)
                    } else if (resultCode == 10000) {
                        // Display asset ticket custom int invalid value
                        val alert = AlertDialogFragment.newInstance(
                                R.string.error, R.string.error_ticket_custom_int_value_invalid, R.string.ok, android.R.drawable.ic_dialog_alert,
                                Bundle(data.extras)
                        )
                        alert.setTargetFragment(this, 1001)
                        alert.show(fragmentManager, ALERT_DIALOG_TAG)
                    }

                3 -> // Date Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val newVal = data.getStringExtra("com.selnenia.kace.k1mobile.ui.DateEditDialogFragment.userInputDateString")
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", newVal)
                    }

                // If the returned user JSON fails to parse, user stays null, and updateField still
                // receives that null for the field.
                4 -> // User Edit
                    if (resultCode == Activity.RESULT_OK) {
                        var user: UserInfo? = null
                        try {
                            val jsonString = data.getStringExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_JSON")
                            val json = JSONObject(jsonString)
                            user = UserInfo.Parser.parse(json)
                        } catch (e: JSONException) {
                            // parse error
                        }
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", user)
                    }

                5 -> // Asset Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val asset = data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_OBJECT") as Asset2?
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", asset)
                    }

                // Takes a quick reference-by-reference check first. Any list that differs goes on
                // to updateBarcodes, which runs its own equals-based comparison before sending an
                // update.
                6 -> // Barcode Edit (list)
                    if (resultCode == Activity.RESULT_OK) {
                        val newBarcodes = data.getSerializableExtra("BarcodeList") as ArrayList<Barcode>

                        // Only issue the update if the barcode list actually changed.
                        var isDuplicateChange = newBarcodes.size == host.getAsset()!!.barcodes.size
                        // Runs only when the sizes match. For example, old [A, B] and new [A, C]
                        // leave isDuplicateChange false at index 1, so an update follows.
                        if (isDuplicateChange) {
                            // Inspect old vs new barcode lists
                            isDuplicateChange = IntRange(0, newBarcodes.size - 1).all { i: Int ->
                                newBarcodes[i] === host.getAsset()!!.barcodes[i]
                            }
                        }
                        if (!isDuplicateChange) {
                            updateBarcodes(newBarcodes)
                        }
                    }

                7 -> // Location Edit
                    if (resultCode == Activity.RESULT_OK) {
                        // The location row is written only when the views are built. Before that,
                        // the new location goes into the asset alone. In both branches the
                        // location is stored as a TimedItem built from the chosen item's id and
                        // display name.
                        val loc = data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_OBJECT") as Asset2?

                        if (viewsById.isEmpty()) {
                            // Assign new location
                            val updatedAsset = host.getAsset()!!.clone() as Asset
                            val timedItem = TimedItem()
                            updatedAsset.location = timedItem
                            timedItem.displayName = loc!!.displayName
                            timedItem.id = loc.id
                            host.updateAsset(updatedAsset)
                        } else if (locationView != null) {
                            val updatedAsset = host.getAsset()?.clone() as Asset
                            // Assign new location
                            val timedItem = TimedItem()
                            updatedAsset.location = timedItem
                            timedItem.displayName = loc!!.displayName
                            timedItem.id = loc.id
                            // An id of 0 or below counts as no location, so the row shows the
                            // unassigned placeholder instead of the name.
                            val newVal: String? = if (loc.id > 0L) loc.displayName else getString(R.string.unassignedPlaceholder)
                            locationView?.setValue(newVal)
                            host.updateAsset(updatedAsset)
                        }
                    }

                // Completes the "ChooseBarcodeTag" flow in handleDialogResult. The new barcode,
                // which still has id -1, is appended to a copy of the current list, and
                // updateBarcodes takes it from there.
                8 -> if (resultCode == 1) {
                    val addingBarcode = data.getSerializableExtra("Barcode") as Barcode
                    val updatedAsset = host.getAsset()
                    val updatedBarcodes = ArrayList(updatedAsset!!.barcodes)
                    updatedBarcodes.add(addingBarcode)
                    updateBarcodes(updatedBarcodes)
                }

                // Result code 2 clears the machine. The asset's machine field and its "mapped_id"
                // object property are both set to NamedItem.EMPTY, and the machine row is redrawn
                // with no archive details.
                9 -> if (resultCode == 2) {
                    val updatedAsset = host.getAsset()?.clone() as? Asset ?: return
                    updatedAsset.machine = NamedItem.EMPTY
                    val machineProperty = updatedAsset.getProperty("mapped_id")
                    if (machineProperty is ObjectProperty) {
                        machineProperty.objectValue = NamedItem.EMPTY
                        viewsByColumn[machineProperty.getColumnName()]?.let {
                            bindMachineField(updatedAsset, machineProperty.getColumnName(), it, updatedAsset.machine, null)
                        }
                    }
                    host.updateAsset(updatedAsset)
                }

                // Copies the chosen device's id and display name into a new NamedItem for the
                // asset's machine field. The device object itself goes into the "mapped_id"
                // property before the row is rebound.
                10 -> if (resultCode == Activity.RESULT_OK) {
                    // Set asset machine to result of device request
                    val machine = data.getSerializableExtra("Result") as InventoryBase
                    val updatedAsset = host.getAsset()?.clone() as? Asset ?: return
                    val namedItem = NamedItem()
                    updatedAsset.machine = namedItem
                    namedItem.id = machine.id
                    namedItem.displayName = machine.displayName
                    val machineProperty = updatedAsset.getProperty("mapped_id")
                    if (machineProperty is ObjectProperty) {
                        machineProperty.objectValue = machine
                        viewsByColumn[machineProperty.getColumnName()]?.let {
                            bindMachineField(updatedAsset, machineProperty.getColumnName(), it, updatedAsset.machine, null)
                        }
                    }
                    host.updateAsset(updatedAsset)
                }

                // Builds a new UserInfo from the four returned extras. The user id defaults to 0
                // when the extra is missing.
                11 -> // Owner Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val ownerid = data.getLongExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_ID", 0)
                        val displayName = data.getStringExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_NAME")
                        val fullname = data.getStringExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_FULL_NAME")
                        val email = data.getStringExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseUsersActivity.USER_EMAIL")
                        val updatedAsset = host.getAsset()?.clone() as Asset? ?: return

                        val updatedOwner = UserInfo()
                        updatedAsset.owner = updatedOwner
                        updatedOwner.id = ownerid
                        updatedAsset.owner?.displayName = displayName
                        updatedAsset.owner?.fullName = fullname
                        updatedAsset.owner?.email = email

                        // The owner row is touched only when views are bound. It holds whatever
                        // row bindEntity last created for it.
                        if (viewsById.isNotEmpty()) {
                            ownerView?.value = updatedAsset.owner?.displayName
                        }
                        host.updateAsset(updatedAsset)
                    }

                12 -> // Timestamp Edit
                    if (resultCode == Activity.RESULT_OK) {
                        val newVal = data.getStringExtra("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.userInputDate")
                        val fieldID = data.getIntExtra("FieldID", -1)
                        val colName = data.getStringExtra("FieldColumnName")
                        updateField(fieldID, colName ?: "", newVal)
                    }
            }
        }
        updateUi()
    }

    /**
     * Replaces the asset's barcode list with newBarcodes on a clone and submits it only if the
     * list differs. It requires an attached host with a current asset and throws otherwise.
     * Callers are the barcode list and single-barcode results in onActivityResult.
     */
    fun updateBarcodes(newBarcodes: ArrayList<Barcode>) {
        val host = entityHost!!
        val oldAsset = host.getAsset()!!
        val modifiedAsset = (oldAsset.clone() as Asset).apply { barcodes.clear(); barcodes.addAll(newBarcodes) }

        // Avoid making redundant barcode update requests. Compare barcodes in current asset
        // with the ones we got from the (presumably changed) barcode list activity.
        var isSameAsOld = oldAsset.barcodes.size == newBarcodes.size
        // The check is order-sensitive and uses equals, so the same barcodes in a new order still
        // count as a change.
        if (isSameAsOld) {
            // Inspect old vs new barcode lists
            isSameAsOld = newBarcodes.indices.all { i -> newBarcodes[i] == oldAsset.barcodes[i] }
        }

        // If anything changed at all, submit the update
        if (!isSameAsOld) {
            // Identify and add any barcodes that were removed
            for (oldBarcode in oldAsset.barcodes) {
                // Old barcodes whose id no longer appears in the new list are recorded in
                // removedBarcodes. For example, old [A(id 4), B(id 5)] and new [A(id 4)] add B,
                // and the row then shows "(1)".
                val id = oldBarcode.id
                val stillExists = newBarcodes.any { b: Barcode -> b.id == id }
                // Id -1 marks a barcode that was built in handleDialogResult and never saved, so
                // dropping it is not recorded as a removal.
                if (!stillExists && id != -1L) {
                    modifiedAsset.removedBarcodes.add(oldBarcode)
                }
            }

            if (viewsById.isNotEmpty()) {
                barcodeView?.value = '('.toString() + modifiedAsset.barcodes.size + ')'
            }
            host.updateAsset(modifiedAsset)
            updateUi()
        }
    }

    /**
     * Inflates one row for a type property, registers it in both maps under its column and index,
     * and decides whether it is editable. The choice depends on the property type, the fragment's
     * isEditable, and for some types the property value. It then fills in the label and value,
     * adds type-specific arrows and listeners, and inserts the row into the field holder.
     */
    open fun createPropertyView(type: AssetProperty, property: Property, whichView: Int): View {
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val itemView = inflater.inflate(R.layout.dynamic_value_item, mFieldHolder, false) as ValueItemView

        // Without a current asset the inflated row is returned unregistered and never added to the
        // layout.
        val asset = entityHost?.getAsset() ?: return itemView

        viewsByColumn[type.columnName] = itemView
        viewsById[whichView] = itemView
        itemView.id = whichView

        itemView.setEnabled(true)
        itemView.setAlpha(1.0f)


        // Starts from the fragment-wide permission and is only ever narrowed below. A click
        // listener is attached only if it stays true.
        var editable = isEditable

        // A parent link with no object, or with an id below 1, cannot be opened or edited. The
        // listed types, including software, are always read-only rows.
        if (type.type == "parent" && property is ObjectProperty) {
            val idcheck = property.objectValue
            if (idcheck == null || idcheck.id < 1) {
                itemView.setActionable(false)
                editable = false
            }
        } else if (type.type == "catalog" || type.type == "file" || type.type == "label" || type.type == "locale" || type.type == "software") {
            itemView.setActionable(false)
            editable = false
        } else {
            itemView.setActionable(isEditable)
        }

        itemView.setPermitted(true)

        // A label that upper-cases to "NAME" uses the localized name string instead of the type's
        // own display name.
        val label = type.displayName.uppercase(Locale.getDefault())
        if (label == "NAME") {
            itemView.setLabel(R.string.name)
        } else {
            itemView.setLabel(type.displayName)
        }
        itemView.setValue(displayValue(asset, property.getColumnName(), null))
        itemView.isActive = true

        // Machine rows get their text and arrow from bindMachineField, which uses archive details
        // ahead of the machine name.
        if (type.type == "machine") {
            bindMachineField(asset, type.columnName, itemView, asset.machine, asset.archiveDetails)
        }

        // The software value is JSON. A missing or zero "id" shows the unassigned string, while a
        // real id shows "display_name" and an arrow that opens the installed-program listener.
        if (type.type == "software") {
            val json = asset.softwareJson
            if (json == null) {
                itemView.setValue(displayValue(asset, type.columnName, null))
                itemView.setActionable(false)
                itemView.setRightArrowVisible(false)
            } else {
                try {
                    val jsonObject = JSONObject(JSONTokener(json))
                    if (!jsonObject.has("id") || jsonObject.getLong("id") == 0L) {
                        itemView.setResourceValue(R.string.unassigned)
                        itemView.setActionable(false)
                        itemView.setRightArrowVisible(false)
                    } else {
                        itemView.setValue(jsonObject.getString("display_name"))
                        itemView.setActionable(false)
                        itemView.setRightArrowVisible(true)
                        itemView.setRightArrowClickListener(InstalledProgramClickListener(json, this))
                    }
                } catch (e: Exception) {
                    itemView.setValue("-")
                    itemView.setActionable(false)
                    itemView.setRightArrowVisible(false)
                }
                registerControl("softwareJSON", itemView)
            }
        }

        // For asset-reference types, a "multiple" value above 0 turns the row into a read-only row
        // that still shows its arrow. Whenever the referenced object has a non-zero id, the arrow
        // opens that object's details.
        if (type.type.startsWith("ASSET_")) {
            if (property is ObjectProperty) {

                val required = type.multiple.toInt()
                if (required > 0) {
                    itemView.setActionable(false)
                    itemView.setRightArrowAlpha(1.0f)
                    itemView.setRightArrowVisible(true)
                    editable = false
                }
                try {
                    val id = property.objectValue?.id ?: 0
                    if (id != 0L) {
                        val displayName = displayValue(asset, property.getColumnName(), property.objectValue?.displayName)
                        itemView.setRightArrowClickListener(ObjectDetailClickListener(this, property, id, displayName))
                    }
                } catch (ignored: Exception) {
                    // do nothing
                }
            }
        }

        if (type.type == "link") {
            itemView.setRightArrowClickListener(OpenUrlClickListener(this, property))
        }

        // Put the "Name" field first on the screen
        if (type.displayName.equals("name", ignoreCase = true)) {
            // Inserting at index 0 keeps the name row first whatever position its property has in
            // the type list.
            mFieldHolder?.addView(itemView, 0)
        } else {
            mFieldHolder?.addView(itemView)
        }


        if (editable) {
            itemView.setOnClickListener(FieldEditClickListener(this, property, whichView))
        }
        registerControl("property." + type.columnName, itemView)

        return itemView
    }

    /**
     * True only when there is a current asset, the "assets" permission level is Write, and the
     * asset's archive state is neither "COMPLETED" nor "PENDING".
     */
    open val isEditable: Boolean
        get() {
            val host = entityHost
            val asset = host?.getAsset()

            return asset != null && AccessPermissions.getInstance().getAccess("assets") == AccessPermissions.AccessLevel.Write && asset.archive != "COMPLETED" && asset.archive != "PENDING"
        }

    /** ChoiceDialogFragment.Listener name of handleDialogResult, used by the hosting activities. */
    fun onChoiceSelected(choice: Long, extras: Bundle?) = handleDialogResult(choice, extras)

    /**
     * Handles choices from the choice dialogs, which are routed here through onChoiceSelected.
     * whichButton is the chosen index or id, and data carries "DialogID" plus the context that was
     * stored when the dialog opened. A missing DialogID is treated as "FieldChooser". Nothing
     * happens without a host and an asset, and otherwise updateUi runs after every branch.
     */
    fun handleDialogResult(whichButton: Long?, data: Bundle?) {
        data ?: return

        val dialogId = data.getString("DialogID", "FieldChooser") ?: return

        val host = entityHost
        val asset = host?.getAsset()

        if (host != null && asset != null) {
            when (dialogId) {
                "FieldChooser" -> {
                    // whichButton is used as a key into the property type's valuesById map.
                    // Non-string properties, a null choice and a key with no entry all yield a
                    // null value.
                    val fieldID = data.getInt("FieldID")
                    val colName = data.getString("FieldColumnName")
                    if (colName == null) return
                    val property = asset.getProperty(colName)
                    var value: String? = null
                    if (property is StringProperty) {
                        if (whichButton != null) {
                            val valuesById = property.typeProperty?.valuesById
                            if (valuesById != null) {
                                value = valuesById[whichButton]
                            }
                        }
                    }
                    // Needs the row that was bound under this FieldID. The asset is cloned and
                    // updated only when the chosen value differs from what the row shows.
                    val view = viewsById[fieldID]!!

                    if (view.getValue() != value) {
                        val updatedAsset = asset.clone() as Asset
                        updatedAsset.setPropertyValue(colName, value)
                        host.updateAsset(updatedAsset)

                        viewsById[fieldID]?.setValue(value)

                    }
                }

                "ChooseSubtype" -> {
                    // Option 0 is the "no subtype" choice and is stored as an empty string. It is
                    // skipped when the asset already has no subtype, and any choice equal to the
                    // current subtype is skipped too.
                    val subtypes = data.getSerializable("List") as? ArrayList<String> ?: return
                    val newSubType = subtypes[whichButton!!.toString().toInt()]

                    // Skip spurious request for no-subtype choice when no subtype is actually set
                    if (whichButton == 0L && asset.assetSubtype.isNullOrEmpty()) return

                    // Skip spurious request for the same selection we already have set
                    val subtype = asset.assetSubtype
                    if (subtype != null && subtype == newSubType) return

                    val updatedAsset = asset.clone() as Asset
                    updatedAsset.assetSubtype = if (whichButton == 0L) "" else newSubType
                    host.updateAsset(updatedAsset)

                    // Rebind the asset views upon subtype change
                    if (viewsById.size > 0) {
                        // Rebinding matters because bindEntity shows type properties tied to a
                        // subtype only when that subtype is set. It reads the asset back from the
                        // host, so it depends on updateAsset having stored the clone.
                        val asset2 = host.getAsset()!!
                        bindEntity(asset2)
                    }
                }

                "ChooseBarcodeTag" -> {
                    // Creates a barcode named after the chosen tag with id -1, meaning not yet
                    // saved, and opens the barcode screen with request code 8. Its result comes
                    // back to onActivityResult.
                    val tags = data.getSerializable("List") as? ArrayList<String> ?: return
                    val intent = Intent(activity, BarcodeActivity::class.java).apply {
                        val newBarcode = Barcode().apply {
                            displayName = tags[whichButton!!.toString().toInt()]
                            id = -1
                        }
                        putExtra("Barcode", newBarcode)
                    }
                    startActivityForResult(intent, 8)
                }

                "ChooseAssetStatus" -> {
                    val assetTypeCatalog = host.assetTypeCatalog()
                    val updatedAsset = asset.clone() as Asset
                    // The chooser puts a "no status" entry at position 0, so position n maps to
                    // statuses[n - 1]. For example, 2 selects statuses[1], and 0 clears the
                    // status.
                    val status =
                            if (assetTypeCatalog != null) {
                                val statusID = whichButton!!.toInt()
                                if (statusID > 0) assetTypeCatalog.statuses[statusID - 1] else null
                            } else {
                                null
                            }
                    updatedAsset.assetStatus = status
                    // Inform the host of the pending updates
                    host.updateAsset(updatedAsset)
                    // A cleared status shows the localized "none" string instead of a blank row.
                    var statusName: String? = updatedAsset.assetStatus?.name
                    if (statusName == null) {
                        statusName = resources.getString(R.string.none)
                    }
                    mAssetStatusItem?.setValue(statusName)
                }
            }

            updateUi()
        }
    }

    /**
     * Rebuilds all rows for the given asset. It resets the lookup maps and the field holder,
     * configures the fixed archive, status, subtype, barcode, location and owner rows, and then
     * creates one dynamic row per applicable type property. Without an asset type, only the
     * archive, status and subtype rows are set.
     */
    override fun bindEntity(entity: Asset) {
        viewsByColumn.clear()
        viewsById.clear()
        mFieldHolder?.removeAllViews()

        // Both archive strings are set here, but the row is visible only for the "PENDING" and
        // "COMPLETED" states.
        mArchiveStatus?.setResourceValue(
                if (entity.archive == "PENDING") {
                    R.string.asset_archive_pending
                } else {
                    R.string.asset_archive_completed
                }
        )
        mArchiveStatus?.visibility = if (entity.archive == "PENDING" || entity.archive == "COMPLETED")
            View.VISIBLE
        else
            View.GONE

        mAssetStatusItem?.value = displayValue(entity, "assetStatus", entity.assetStatus?.name)
        // The status row shows only when the data store's retries count is at least 10.
        mAssetStatusItem?.visibility = if (K1MobileApplication.dataStore!!.retries >= 10) View.VISIBLE else View.GONE
        mAssetStatusItem?.setActionable(isEditable)
        subtypesView?.isEnabled = true
        subtypesView?.alpha = 1.0f

        // Hide the subtype row when the asset type has no subtypes
        val numSubtypes = entity.assetType?.subtypes?.size ?: 0
        if (numSubtypes == 0) {
            subtypesView?.setActionable(false)
            subtypesView?.value = getString(R.string.none)
            subtypesView?.visibility = View.GONE
        } else {
            // An empty or null subtype is displayed as the localized "none" string.
            val aSubtype = entity.assetSubtype.orEmpty().ifEmpty { getString(R.string.none) }
            subtypesView?.value = displayValue(entity, "subtype", aSubtype)
            subtypesView?.isActive = true
            subtypesView?.setActionable(isEditable)
            subtypesView?.visibility = View.VISIBLE
            if (isEditable) {
                subtypesView?.setOnClickListener(ActionClickListener(this, 0))
            }
        }
        subtypesView?.let { registerControl("assetSubtype", it) }

        val assetType = entity.assetType ?: return

        // The barcode row shows its count, for example "(3)", and opens the multi-action listener
        // with action 1. It is set up only when the asset type has barcode tags.
        if (assetType.hasBarcodeTags()) {
            barcodeView?.setEnabled(true)
            barcodeView?.setAlpha(1.0f)
            barcodeView?.setPermitted(true)

            barcodeView?.value = '('.toString() + entity.barcodes.size + ')'
            barcodeView?.isActive = true
            barcodeView?.setOnClickListener(MultiClickListener(this, 1))
        }

        // The location row is configured for every asset type id except 1.
        val assetTypeId = entity.assetTypeId
        if (assetTypeId != 1L) {

            locationView?.setEnabled(true)
            locationView?.setAlpha(1.0f)
            locationView?.setPermitted(true)
            locationView?.value = displayValue(entity, "assetLocation", entity.location?.displayName)
            locationView?.isActive = true
            locationView?.setActionable(isEditable)
            if (isEditable) {
                locationView?.setOnClickListener(LocationPickClickListener(this))
            }
            locationView?.let { registerControl("assetLocation", it) }
        }

        // The owner row is built only for asset type id 5. The shown code does not register it in
        // viewsById or viewsByColumn.
        if (assetType.id == 5L) {
            val inflater: LayoutInflater = requireActivity().layoutInflater
            val itemView = inflater.inflate(R.layout.dynamic_value_item, mFieldHolder, false) as ValueItemView

            ownerView = itemView

            itemView.setEnabled(true)
            itemView.setAlpha(1.0f)

            itemView.setPermitted(true)

            itemView.setLabel(R.string.asset_owner)
            itemView.setValue(displayValue(entity, "owner", entity.owner?.displayName))
            itemView.isActive = true
            itemView.setActionable(isEditable)
            if (isEditable) {
                itemView.setOnClickListener(MultiClickListener(this, 0))
            }

            mFieldHolder?.addView(itemView)
            registerControl("ownerID", itemView)
        }

        viewsByColumn.clear()

        // Running index passed to createPropertyView. It increases only for properties that are
        // shown, so ids are contiguous from 0.
        var whichView = 0

        // Traverse "assettype" properties list
        for (type in assetType.properties) {
            // Suppress irrelevant properties on any subtypes
            val forSubtype = type.forSubtype
            // A property limited to a subtype is shown only when that subtype equals the asset's
            // current subtype. An empty forSubtype applies to every subtype.
            if (forSubtype != null && forSubtype.isNotEmpty() && type.forSubtype != entity.assetSubtype) {
                continue
            }

            // Find an existing property on asset of matching name
            var property = entity.getProperty(type.columnName)

            // If we didn't find one, create one of appropriate base type:
            if (property == null) {
                // A type property the asset lacks gets a placeholder. Asset-reference, parent and
                // user types get an empty object property, and other types get a string property
                // holding the type's default value.
                property =
                        if (type.type.startsWith("ASSET")) {
                            ObjectProperty(type, null)
                        } else if (type.type == "parent") {
                            ObjectProperty(type, null)
                        } else if (type.type == "user") {
                            ObjectProperty(type, null)
                        } else {
                            StringProperty(type, type.defaultValue)
                        }
                // The placeholder is added to the bound asset's list and map, so later getProperty
                // calls and clones find it.
                entity.properties.add(property)
                entity.propertiesByColumnName[property.getColumnName()] = property
            }

            // Display the view
            createPropertyView(type, property, whichView++)
        }
    }

    /**
     * Picks the text for a column in this order: the property's own value text, then the required
     * marker when "required" is 1, then for object-like types the given default or "unassigned",
     * and otherwise the default or an empty string. For example, a machine column with no value
     * and no default shows the unassigned string.
     */
    open fun displayValue(asset: Asset, column: String, defaultValue: String?): String {

        // These types, plus any type starting with "ASSET", count as object-like, and they fall
        // back to "unassigned" rather than to an empty string.
        val objectPropertyTypes = arrayOf("machine", "software", "user")

        val property = asset.getProperty(column)
        val type = if (property != null) property.typeProperty?.type.orEmpty() else ""
        val valueText = property?.getValueText()

        return when {
            // Use property's own value, if present
            valueText != null -> {
                valueText
            }
            (property?.typeProperty?.required) == 1 -> getString(R.string.assets_required)
            objectPropertyTypes.any { it == type } || type.startsWith("ASSET") -> defaultValue ?: resources.getString(R.string.unassigned)
            else -> {
                defaultValue ?: ""
            }
        }
    }

    /**
     * Applies a value from a dialog or chooser to one column on a clone of the asset and hands the
     * clone to the host. whichView is the row index from viewsById, and fieldColumn is the
     * property's column name. If views are bound, the row for that column is then refreshed from
     * the stored value through displayValue.
     */
    fun updateField(whichView: Int, fieldColumn: String, newVal: Any?) {

        val host = entityHost
        val asset = host?.getAsset()

        if (host == null || asset == null) return

        // Reject a missing or blank asset name
        if (fieldColumn == "name") {
            val name = newVal as? String

            // The name must be a non-null string that is not a lone space and not blank. Otherwise
            // an alert opens with target request code 1000, which onActivityResult skips.
            if ((name == null) || (name.contentEquals(" ")) || (AppUtils.isBlank(name))) {
                val alert = AlertDialogFragment.newInstance(
                        R.string.error, R.string.error_asset_name_invalid, R.string.ok, android.R.drawable.ic_dialog_alert,
                        Bundle()
                )
                alert.setTargetFragment(this, 1000)
                alert.show(parentFragmentManager, ALERT_DIALOG_TAG) // the manager holding this fragment, its target
                return
            }
        }

        // The current asset is never changed in place. The edit goes onto a clone, which is then
        // passed to updateAsset.
        val updatedAsset = asset.clone() as Asset

        // A column the asset has no property for ends the method with no update and no updateUi
        // call.
        val property = updatedAsset.getProperty(fieldColumn) ?: return

        if (property is ObjectProperty) {
            updatedAsset.propertiesByColumnName[fieldColumn]?.let { (it as? ObjectProperty)?.objectValue = (newVal as? Device) }
        } else if (property is StringProperty) {
            updatedAsset.setPropertyValue(fieldColumn, newVal as? String)
        }

        host.updateAsset(updatedAsset)

        // Refreshing through displayValue lets a cleared value show its required, unassigned or
        // default text instead of a blank.
        if (viewsById.isNotEmpty()) {
            val view = viewsById[whichView]
            if (view?.getValue() != newVal) {
                val view2 = viewsByColumn[property.getColumnName()]
                val display = displayValue(updatedAsset, property.getColumnName(), null)
                view2?.value = display
            }
        }
        updateUi()
    }

    /**
     * Opens the status chooser. It lists "no status" followed by each status name from the catalog
     * and marks the current status, tagging the bundle "ChooseAssetStatus" so that
     * handleDialogResult maps the choice back.
     */
    @OnClick(R.id.asset_status)
    fun onClickAssetStatus(view: View) {
        val bundle = Bundle()
        val host = entityHost
        val asset = host?.getAsset()
        val assetTypeCatalog = if (asset != null) host?.assetTypeCatalog() else null
        if (asset != null && assetTypeCatalog != null) {
            bundle.putString("FieldEditType", "Choice")
            val statuses = assetTypeCatalog.statuses
            // The "no status" entry is added only when an activity is available. This keeps
            // position 0 for it, the layout that handleDialogResult expects.
            val statusStrings =
                    statuses
                            .map { s -> s.name }
                            .let {
                                if (activity != null) {
                                    // Substitute "none" for null option
                                    val nullOption = activity!!.getString(R.string.no_status)
                                    listOf(nullOption).plus(it)
                                } else {
                                    it
                                }
                            }
                            .toTypedArray()
            // The selected position is the index plus 1 to allow for the leading entry. For
            // statuses [id 7, id 9] and a current id of 9, it is 2. An id not found in the list
            // gives -1 + 1 = 0, which is "no status", and an asset with no status gives -1.
            val selectedPosition =
                    asset
                            .assetStatus
                            ?.let { assetStatus ->
                                statuses.indexOfFirst { s -> s.id == assetStatus.id }.toLong() + 1L
                            }
                            ?: -1L // No status
            bundle.putString("DialogID", "ChooseAssetStatus")
            bundle.putSerializable("List", statusStrings)
            ChoiceDialogFragment.newInstanceFromArray(
                    activity
                            ?.getString(R.string.select_asset_status), statusStrings, selectedPosition, bundle
            ).show(childFragmentManager, STATUS_DIALOG_TAG)
        }
    }

    /**
     * Called after each result and dialog has been handled, so a subclass can refresh the rest of
     * its screen.
     */
    abstract fun updateUi()

    /** Whether the screen may be left without applying its edits. */
    open fun isDismissible(): Boolean = true

    /**
     * Smooth-scrolls the property list back to its top-left corner.
     */
    override fun scrollToTop() {
        mScroll?.smoothScrollTo(0, 0)
    }

    /**
     * Sets a machine row's text and arrow. Archive details take priority: their name is shown and
     * the arrow opens ArchivedMachineClickListener. Otherwise the machine's name is shown, and a
     * non-null machine gets an arrow that opens RemovableMachineClickListener.
     */
    fun bindMachineField(asset: Asset, colName: String, itemView: ValueItemView, machine: NamedItem?, archiveDetails: NamedItem?) {
        val dispVal = archiveDetails?.displayName ?: machine?.displayName
        itemView.setValue(displayValue(asset, colName, dispVal))
        if (archiveDetails != null) {
            itemView.setRightArrowVisible(true)
            itemView.setRightArrowClickListener(ArchivedMachineClickListener(this, archiveDetails))
        } else {
            // With no archive details, the row is actionable whenever the fragment is editable,
            // whether or not a machine is set.
            if (machine == null) {
                itemView.setActionable(isEditable)
                itemView.setRightArrowVisible(false)
            } else {
                itemView.setActionable(isEditable)
                itemView.setRightArrowVisible(true)
                itemView.setRightArrowClickListener(RemovableMachineClickListener(this, machine))
            }
        }
        registerControl("machine", itemView)
    }

    /**
     * Tags under which this fragment's dialogs are shown in the fragment managers. Each is built
     * from one shared prefix plus a dialog name.
     */
    companion object {
        @JvmField
        val TEXT_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "EditTextDialog"
        @JvmField
        val ALERT_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "AlertDialog"
        @JvmField
        val CHOICE_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "ChoiceDialog"
        @JvmField
        val DATE_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "EditDateDialog"
        @JvmField
        val TIMESTAMP_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "EditTimeStampDialog"
        @JvmField
        val NUMBER_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "EditNumberDialog"
        @JvmField
        val ADD_BARCODE_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "AddBarcodeTagDialog"
        @JvmField
        val STATUS_DIALOG_TAG = "com.selnenia.kace.k1mobile.fragments.inventory.AbstractAssetFragment." + "SelectAssetStatusDialog"
    }
}
