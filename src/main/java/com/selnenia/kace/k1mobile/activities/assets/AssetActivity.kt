/*
 * Shows one asset and turns its options menu into actions: edit with undo and redo, save or
 * create, archive or cancel an archive, clone, delete, add a barcode and start a ticket. The
 * inherited `state` holds the current asset, the undo and redo stacks and the cache keys of
 * requests in flight. Each server call is built by `K1MobileApplication.sessionStore` and run
 * through the bound spice manager with a callback made in `initCallbacks`. Dialogs report back by
 * request code: code 7 comes back through `onPositive`. `onRestoreInstanceState` reattaches
 * callbacks to pending requests using the stored keys.
 */
package com.selnenia.kace.k1mobile.activities.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import request.ApiRequest
import app.assets.AbstractAssetActivity
import app.assets.ArchiveReasonListener
import app.callback.HostedRequestTask
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment
import com.selnenia.kace.k1mobile.fragments.assets.AssetFragment
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R
import app.dialog.LogoutDialogFragment
import app.model2.Asset
import app.model2.Barcode
import app.model2.NamedPatternSet
import app.model2.PatternFilter
import app.model2.StringProperty
import com.octo.android.robospice.SpiceManager
import app.servicedesk.ui.QueuePatternDialogFragment
import app.ui.AlertDialogFragment
import app.ui.ChoiceDialogFragment
import util.BundleBuilder
import java.io.Serializable

/**
 * Activity for Assets views
 */
class AssetActivity : AbstractAssetActivity(), QueuePatternDialogFragment.OnPatternSelectedListener {
    /**
     * Both callbacks are null until `initCallbacks` runs, and they are handed to the session store
     * and the spice manager when an archive or unarchive request is sent.
     */
    var archiveCallback: HostedRequestTask<Boolean>? = null
    var cancelArchiveCallback: HostedRequestTask<Boolean>? = null
    /**
     * Request code 7 is the cancel-archive confirmation built in `onOptionsItemSelected`. All
     * other codes, such as 1 from the delete confirmation, go to the superclass. The request runs
     * only if a session store exists and a spice manager is bound. Its cache key is kept in
     * `state.archiveRequestKey` either way.
     */
    override fun onPositive(bundle: Bundle?) {
        if (bundle?.getInt("RequestCode") == 7) {
            val sessionStore = K1MobileApplication.sessionStore
            val request = sessionStore?.unarchive(state.asset!!.id, cancelArchiveCallback)
            if (request != null) {
                state.archiveRequestKey = request.cacheKey
                val manager = spiceManagerIfBound
                manager?.execute(request, state.archiveRequestKey, -1, cancelArchiveCallback)
            }
        } else {
            super.onPositive(bundle)
        }
    }

    /**
     * Sets the title from the asset's archive status. For an asset named "Lab PC", "COMPLETED"
     * gives the archived-title string formatted with "Lab PC", "PENDING" gives the pending-archive
     * string, and any other value, null included, gives just "Lab PC". The count text reads
     * `entity`, not `state.asset`, and the cast throws if that entity is not an `Asset`.
     */
    override fun updateExtraMenu() {
        val asset = state.asset
        if (asset != null) {
            entityName = asset.displayName
            setCountText((this.entity as Asset).assetTypeName)
            title = when {
                asset.archive == "COMPLETED" -> getString(R.string.machine_archived_title, entityName)
                asset.archive == "PENDING" -> getString(R.string.machine_pending_archive_title, entityName)
                else -> entityName
            }
        }
    }

    /**
     * If the given activity is another instance, the call is passed on to it and returns. A null
     * or non-`AssetActivity` argument makes that cast throw. A `cancel` of true does nothing.
     * Otherwise the note is sent as the asset's archive reason, which requires `state.asset` to be
     * non-null.
     */
    fun archiveAsset(activity: Activity?, cancel: Boolean, note: String?) {
        if (activity != this) {
            (activity as AssetActivity).archiveAsset(activity, cancel, note)
            return
        }

        if (cancel) {
            return
        }
        val sessionStore = K1MobileApplication.sessionStore
        val request = sessionStore?.setAssetReason(state.asset!!.id, note, archiveCallback)
        if (request != null) {
            state.archiveRequestKey = request.cacheKey
            val manager = spiceManagerIfBound
            manager?.execute(request, state.archiveRequestKey, -1, archiveCallback)
        }
    }

