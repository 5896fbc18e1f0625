package com.selnenia.kace.k1mobile.fragments.assets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R
import app.model2.Asset
import app.model2.Property

/**
 * Fragment used in conjunction with [BulkAssetOperationMasterDetailActivity] to either create, modify,
 * or archive an asset depending on the operation the user is executing.
 */
class AssetOperationFragment : AbstractAssetFragment() {
    @JvmField @BindView(R.id.asset_action_button)
    var actionButton: Button? = null
    @JvmField @BindView(R.id.template_header)
    var templateHeader: TextView? = null
    @JvmField @BindView(R.id.barcode_label)
    var barcodeTagView: ValueItemView? = null

    @JvmField @BindView(R.id.asset_created)
    var mCreatedItem: ValueItemView? = null
    @JvmField @BindView(R.id.asset_modified)
    var mModifiedItem: ValueItemView? = null

    /**
     * The template barcode tag requested by the user during asset creation time.
     */
    var barcodeTag = ""

    /**
     * Contains the columns that were touched by the user upon an update operation. This is used to
     * render fields in the UI depending on whether or not they are touched so the user is aware of
     * all changes that were made by them.
     */
    @JvmField var highlightedColumns: Set<String> = emptySet()

    /**
     * The operation type used to designate if we are creating, updating, or archiving an asset. This
     * is used to show differing UI elements depending on what the user is doing.
     */
    @JvmField var operationType = BulkAssetOperationMasterDetailActivity.OperationType.Create

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no saved bundle or a missing key, the value set before onCreate is kept.
        barcodeTag = savedInstanceState?.getString(BARCODE_TAG_ID) ?: barcodeTag
        // The safe cast falls back to the current operationType when the value is missing or of
        // another type.
        operationType = savedInstanceState?.getSerializable(OPERATION_TYPE_ID) as? BulkAssetOperationMasterDetailActivity.OperationType ?: operationType

