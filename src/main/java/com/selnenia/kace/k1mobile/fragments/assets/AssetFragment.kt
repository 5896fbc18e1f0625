package com.selnenia.kace.k1mobile.fragments.assets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R
import java.io.Serializable
import app.callback.HostedRequestTask
import app.model2.Asset
import app.model2.AccessPermissions
import app.model2.TicketResult
import app.asset.listeners.AssetListClickListener
import app.asset.listeners.OpenTicketsClickListener
import app.asset.listeners.HistoryTicketsClickListener
import app.asset.listeners.AssetCountCallback
import app.asset.listeners.RelatedCountCallback
import events.AssetUpdatedEvent
import de.greenrobot.event.EventBus
import app.ui.SessionAwareActivity

/**
 * Asset fragment that displays the current Asset fast info. Also allows for ability to get more information
 * regarding the asset such as offering the user the ability to obtain a list of related assets as well
 * as open and historical tickets regarding this asset.
 */
class AssetFragment : AbstractAssetFragment() {
	/**
	 * Each recreation reads the state back under APP_STATE_KEY; without a saved bundle a fresh
	 * AppState starts with no filters and needsRefresh false.
	 */
	companion object {
		const val DEFAULT_FLAG = 0
	}

	@JvmField var appState: AppState? = null
	/**
	 * Null until bindEntity runs, and -1 marks an asset without a valid ID; refreshAssetData sends
	 * nothing in either case.
	 */
	var assetId: Long? = null

	var primaryCallback: HostedRequestTask<TicketResult>? = null
	var secondaryCallback: HostedRequestTask<TicketResult>? = null

	var queuesVisible: Boolean = false

	@JvmField var openTicketsItem: ValueItemView? = null
	@JvmField var relatedAssetsItem: ValueItemView? = null
	@JvmField var ticketHistoryItem: ValueItemView? = null

	/** Whether this fragment receives asset update events. */
	var registered: Boolean = false

	@JvmField @BindView(R.id.asset_created)
	var mCreatedItem: ValueItemView? = null
	@JvmField @BindView(R.id.asset_modified)
	var mModifiedItem: ValueItemView? = null

	override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = super.createContentView(inflater, container, savedInstanceState)

		ButterKnife.bind(this, view)

		// Related information is only shown when the queues module is not hidden.
		val access = AccessPermissions.getInstance().getAccess("queues")
		// Any access level other than Hide counts as visible, so read-only access still shows the
		// ticket rows.
		queuesVisible = access != AccessPermissions.AccessLevel.Hide

		return view
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		appState = if (savedInstanceState != null) {
			// A non-null saved bundle must hold an AppState under this key, because the non-null
			// cast throws when the value is missing.
			savedInstanceState.getSerializable(AppState.APP_STATE_KEY) as AppState
		} else {
			AppState()
		}

		if (appState?.primaryFilter != null) {
			(requireActivity() as SessionAwareActivity).spiceManagerIfBound.addListenerIfPending(TicketResult::class.java, appState?.primaryFilter, primaryCallback)
		}
		if (appState?.secondaryFilter != null) {
			(requireActivity() as SessionAwareActivity).spiceManagerIfBound.addListenerIfPending(TicketResult::class.java, appState?.secondaryFilter, secondaryCallback)
		}

		// Sticky, so an update posted while this screen was away still marks it stale.
		EventBus.getDefault().registerSticky(this)
		registered = true