    /**
     * `z` becomes true only when a save or create request has been sent. Branches without their
     * own `return` fall through to the superclass call at the end.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var s: String? = null
        var bundle: Bundle? = null
        var z = false
        val id = item.itemId
        val titleRes = R.string.confirmation_dialog_title
        when (id) {
            R.id.menu_archive_device -> {
                val title = getString(R.string.archive_device)
                val message = getString(R.string.archive_reason_message)
                val hint = getString(R.string.archive_reason_placeholder)
                val callback = ArchiveReasonListener(this)
                // The dialog's result goes to `ArchiveReasonListener`, which holds a reference to
                // this activity.
                val fragment = TextEditDialogFragment.newInputInstance(null, 6, title, message, false, true, false, hint)
                fragment.resultCallback = callback
                fragment.show(supportFragmentManager, "com.selnenia.kace.k1mobile.activities.inventory.AssetActivity.EditDialog")
            }
            R.id.menu_home -> {
                // With unsaved edits, a confirmation with request code 2 is shown, and the clicked
                // item id is kept in the bundle. Without edits, navigation is left to the
                // superclass.
                if (hasChanges()) {
                    bundle = BundleBuilder.of("RequestCode", 2)
                    bundle.putInt("MenuItemClicked", item.itemId)
                    val fragment = AlertDialogFragment.newInstanceWithNegative(titleRes, R.string.abandon_changes_dialog_message,
                            R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
                            android.R.drawable.ic_dialog_alert, bundle)
                    fragment.show(supportFragmentManager, "AlertDialog")
                } else if (item.itemId == R.id.menu_home) {
                    super.onOptionsItemSelected(item)
                }
                return true
            }
            R.id.menu_save -> {
                var ok = true
                val af = this.assetFragment
                val assetTitle = state.asset!!.displayName
                // A name is rejected when it is blank or equals the fragment's required-field
                // text. The rejection stops the save before any required-property check runs.
                if (assetTitle.contentEquals(" ") || assetTitle.isBlank() || assetTitle.contentEquals(af.getText(R.string.assets_required))) {
                    ok = false
                    Bundle().putInt("RequestCode", 5)
                    AlertDialogFragment.newInstance(R.string.error_asset_name_invalid,
                            R.string.error_asset_title_change_required,
                            R.string.ok, android.R.drawable.ic_dialog_alert, null)
                            .show(supportFragmentManager, "AlertDialog")
                    saveItem!!.isVisible = item.isVisible
                }
                if (ok) {
                    ok = false
                    // Only the first missing required property is reported. The form scrolls to
                    // its field if that view is a `FrameLayout`, a toast names the property, and
                    // the label turns red-text colored if the view is a `ValueItemView`.
                    val asset = (af.assetHost as AbstractAssetFragment.AssetHost?)?.getAsset()
                    if (asset != null) {
                        val firstMissing = asset.findMissingRequiredProperty()
                        if (firstMissing == null) {
                            ok = true
                        } else {
                            val propertyView = af.viewsByColumn[firstMissing.columnName]
                            if (propertyView is FrameLayout) {
                                val propertyFrame = propertyView as FrameLayout
                                val scrollView = af.mScroll
                                // Scrolling to the top edge of the frame brings the whole field
                                // into view.
                                scrollView?.smoothScrollTo(0, propertyFrame.top)
                            }
                            val format = K1MobileApplication.getAppContext().getResources().getString(R.string.asset_field_required)
                            val message = String.format(format, firstMissing.typeProperty.displayName)
                            Toast.makeText(K1MobileApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
                            val propVal = af.viewsByColumn[firstMissing.columnName]
                            if (propVal is ValueItemView) {
                                propVal.setLabelColor(R.color.required_text)
                            }
                        }
                    }
                    if (ok) {
                        // A create answers with the new id, an update with a Boolean.
                        val request: ApiRequest<Any>
                        val manager: SpiceManager
                        val requestKey: String?
                        val callback: HostedRequestTask<Any>?
                        if (state.isNew) {
                            request = K1MobileApplication.sessionStore!!.createAsset(state.asset, cloneCallback) as ApiRequest<Any>
                            state.requestId = request.cacheKey
                            manager = spiceManagerIfBound!!
                            requestKey = state.requestId
                            callback = cloneCallback as HostedRequestTask<Any>?
                        } else {
                            request = K1MobileApplication.sessionStore!!.updateAsset(state.asset, saveCallback) as ApiRequest<Any>
                            state.saveRequestKey = request.cacheKey
                            manager = spiceManagerIfBound!!
                            requestKey = state.saveRequestKey
                            callback = saveCallback as HostedRequestTask<Any>?
                        }
                        manager.execute(request, requestKey, -1, callback)
                        z = true
                    }
                }
                // The save item is hidden while a request is in flight and stays visible when
                // validation failed.
                item.isVisible = !z
                return z
            }
            // The current asset is pushed onto the redo stack before the undo stack is popped, so
            // a redo can restore it. Redo mirrors this. Both assume their stack is not empty.
            R.id.menu_undo -> {
                state.redoStack.push(state.asset)
                state.asset = state.undoStack.pop()
                updateMenuItems()

                refreshEntity()
            }
            R.id.menu_redo -> {
                state.undoStack.push(state.asset)
                state.asset = state.redoStack.pop()
                updateMenuItems()

                refreshEntity()
            }
            // Request code 7 routes the confirmation back to `onPositive`, which sends the
            // unarchive request.
            R.id.menu_cancel_archive -> if (state?.asset != null) {
                s = getString(R.string.cancel_asset_archive_message)
                    AlertDialogFragment.newInstanceWithNegative(titleRes,
                            String.format(s, state.asset?.displayName),
                            R.string.ok, R.string.cancel,
                            android.R.drawable.ic_dialog_alert,
                            BundleBuilder.of("RequestCode", 7))
                            .show(supportFragmentManager, "ConfirmCancelArchive")
            }
            // The ticket flow continues in `onSelected`, which also hands off to
            // `ticketMenuHelper`.
            R.id.menu_create_ticket -> {
                ticketMenuHelper.prepareForAsset(null, state.asset, 0L)
                return true
            }
            // Offers only the asset type's barcode tags that no existing barcode uses. Each
            // barcode on the asset removes at most one tag, the first whose text equals the
            // barcode's display name. For example, tags [A, B, A] and barcodes [A] leave [B, A].
            // Nothing is shown if the fragment has no fragment manager or the type has no tags,
            // and the item still counts as handled.
            R.id.menu_add_barcode -> {
                var s2: String? = null
                val f = this.assetFragment
                bundle = Bundle()
                val fragmentManager2 = f.fragmentManager
                if (fragmentManager2 != null) {
                    val assocs = (f.assetHost as AbstractAssetFragment.AssetHost?)?.getAsset()?.assetType
                    if (assocs != null && assocs.hasBarcodeTags()) {
                        val unassignedBarcodes: MutableList<String> = ArrayList(assocs.barcodeTags)
                        for (barcode in 0 until (f.assetHost as AbstractAssetFragment.AssetHost).getAsset()!!.barcodes.size) {
                            var removeIndex = -1
                            for (unused in unassignedBarcodes.indices) {
                                if (unassignedBarcodes[unused] == (f.assetHost as AbstractAssetFragment.AssetHost).getAsset()!!.barcodes[barcode].displayName) {
                                    removeIndex = unused
                                    break
                                }
                            }
                            if (removeIndex > -1) {
                                unassignedBarcodes.removeAt(removeIndex)
                            }
                        }
                        if (unassignedBarcodes.size <= 0) {
                            val alert = AlertDialogFragment.newInstance(f.getString(R.string.add_barcode_to_asset),
                                    f.getString(R.string.no_unassigned_barcode_tags),
                                    R.string.ok, android.R.drawable.ic_dialog_alert, null)
                            alert.setTargetFragment(f, 0)
                            alert.show(fragmentManager2, "AssetFragment.NoRemainingTagsAlert")
                        } else {
                            bundle.putString("DialogID", "ChooseBarcodeTag")
                            // The choice dialog gets the tag list both as array items and, under
                            // "List", in its bundle. Its `DialogID` marks the result as a tag
                            // choice.
                            bundle.putSerializable("List", unassignedBarcodes as Serializable)
                            if (f.activity != null) {
                                s2 = f.activity?.getString(R.string.select_tag_for_new_barcode)
                            }
                            val dlg = ChoiceDialogFragment.newInstanceFromArray(s2,
                                    unassignedBarcodes.toTypedArray<String>(),
                                    0L,
                                    bundle)
                            dlg.show(fragmentManager2, AbstractAssetFragment.ADD_BARCODE_DIALOG_TAG)
                        }
                    }
                }
                return true
            }
            // Copies the current asset, appends " clone" to its name and sets its id to -1. For
            // example, "Lab PC" becomes "Lab PC clone". The name is also written into the "name"
            // property and into the visible name field, so the form matches the copy before
            // `updateAsset` takes it.
            R.id.menu_clone -> {
                val clone = state.asset!!.clone() as Asset
                clone.displayName = state.asset!!.displayName + " clone"
                clone.id = -1
                val assetNameProperty = clone.getProperty("name") as StringProperty
                assetNameProperty.stringValue = clone.displayName
                entityName = clone.displayName
                val fragment = this.listFragment as AssetFragment
                val propVal = fragment.viewsByColumn["name"]
                if (propVal is ValueItemView) {
                    propVal.setValue(entityName)
                }
                updateAsset(clone)
                Toast.makeText(this@AssetActivity, R.string.asset_cloned, Toast.LENGTH_SHORT).show()
            }
            // Request code 1 is not handled in `onPositive`, so the confirmed delete goes to the
            // superclass.
            R.id.menu_delete_asset -> if (state?.asset != null) {
                s = getString(R.string.delete_asset_message)
                AlertDialogFragment.newInstanceWithNegative(titleRes,
                        String.format(s, state.asset?.displayName),
                        R.string.ok, R.string.cancel,
                        android.R.drawable.ic_dialog_alert,
                        BundleBuilder.of("RequestCode", 1))
                        .show(supportFragmentManager, "ConfirmDeleteAsset")
            }
            R.id.menu_logout -> {
                // Passes `hasChanges()` so the logout dialog can warn about unsaved edits.
                LogoutDialogFragment.showAbandonLogoutDialog(this@AssetActivity, hasChanges())
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both methods throw `NotImplementedError` if called.
     */
    fun canSave(): Boolean {
        TODO("not implemented")
    }