        val stringArray = savedInstanceState?.getStringArray(HIGHLIGHTED_COLUMNS_ID)
        // A null array keeps the current set. Several entries go into a LinkedHashSet, which keeps
        // the saved order and drops duplicates, so ["a","b","a"] becomes {a, b}.
        highlightedColumns = when {
            stringArray == null -> highlightedColumns
            stringArray.isEmpty() -> emptySet()
            stringArray.size == 1 -> setOf(stringArray[0])
            else -> stringArray.toCollection(LinkedHashSet())
        }
    }

    /**
     * Colours the view only when itemId is in highlightedColumns and touched is true; if either
     * asset is null, touched stays false.
     */
    override fun registerControl(itemId: String, view: View) {
        val originalAsset = assetHost?.pristineAsset()
        val currentAsset = assetHost?.getAsset()

        // Compare the value of the given column between the original and the current asset.
        var touched = false
        if (currentAsset != null && originalAsset != null) {
            touched = when (itemId) {
                "name" -> { originalAsset.displayName == currentAsset.displayName }
                "assetTypeID" -> { originalAsset.assetType == currentAsset.assetType }
                "ownerID" -> { originalAsset.owner == currentAsset.owner }
                "assetStatus" -> { originalAsset.assetStatus?.id == currentAsset.assetStatus?.id }
                "machine" -> { originalAsset.machine?.id == currentAsset.machine?.id }
                "softwareJSON" -> { originalAsset.softwareJson == currentAsset.softwareJson }
                "assetSubtype" -> { originalAsset.assetSubtype == currentAsset.assetSubtype }
                "assetLocation" -> { originalAsset.location?.id == currentAsset.location?.id }
                else -> {
                    when {
                        itemId.startsWith("barcode.") -> {
                            // Only the text after the last dot is kept, so "barcode.Serial" gives
                            // "Serial" and "barcode.a.b" gives "b".
                            val barcodeName = itemId.split(".").last()
                            // When no barcode matches, indexOfFirst returns -1 and getOrNull
                            // returns null, the same as firstOrNull below.
                            val originalValue = originalAsset.barcodes.getOrNull(originalAsset.barcodes.indexOfFirst { it.displayName == barcodeName })
                            val currentValue = currentAsset.barcodes.firstOrNull { it.displayName == barcodeName }

                            originalValue == currentValue
                        }
                        itemId.startsWith("property.") -> {
                            val propertyName = itemId.split(".").last()
                            val originalProp = originalAsset.propertiesByColumnName[propertyName]
                            val currentProp = currentAsset.propertiesByColumnName[propertyName]

                            Property.sameValue(originalProp, currentProp)
                        }
                        else -> {
                            // An id with any other prefix is never treated as touched.
                            false
                        }
                    }
                }
            }
        }

        if (highlightedColumns.contains(itemId) && touched) {
            // The colour is only set here, never reset, so a view that is reused keeps it.
            view.setBackgroundColor(resources.getColor(R.color.touched_property))
        }
    }

    override fun updateUi() {
        // Without a host the button stays disabled.
        actionButton?.isEnabled = assetHost?.hasChanges() ?: false
    }

    override fun getTitle(): String {
        return assetHost?.getAsset()?.displayName ?: "(Unnamed)"
    }

    override fun getSubtitle(): String {
        // The when covers all three enum values; a new OperationType needs its own branch here.
        return when (operationType) {
            BulkAssetOperationMasterDetailActivity.OperationType.Create -> "Create Operation"
            BulkAssetOperationMasterDetailActivity.OperationType.Modify -> "Modify Operation"
            BulkAssetOperationMasterDetailActivity.OperationType.Archive -> "Archive Operation"
        }
    }

    @OnClick(R.id.asset_action_button)
    fun onNextStep() {
        assetHost?.applyChanges()
        // Checked again after submit because the host's canSubmit may have changed.
        updateUi()
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createContentView(inflater, container, savedInstanceState)

        ButterKnife.bind(this, view)

        actionButton?.visibility = View.VISIBLE
        actionButton?.setText(getString(R.string.update_operation))

        return view
    }

    /**
     * Because this fragment implements its own action button rather than relying on the one in the
     * parent activity, it must specify its own options menu and inflate the layout.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only this fragment's menu is inflated; super is not called.
        inflater.inflate(R.menu.fragment_asset_operation, menu)
    }

    override fun isDismissible(): Boolean {
        // An archive operation is never dismissible.
        return if (operationType == BulkAssetOperationMasterDetailActivity.OperationType.Archive) false else super.isDismissible()
    }

    override fun bindEntity(entity: Asset) {
        super.bindEntity(entity)

        mAssetTypeNameItem?.setValue(entity.assetType?.displayName)

        // Hide the created, modified and ID elements for an asset with an ID less than 1.
        if (entity.id < 1) {
            mCreatedItem?.visibility = View.GONE
            mModifiedItem?.visibility = View.GONE
            mAssetIDItem?.visibility = View.GONE
        } else {
            mAssetTypeNameItem?.setValue(entity.assetType?.displayName)

            mAssetIDItem?.setValue(entity.id.toString())
            mCreatedItem?.setValue(entity.created)
            mModifiedItem?.setValue(entity.modified)
        }

        // Hide the barcode view. Then, if a template barcode tag was requested, reveal it to the user.
        barcodeView?.visibility = View.GONE
        // With an empty tag the template header and the tag view keep the visibility they have in
        // the layout.
        if (barcodeTag.isNotEmpty()) {
            templateHeader?.visibility = View.VISIBLE
            barcodeTagView?.setValue(barcodeTag)
            barcodeTagView?.visibility = View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(BARCODE_TAG_ID, barcodeTag)
        // The array follows the set's iteration order, and onCreate restores it into an ordered
        // set.
        outState.putStringArray(HIGHLIGHTED_COLUMNS_ID, highlightedColumns.toTypedArray())
        outState.putSerializable(OPERATION_TYPE_ID, operationType)
    }

    companion object {
        /**
         * Used while retaining data across a configuration change to keep track of the barcode tag
         * the user selected for tag creation time.
         */
        private val BARCODE_TAG_ID = "barcodeTag"

        /**
         * Used while retaining data across a configuration change to keep track of the highlighted columns.
         */
        private val HIGHLIGHTED_COLUMNS_ID = "highlightedColumns"

        /**
         * Used while retaining data across a configuration change to keep track of the operation type
         * the user selected when creating the asset.
         */
        private val OPERATION_TYPE_ID = "operationType"
    }

    override fun onResume() {
        super.onResume()
        // Checked again on return, since the host's canSubmit may have changed while the fragment
        // was paused.
        updateUi()
    }
}