		primaryCallback = AssetCountCallback(this, activity, 2)
		secondaryCallback = RelatedCountCallback(this, activity, 2)
	}

	override fun bindEntity(entity: Asset) {
		super.bindEntity(entity)

		// Kept so refreshAssetData can run again from onResume without the entity.
		assetId = entity.id

		mAssetTypeNameItem?.setValue(entity.assetType?.displayName)

		mAssetIDItem?.setValue(entity.id.toString())
		mCreatedItem?.setValue(entity.created)
		mModifiedItem?.setValue(entity.modified)

		// Hide the created, modified and ID elements for an asset without a valid ID.
		if (assetId == -1L) {
			mCreatedItem?.visibility = View.GONE
			mModifiedItem?.visibility = View.GONE
			mAssetIDItem?.visibility = View.GONE
		} else {
			mCreatedItem?.visibility = View.VISIBLE
			mModifiedItem?.visibility = View.VISIBLE
			mAssetIDItem?.visibility = View.VISIBLE
		}

		// Make sure the UI elements are null in case the asset is changed (then we need to build them again).
		openTicketsItem = null
		relatedAssetsItem = null
		ticketHistoryItem = null

		// Don't create the action buttons when no asset has been selected but wait until the asset is loaded
		// to render the buttons so only the buttons users are eligible for are shown.
		if ((queuesVisible || K1MobileApplication.dataStore.retries >= 6) && entity.id != -1L) {
			// Needs an attached activity; if activity is null the non-null cast to LayoutInflater
			// throws.
			val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

			// Prepare some headers for the extra information.
			val relatedHeader = inflater.inflate(R.layout.dynamic_header_text_view, mFieldHolder, false) as TextView
			relatedHeader.setText(R.string.related)
			val footer = inflater.inflate(R.layout.dynamic_header_text_view, mFieldHolder, false) as TextView
			// Blank text makes the header layout act as a spacer below the section.
			footer.text = ""

			// Populate the related information elements in order from top to bottom.
			if (K1MobileApplication.dataStore.retries >= 6) {
				relatedAssetsItem = inflater.inflate(R.layout.dynamic_value_item, mFieldHolder, false) as ValueItemView
				relatedAssetsItem!!.alpha = 1.0f
				relatedAssetsItem!!.setPermitted(true)
				relatedAssetsItem!!.setLabel(R.string.asset_related_assets)
				// The related assets row can be tapped only when the asset has at least one
				// association; with zero it shows "0" and is disabled.
				val areActive = entity.associations.size > 0
				relatedAssetsItem!!.isActive = areActive
				relatedAssetsItem!!.setActionable(areActive)
				relatedAssetsItem!!.isEnabled = areActive
				relatedAssetsItem!!.setValue(entity.associations.size.toString())
				relatedAssetsItem!!.setOnClickListener(AssetListClickListener(entity, this))
			}

			// If the queues module is enabled, fill in the ticket data as well as the action buttons.
			if (queuesVisible) {
				openTicketsItem = inflater.inflate(R.layout.dynamic_value_item, mFieldHolder, false) as ValueItemView
				// The ticket rows start disabled and inactive with no value, and this method never
				// enables them.
				openTicketsItem!!.isEnabled = false
				openTicketsItem!!.alpha = 1.0f
				openTicketsItem!!.setPermitted(true)
				openTicketsItem!!.setLabel(R.string.asset_open_tickets)
				openTicketsItem!!.isActive = false
				openTicketsItem!!.setActionable(false)
				openTicketsItem!!.setOnClickListener(OpenTicketsClickListener(entity, this))

				ticketHistoryItem = inflater.inflate(R.layout.dynamic_value_item, mFieldHolder, false) as ValueItemView
				ticketHistoryItem!!.isEnabled = false
				ticketHistoryItem!!.alpha = 1.0f
				ticketHistoryItem!!.setPermitted(true)
				ticketHistoryItem!!.setLabel(R.string.asset_ticket_history)
				ticketHistoryItem!!.isActive = false
				ticketHistoryItem!!.setActionable(false)
				ticketHistoryItem!!.setOnClickListener(HistoryTicketsClickListener(entity, this))
			}

			// Add the header and show the created elements for the related information so the user can
			// scroll up and see all the elements that are available.
			mFieldHolder!!.addView(relatedHeader)
			// The add order sets the display order: header, related assets, open tickets, ticket
			// history, then footer.
			if (relatedAssetsItem != null) {
				mFieldHolder!!.addView(relatedAssetsItem)
			}
			// The open tickets row and the history row are always created together, so checking
			// one covers both.
			if (openTicketsItem != null) {
				mFieldHolder!!.addView(openTicketsItem)
				mFieldHolder!!.addView(ticketHistoryItem)
			}

			// Add a footer to the related information for aesthetic compatibility.
			mFieldHolder!!.addView(footer)
		}

		// Pass the asset through to the asset fragment host so it can be made available to all of the
		// related child fragments as necessary.
		assetHost?.onAssetLoaded(entity)

		// Find the related tickets for the asset given the user has ticket data permissions if needed.
		refreshAssetData()
	}

	/**
	 * Refreshes the Asset's ticket data for perusal by the user.
	 */
	fun refreshAssetData() {
		// Sends nothing when no asset is bound, the asset ID is -1, or queues are hidden, and then
		// needsRefresh keeps its value.
		if (assetId != null && assetId != -1L && queuesVisible) {
			if (K1MobileApplication.dataStore.retries >= 4) {
				// The open-ticket query passes an empty status and pairs with the primary filter;
				// the query below passes "all" and pairs with the secondary filter.
				var request = K1MobileApplication.sessionStore!!.getAssetTickets(assetId!!, "", 0, 0, "", "", "", "", null, primaryCallback)
				(requireActivity() as SessionAwareActivity).spiceManagerIfBound.execute(request, appState!!.primaryFilter, 5000L, primaryCallback)

				request = K1MobileApplication.sessionStore!!.getAssetTickets(assetId!!, "all", 0, 0, "", "", "", "", null, secondaryCallback)
				(requireActivity() as SessionAwareActivity).spiceManagerIfBound.execute(request, appState!!.secondaryFilter, 5000L, secondaryCallback)
			}

			// Cleared even on servers below version 4, where no request is sent.
			appState?.needsRefresh = false
		}
	}

	override fun onDestroy() {
		if (registered) {
			EventBus.getDefault().unregister(this)
			registered = false
		}
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()

		if (appState?.needsRefresh == true) {
			// Fetching waits for resume, so any number of updates posted while paused lead to a
			// single refresh.
			refreshAssetData()
		}
	}

	fun onEventMainThread(event: AssetUpdatedEvent?) {
		if (event != null) {
			// This only marks the data stale; the fetch happens on the next onResume.
			appState?.needsRefresh = true
			EventBus.getDefault().removeStickyEvent(event)
		}
	}

	/**
	 * This screen has no action button, so there is no state to update.
	 */
	override fun updateUi() {
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Stores the filters and needsRefresh so that onCreate can restore them.
		outState.putSerializable(AppState.APP_STATE_KEY, appState)
	}

	/**
	 * The saved state for this fragment is very basic. It tracks the filters used in communication
	 * with the server as well as identifies if the information must be refreshed.
	 */
	class AppState : Serializable {
		/**
		 * Serializable so the whole state fits in the Bundle; the filters are the keys passed to
		 * the activity's SpiceManager for addListenerIfPending and execute.
		 */
		@JvmField var primaryFilter: String? = null
		@JvmField var secondaryFilter: String? = null
		@JvmField var needsRefresh: Boolean = false

		companion object {
			/**
			 * State saved under an earlier value of this key cannot be read back after the key
			 * changes.
			 */
			@JvmField val APP_STATE_KEY = "com.selnenia.kace.k1mobile.fragments.inventory.AssetFragment.AppState"
		}
	}
}