    fun refreshAssetData() {
        TODO("not implemented")
    }

    override fun getAsset(): Asset? {
        return state.asset
    }

    /**
     * The superclass callbacks are set up first. Each archive callback shows a toast and closes
     * the screen on success. A not-found result is ignored. A failure clears `state.savedAsset`
     * and shows a server error. A duration of 1 equals `Toast.LENGTH_LONG`.
     */
    override fun initCallbacks() {
        super.initCallbacks()
        archiveCallback = object : HostedRequestTask<Boolean>(this@AssetActivity, 2) {
            override fun onResult(b: Boolean) {
                state.savedAsset = null
                Toast.makeText(this@AssetActivity, getString(R.string.asset_archived), 1).show()
                finish()
            }

            override fun onNotFound() {}

            override fun onFailed(error: Throwable) {
                state.savedAsset = null
                showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, error, false)
            }
        }
        cancelArchiveCallback = object : HostedRequestTask<Boolean>(this@AssetActivity, 2) {
            override fun onResult(b: Boolean) {

                Toast.makeText(this@AssetActivity, getString(R.string.asset_archive_canceled), Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onNotFound() {}
            override fun onFailed(error: Throwable) {
                state.savedAsset = null
                showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, error, false)
            }
        }
    }

    /**
     * Replaces `state` with the copy saved under this key. A request still pending under a stored
     * key gets the new instance's callback, so its result reaches this activity rather than the
     * destroyed one.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        state = savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.inventory.AssetActivity.AppState") as AbstractAssetActivity.AssetState
        if (state.saveRequestKey != null) {
            spiceManagerIfBound?.addListenerIfPending(Boolean::class.java, state.saveRequestKey, saveCallback)
        }
        if (state.archiveRequestKey != null) {
            spiceManagerIfBound?.addListenerIfPending(Boolean::class.java, state.archiveRequestKey, archiveCallback)
        }
    }

    /**
     * Starts the screen with only an id and a name. `launch` also passes a barcode and an asset
     * type.
     */
    object AssetLauncher {
        @JvmStatic
        fun start(parent: Activity, entityId: Long?, entityName: String) {
            val intent = Intent(parent, AssetActivity::class.java)
            intent.putExtra("EntityID", entityId)
            intent.putExtra("EntityName", entityName)
            parent.startActivity(intent)
        }
    }

    companion object {
        /***
         * Starts an AssetActivity with a given id.
         * @param parent The activity that called this one.
         * @param entityId The id of the entity.
         * @param entityName The name of the entity.
         */
        @JvmStatic
        fun launch(parent: Activity?, entityId: Long?, newAssetType: Long?, entityName: String, newBarcode: Barcode) {
            val intent = Intent(parent, AssetActivity::class.java)
            intent.putExtra("EntityID", entityId)
            intent.putExtra("EntityName", entityName)
            intent.putExtra("NewBarcode", newBarcode)
            intent.putExtra("NewAssetType", newAssetType)
            parent!!.startActivity(intent)
        }

        const val DEFAULT_CODE = 0
    }

    /**
     * Hands the chosen queue pattern to `ticketMenuHelper`, which began the ticket flow from
     * `menu_create_ticket`.
     */
    override fun onSelected(d: NamedPatternSet?, p: PatternFilter?) {
        this.ticketMenuHelper.onSelected(d, p)
    }
}
