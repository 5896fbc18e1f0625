/*
 * Shows a service desk ticket as a list of rows and lets the user change its fields through
 * dialogs and picker activities. createContentView finds the rows, attaches the tap and image-tap
 * handlers and registers the editable rows in staticFieldMap. bindEntity then fills every row from
 * the ticket held by the host's callbacks, builds one row per custom field and applies the
 * settings' visibility rules. Editors report back through onActivityResult, matched by request
 * code: it changes a clone of the host's ticket, marks the field changed, hands the clone back
 * through setTicket and binds it again. Almost every handler reads the ticket through owner and
 * does nothing while it is null.
 */
package app.servicedesk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import app.api.NetworkTaskRunner
import app.model2.Ticket2
import app.model2.CustomFieldType
import app.model2.Asset2
import app.model2.InventoryBase
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketChooseUsersActivity
import app.model2.TicketSettings
import app.model2.UserInfo
import app.ui.ChoiceDialogFragment
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment_ViewBinding
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView
import com.selnenia.kace.k1mobile.ui.item.ItemView
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.selnenia.kace.k1mobile.ui.item.WebValueItemView
import androidx.fragment.app.DialogFragment
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity
import com.selnenia.kace.k1mobile.activities.common.WebEditorActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketAssetInfoActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment
import com.kace.k1mobile.R
import app.dialog.DateEditDialogFragment
import events.TaskEvent
import app.model2.AccessPermissions
import app.model2.Ticket
import app.callback.HostedRequestTask
import app.network.Result
import app.push.GetTicketTask

/**
 * Fills and reads inherited state (the row fields, staticFieldMap, customFieldMap, ticketMetadata,
 * modified, readOnly and isNewTicket); the small handler classes below reach it through their host
 * reference.
 */
internal class TicketDetailViewFragment : TicketDetailFragment() {

    /**
     * A custom field row: the field's key, its definition in the ticket settings and the item view
     * that shows its value.
     */
    class FieldEntry(
        @JvmField val key: String,
        @JvmField val definition: TicketSettings.CustomField,
        @JvmField val item: ItemView
    ) {
        /** The field definition under the name the click listeners read. */
        @JvmField val field: TicketSettings.CustomField = definition
    }

    /**
     * These rows are found in createContentView and stay null until then, so every binder reaches
     * them through safe calls.
     */
    @JvmField var parentView: ImageValueItemView? = null
    @JvmField var approverView: ImageValueItemView? = null
    @JvmField var referrersView: CountValueItemView? = null
    @JvmField var seeAlsoView: CountValueItemView? = null
    @JvmField var createdView: ValueItemView? = null
    @JvmField var modifiedView: ValueItemView? = null

    /** Contextual action modes open on a field, by field key; a field with one takes no taps. */
    @JvmField val pendingEditors: MutableMap<String, ActionMode> = HashMap()

    /** Access levels for the queues, machines and assets modules, set by the hosting activity. */
    @JvmField var queueAccess: AccessPermissions.AccessLevel? = null
    @JvmField var machineAccess: AccessPermissions.AccessLevel? = null
    @JvmField var assetAccess: AccessPermissions.AccessLevel? = null

    /**
     * Both choice dialogs shown from this screen use this tag, the custom field picker and the
     * approve / reject dialog.
     */
    @JvmField val choiceDialogTag = "ChoiceDialog"

    /** The hosting activity's ticket callbacks; null while detached. */
    val owner: TicketDetailCallbacks?
        get() = entityHost

    /** The row showing the ticket title. */
    val titleView: ItemView?
        get() = descriptionView

    /** The appliance's level (0 without settings); editors and pickers are switched on by it. */
    fun computeSdkLevel(): Int = applianceVersion

    /** Loads the ticket with the given id and hands it, or the failure, to the callback. */
    fun fetchTicket(id: Long, callback: HostedRequestTask<Ticket2>) {
        // With no session the method returns before onStarted, so the callback then hears nothing
        // at all.
        val session = K1MobileApplication.sessionStore ?: return
        val task = GetTicketTask(id)
        // The runner gets the fragment's lifecycleScope, which ties its coroutine work to this
        // fragment's lifecycle.
        val runner = session.createTaskRunner(lifecycleScope)
        runner.addTask(task)
        // The listener keeps the task itself so it can read the task's result once the runner
        // reports back; onStarted is called before start, so the callback sees the start before
        // any result.
        runner.addListener(ValueResultHandler(task, callback))
        callback.onStarted()
        runner.start()
    }

    /**
     * Passes the ticket, null included, straight to the inherited showEntity.
     */
    fun showTicket(ticket: Ticket2?) {
        showEntity(ticket)
    }

    /** Show the host's current ticket again, after it was saved, duplicated or had an entry removed. */
    fun refresh() = showTicket(owner?.ticket)
    /**
     * These three aliases do exactly what refresh does.
     */
    fun refreshView() = refresh()
    fun reload() = refresh()
    fun update() = refresh()

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater throws here; the layout is inflated without being attached, and the
        // caller adds it.
        val view = inflater!!.inflate(R.layout.fragment_ticket_detail_view, container, false)
        TicketDetailFragment_ViewBinding(this, view)
        // These lookups set the row fields that every binder and handler below reads.
        descriptionView = view.findViewById(R.id.ticketTitleItem)
        summaryView = view.findViewById<WebValueItemView>(R.id.ticketSummaryItem)
        statusView = view.findViewById(R.id.ticketStatusItem)
        priorityView = view.findViewById(R.id.ticketPriorityItem)
        impactView = view.findViewById(R.id.ticketImpactItem)
        categoryView = view.findViewById(R.id.ticketCategoryItem)
        ownerView = view.findViewById(R.id.ticketOwnerItem)
        submitterView = view.findViewById(R.id.ticketSubmitterItem)
        approverView = view.findViewById(R.id.ticketApproverItem)
        machineView = view.findViewById(R.id.ticketMachineItem)
        assetView = view.findViewById(R.id.ticketAssetItem)
        ccListView = view.findViewById(R.id.ticketCcListItem)
        dueDateView = view.findViewById(R.id.ticketDueDateItem)
        resolutionView = view.findViewById<WebValueItemView>(R.id.ticketResolutionItem)
        parentView = view.findViewById(R.id.ticketParentItem)
        referrersView = view.findViewById(R.id.ticketReferrersItem)
        seeAlsoView = view.findViewById(R.id.ticketSeeAlsoItem)
        createdView = view.findViewById(R.id.ticketCreatedItem)
        modifiedView = view.findViewById(R.id.ticketModifiedItem)

        // Each handler keeps this fragment as its host and reads the current ticket only when
        // tapped, so one set of listeners serves every ticket shown later.
        onClick(descriptionView, TitleClickHandler(this))
        onClick(summaryView as View?, TicketSummaryClick(this))
        onClick(statusView, StatusClickHandler(this))
        onClick(priorityView, PriorityClickHandler(this))
        onClick(impactView, ImpactClickHandler(this))
        onClick(categoryView, CategoryClickHandler(this))
        onClick(ownerView, AssignedToClickHandler(this))
        onClick(submitterView, SubmitterClickHandler(this))
        onClick(machineView, MachineClickHandler(this))
        onClick(assetView, TicketAssetClick(this))
        onClick(ccListView, CcListClickHandler(this))
        onClick(dueDateView, TicketDueDateClick(this))
        onClick(resolutionView as View?, TicketResolutionClick(this))
        onClick(parentView, ViewParentClick(this))
        onClick(referrersView, ReferrersClickHandler(this))
        onClick(seeAlsoView, SeeAlsoClickHandler(this))
        // A tap on the approver row offers approve / reject (RequestApprovalAction, as no caller did).
        onClick(approverView) { RequestApprovalAction(this).invoke(it) }
        // Image taps are separate from row taps: they open the related user, machine or asset, or
        // send mail, instead of editing the field.
        onImageClick(ownerView, OwnerInfoShower(this))
        onImageClick(submitterView, ShowSubmitterInfo(this))
        onImageClick(approverView, ShowApproverInfo(this))
        onImageClick(machineView, VisitMachine(this))
        onImageClick(assetView, VisitAsset(this))
        onImageClick(ccListView, SendEmailToCcList(this))

        // The keys here are the field keys the ticket settings use, and the same ones
        // onTicketFieldChanged, refreshFieldVisibility and focusPendingField look up; a row
        // missing from the layout throws at its !!. Approver, parent, referrers, see also, created
        // and modified are not listed, so visibility rules leave them alone.
        staticFieldMap["title"] = descriptionView!!
        staticFieldMap["summary"] = summaryView as ItemView
        staticFieldMap["status"] = statusView!!
        staticFieldMap["priority"] = priorityView!!
        staticFieldMap["impact"] = impactView!!
        staticFieldMap["category"] = categoryView!!
        staticFieldMap["owner"] = ownerView!!
        staticFieldMap["submitter"] = submitterView!!
        staticFieldMap["machine"] = machineView!!
        staticFieldMap["asset"] = assetView!!
        staticFieldMap["cc_list"] = ccListView!!
        staticFieldMap["due_date"] = dueDateView!!
        staticFieldMap["resolution"] = resolutionView as ItemView
        return view
    }

    /**
     * Skips a null row so a layout without it does not throw.
     */
    private fun onClick(view: View?, handler: (View) -> Unit) {
        view?.setOnClickListener { handler(it) }
    }

    /**
     * Only the row's image reacts; the handler is not given the view.
     */
    private fun onImageClick(view: ImageValueItemView?, handler: () -> Unit) {
        view?.setImageOnClickListener { handler() }
    }

    override fun bindEntity(entity: Ticket2) {
        // isNewTicket is read as "the user owns the ticket's queue" (owners-only entries, work page).
        isNewTicket = entity.ownersOnlyEnabled
        // The pager's pages are rebuilt as well, since what they show can depend on the flag set
        // above.
        pagerAdapter?.notifyDataSetChanged()
        // Labels are applied before the values; the rows refresh in a fixed order that does not
        // matter except at the end: bindCustomFields must rebuild customFieldMap before
        // refreshFieldVisibility walks it.
        applyFieldLabels()
        updateTitleView()
        updateNoteView()
        setStatus()
        setPriority()
        setOwner()
        setSubmitter()
        setMachine()
        updateAssetView()
        updateCategoryView()
        updateImpactView()
        updateCcListView()
        updateDueDateView()
        updateResolutionView()
        updateApprovalView()
        // Each binder object is created and invoked on the spot, so none is kept between binds.
        ParentBinder(this)()
        ReferrersCount(this)()
        SeeAlsoSetter(this)()
        CreatedSetter(this)()
        ModifiedSetter(this)()
        bindCustomFields(entity)
        refreshFieldVisibility()
        // The comments, history and work pages take the bound ticket from these events.
        de.greenrobot.event.EventBus.getDefault().postSticky(events.TicketUpdatedEvent())
        de.greenrobot.event.EventBus.getDefault().postSticky(events.TicketLoadedEvent())
    }

    /** Rows take the labels the ticket settings give their fields. */
    private fun applyFieldLabels() {
        // Without ticket settings every row keeps the label from the layout.
        val fields = ticketMetadata?.customFields ?: return
        // A linked map keeps the row order; each key names a settings field and its setter writes
        // that row's label.
        val setters = linkedMapOf<String, (String) -> Unit>(
            "title" to TitleLabelSetter(this), "summary" to SummaryLabel(this), "status" to StatusLabelSetter(this),
            "priority" to PriorityLabelSetter(this), "impact" to ImpactLabelSetter(this), "category" to CategoryLabelSetter(this),
            "owner" to OwnerLabelSetter(this), "submitter" to SubmitterLabelSetter(this), "approver" to ApproverLabel(this),
            "machine" to MachineLabelSetter(this), "asset" to AssetLabel(this), "cc_list" to CcLabelSetter(this),
            "due_date" to DueDateLabelBinder(this), "resolution" to ResolutionLabel(this), "parent" to ParentLabel(this),
            "referrers" to ReferrersLabel(this), "see_also" to SeeAlsoLabelSetter(this), "created" to CreatedLabelSetter(this),
            "modified" to ModifiedLabelSetter(this)
        )
        for ((key, setter) in setters) {
            // A field missing from the settings, or one with a null label, leaves its row as it
            // was; with settings {"status": label "State"} only the status row is relabelled to
            // "State".
            val label = fields[key]?.label
            if (label != null) {
                setter(label)
            }
        }
    }

    /** One row per custom field of the ticket settings, a select field picked from its values, others edited in the text editor. */
    private fun bindCustomFields(ticket: Ticket2) {
        // Without the custom fields group or the ticket settings the old custom rows stay as they
        // are.
        val group = mTicketCustomFieldsGroup ?: return
        val fields = ticketMetadata?.customFields ?: return
        // Rows and map are cleared first, so binding the ticket again does not duplicate rows or
        // leave stale entries.
        group.removeAllViews()
        customFieldMap.clear()
        for ((key, definition) in fields) {
            // Only keys beginning with "custom" get a row; "title" and "status" are skipped
            // because they already have fixed rows, while "custom_3" gets one.
            if (!key.startsWith("custom")) continue
            val item = ValueItemView(requireContext(), null)
            item.label = definition.label
            item.value = ticket.getDisplayValue(key)
            // Whether the row is active follows the field's visibility as isFieldEditable judges
            // it.
            item.isActive = isFieldEditable(definition.visibility)
            val entry = FieldEntry(key, definition, item)
            // A single-select field opens the value picker, given whether the row was active;
            // every other type goes through ItemClickListener with the whole entry.
            if (definition.type == CustomFieldType.SINGLE_SELECT) item.setOnClickListener(FieldPickClickListener(this, entry, item.isActive))
            else onClick(item, ItemClickListener(entry, this))
            // A long press goes to FieldLongClickListener with the field key and an UnpickField
            // that clears the value.
            item.setOnLongClickListener(FieldLongClickListener(this, key, UnpickField(this, key)))
            group.addView(item)
            // Registering the row lets refreshFieldVisibility, focusPendingField and
            // onCustomUserLoaded find it by key.
            customFieldMap[key] = item
        }
    }

    /** Clears a custom field's value once its action mode deletes it. */
    private class UnpickField(private val host: TicketDetailViewFragment, private val key: String) : () -> Unit {

        /**
         * Unlike onActivityResult this removes the value from the host's ticket itself, not from a
         * clone, and does not rebind; the onTicketFieldChanged call then finishes the field's
         * action mode and reapplies visibility.
         */
        override fun invoke() {
            val ticket = host.owner?.getTicket() ?: return
            ticket.fields.remove(key)
            host.onTicketFieldChanged(key)
        }
    }

    /**
     * The row is active exactly when the screen is not read-only.
     */
    fun setItemActive(view: ItemView?) {
        view?.isActive = !readOnly
    }

    fun updateTitleView() {
        // Each of these binders shows null when the host or the ticket is missing, which empties
        // the row.
        descriptionView?.value = owner?.getTicket()?.displayName
    }

    fun updateNoteView() {
        summaryView?.setValue(owner?.getTicket()?.summary2)
    }

    fun setStatus() {
        statusView?.value = owner?.getTicket()?.status?.displayName
    }

    fun setPriority() {
        priorityView?.value = owner?.getTicket()?.priority?.displayName
    }

    fun setOwner() {
        val user = owner?.getTicket()?.owner
        // The full name is preferred; the display name is used only when the full name is null.
        ownerView?.value = user?.fullName ?: user?.displayName
        // The contact image appears only for a real user, one with an id above zero.
        ownerView?.setImageVisible(user != null && user.id > 0L)
        ownerView?.isActive = true
    }

    fun setSubmitter() {
        val user = owner?.getTicket()?.submitter
        submitterView?.value = user?.fullName ?: user?.displayName
        submitterView?.setImageVisible(user != null && user.id > 0L)
        submitterView?.isActive = true
    }

    fun setMachine() {
        val machine = owner?.getTicket()?.machine
        machineView?.value = machine?.displayName
        // The machine image needs a machine and an access level for machines other than Hide.
        machineView?.setImageVisible(machine != null && machineAccess != AccessPermissions.AccessLevel.Hide)
        machineView?.isActive = true
    }

    fun updateAssetView() {
        val asset = owner?.getTicket()?.asset
        assetView?.value = asset?.displayName
        // The asset image needs an asset with an id above zero and an access level for assets
        // other than Hide.
        assetView?.setImageVisible(asset != null && asset.id > 0L && assetAccess != AccessPermissions.AccessLevel.Hide)
        assetView?.isActive = true
    }

    fun updateCategoryView() {
        val category = owner?.getTicket()?.category
        // A non-empty qualified name wins; an empty one or null falls back to the display name, so
        // qualifiedName "" with displayName "Printers" shows "Printers".
        categoryView?.value = category?.qualifiedName?.ifEmpty { category.displayName } ?: category?.displayName
    }

    fun updateImpactView() {
        impactView?.value = owner?.getTicket()?.impact?.displayName
    }

    fun updateCcListView() {
        val ccList = owner?.getTicket()?.ccList
        // Addresses are joined with a comma and space: ["a@x", "b@y"] shows "a@x, b@y"; a null
        // list empties the row.
        ccListView?.value = if (ccList == null) null else TextUtils.join(", ", ccList)
        // The mail image shows only when there is at least one address to write to.
        ccListView?.setImageVisible(!ccList.isNullOrEmpty())
    }

    fun updateDueDateView() {
        dueDateView?.value = owner?.getTicket()?.dueDate
    }

    fun updateResolutionView() {
        resolutionView?.setValue(owner?.getTicket()?.resolution)
    }

    fun updateApprovalView() {
        ApproverBinder(this)()
    }

    /** Edits the resolution in the multi-line text editor; its reply comes back as field "resolution". */
    fun editResolution() {
        // A missing resolution opens the editor with an empty string; the row's own label wins
        // over the default title.
        val ticket = owner?.getTicket() ?: return
        val label = (resolutionView as? ItemView)?.label ?: getString(R.string.ticket_resolution)
        showEditMultilineDialog("resolution", label, ticket.resolution ?: "", true, false)
    }

    /** Picks one of a custom field's allowed values. */
    fun showChoiceEditor(key: String, label: String, value: Any?, allowedValues: List<String>, enabled: Boolean) {
        // A disabled field opens no dialog at all.
        if (!enabled) return
        val args = Bundle()
        args.putString(FIELD_ID, key)
        // The current value's position preselects the choice: "High" in ["Low", "High"] gives 1,
        // while a null or unlisted value gives -1.
        val selected = allowedValues.indexOf(value?.toString()).toLong()
        val dialog = ChoiceDialogFragment.newInstanceFromArray(label, allowedValues.toTypedArray(), selected, args)
        // Request code 17 brings the chosen index back into onActivityResult, which looks it up in
        // the same field's allowed values.
        dialog.setTargetFragment(this, 17)
        dialog.show(parentFragmentManager, choiceDialogTag)
    }

    /** Shows or hides each row as the ticket settings' field visibility says for this user. */
    fun refreshFieldVisibility() {
        // Without ticket settings every row keeps the visibility it has.
        if (ticketMetadata == null) return
        for ((key, view) in staticFieldMap) {
            view.visibility = if (isRowShown(key)) View.VISIBLE else View.GONE
        }
        for ((key, view) in customFieldMap) {
            view.visibility = if (isRowShown(key)) View.VISIBLE else View.GONE
        }
    }

    /** A row is hidden when its field is hidden, or hidden from users while the user does not own the queue (isNewTicket, see bindEntity). */
    private fun isRowShown(key: String): Boolean {
        // A field missing from the settings has null visibility and so is shown;
        // OWNERS_ONLY_HIDDEN_FROM_USERS hides the row only while isNewTicket is false.
        val visibility = ticketMetadata?.customFields?.get(key)?.visibility
        return visibility != TicketSettings.FieldVisibility.HIDDEN
                && (visibility != TicketSettings.FieldVisibility.OWNERS_ONLY_HIDDEN_FROM_USERS || isNewTicket)
    }

    /** Moves the focus to a field that has an action mode open, if any. */
    fun focusPendingField() {
        // The map is a HashMap, so with several open action modes which field gets focus is not
        // fixed.
        val key = pendingEditors.keys.firstOrNull() ?: return
        (staticFieldMap[key] ?: customFieldMap[key])?.requestFocus()
    }

    /**
     * The chosen user is written into the host's ticket, not into a clone, and the row shows the
     * name at once without a rebind.
     */
    override fun onCustomUserLoaded(fieldId: String, id: Long, name: String) {
        val ticket = owner?.getTicket() ?: return
        ticket.fields[fieldId] = UserInfo().also { it.id = id; it.displayName = name }
        (customFieldMap[fieldId] as? ValueItemView)?.value = name
        onTicketFieldChanged(fieldId)
    }

    /**
     * The same ticket object goes back to the host, marked modified, and is bound again so every
     * row shows its current values.
     */
    override fun saveTicket() {
        val ticket = owner?.getTicket() ?: return
        modified = true
        owner?.setTicket(ticket)
        showTicket(ticket)
    }

    /**
     * Marks the screen modified, finishes the field's open action mode, if it has one, so the
     * field takes taps again, and reapplies visibility because a change can alter what is shown.
     */
    override fun onTicketFieldChanged(fieldName: String) {
        modified = true
        pendingEditors.remove(fieldName)?.finish()
        refreshFieldVisibility()
    }

    /** Takes the replies of the editors opened from this screen and stores them in the ticket. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass sees every result first; this method then handles only the request codes
        // it knows.
        super.onActivityResult(requestCode, resultCode, data)
        // The edit goes to a copy, handed back through setTicket, so the loaded ticket stays as it
        // was: that difference is what Save sends, and what undo returns to.
        val ticket = owner?.getTicket()?.clone() as Ticket2?
        if (resultCode != Activity.RESULT_OK || data == null || ticket == null) return
        // Text editors answer under one shared key; the field id comes back only from editors that
        // were given one.
        val text = data.getStringExtra(TextEditDialogFragment.inputValueKey)
        val fieldId = data.getStringExtra(FIELD_ID)
        when (requestCode) {
            0x1A -> {
                ticket.summary2 = text
                onTicketFieldChanged("summary")
            }
            13 -> {
                ticket.displayName = text
                onTicketFieldChanged("title")
            }
            12 -> {
                // The reply is split on commas, trimmed, and blanks dropped: "a@x, ,b@y" becomes
                // ["a@x", "b@y"]; a null reply gives an empty list.
                ticket.ccList = text.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
                onTicketFieldChanged("cc_list")
            }
            15, 16 -> {
                // The multi-line editor serves the resolution and other string fields alike, told
                // apart by the field id it echoes back.
                if (fieldId == "resolution") {
                    ticket.resolution = text
                } else if (fieldId != null) {
                    ticket.putString(fieldId, text)
                }
                // A reply without a field id still marks a change, under the empty key, which
                // matches no row or action mode.
                onTicketFieldChanged(fieldId ?: "")
            }
            27 -> {
                // The timestamp editor answers under its own extra; a missing value stores an
                // empty due date.
                ticket.dueDate = data.getStringExtra("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.userInputDate") ?: ""
                onTicketFieldChanged("due_date")
            }
            7 -> {
                ticket.dueDate = data.getStringExtra(DateEditDialogFragment.USER_INPUT_DATE_STRING) ?: ""
                onTicketFieldChanged("due_date")
            }
            17 -> {
                // The index is checked against the allowed values of the same field: with ["Low",
                // "High"] index 1 stores "High", while -1 or 2 store nothing and nothing is marked
                // changed.
                val choices = ticketMetadata?.customFields?.get(fieldId)?.allowedValues
                val index = data.getLongExtra("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", -1L).toInt()
                if (fieldId != null && choices != null && index in choices.indices) {
                    ticket.putString(fieldId, choices[index])
                    onTicketFieldChanged(fieldId)
                }
            }
            // The extra ArticleAction decides where the article's note goes; any value other than
            // "resolution" puts it into the comment.
            3 -> {
                // The knowledge-base article chosen in RelatedKnowledgeBaseArticlesMasterDetailActivity
                // (onClickTicketRelatedNorraLio) goes into the resolution or the new comment.
                val note = data.getStringExtra("ChosenArticleNote")
                if (data.getStringExtra("ArticleAction") == "resolution") {
                    ticket.resolution = note
                    onTicketFieldChanged("resolution")
                } else {
                    ticket.comment = note
                    onTicketFieldChanged("comment")
                }
            }
            31 -> {
                // Index 0 and 1 follow the item order in showApprovalDialog, approve then reject;
                // any other index leaves the state as it was but still marks "approval" changed.
                val index = data.getLongExtra("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", -1L)
                if (index == 0L) {
                    ticket.approvalState = Ticket2.ApprovalState.Approved("")
                } else if (index == 1L) {
                    ticket.approvalState = Ticket2.ApprovalState.Rejected("")
                }
                onTicketFieldChanged("approval")
            }
            // The pickers answer with the chosen object (TicketChooseUsersActivity, TicketMachineChoiceActivity,
            // AssetChooseAssetActivity); status, priority and impact with the chosen id (ChoiceDialogFragment).
            1, 4 -> {
                // Owner and submitter pickers answer with the same user extra; the request code
                // decides which field it fills, and a missing extra clears it.
                val user = data.getSerializableExtra(TicketChooseUsersActivity::class.java.name + ".USER_OBJECT") as UserInfo?
                if (requestCode == 1) ticket.owner = user else ticket.submitter = user
                onTicketFieldChanged(if (requestCode == 1) "owner" else "submitter")
            }
            2 -> {
                // A missing machine extra clears the ticket's machine.
                ticket.machine = data.getSerializableExtra("ChosenMachineObject") as InventoryBase?
                onTicketFieldChanged("machine")
            }
            29 -> {
                ticket.asset = data.getSerializableExtra(AssetChooseAssetActivity.ASSET_OBJECT) as Asset2?
                onTicketFieldChanged("asset")
            }
            22, 24, 25 -> {
                // Without ticket settings the ids cannot be resolved, so nothing is changed or
                // handed back.
                val settings = ticketMetadata ?: return
                // The chosen item's id is resolved against the settings; a missing extra reads as
                // 0.
                val id = data.getLongExtra("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", 0L)
                onTicketFieldChanged(when (requestCode) {
                    22 -> { ticket.impact = settings.getImpact(id); "impact" }
                    24 -> { ticket.status = settings.getStatus(id); "status" }
                    else -> { ticket.priority = settings.getPriority(id); "priority" }
                })
            }
            else -> return
        }
        // Only now does the host get the edited clone; showTicket then binds it so the rows show
        // the new value.
        owner?.setTicket(ticket)
        showTicket(ticket)
    }

    companion object {
        /**
         * The field id travels in the dialog arguments and comes back in the reply, which lets one
         * request code serve many fields.
         */
        private const val FIELD_ID = "com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_ID"

        /** Opens the ticket's parent ticket, when it has one. */
        @JvmStatic
        fun openParentTicket(host: TicketDetailViewFragment, view: View) {
            // Focus moves to the tapped row first, as in the other row handlers.
            view.requestFocus()
            val parent = host.owner?.getTicket()?.parent ?: return
            // A parent with id 0 or below is not a real ticket and opens nothing.
            if (parent.id > 0L) {
                ExistingTicketActivity.startWithBackStack(host.requireContext(), parent.id)
            }
        }

        /** Lets the approver approve or reject the ticket. */
        @JvmStatic
        fun showApprovalDialog(host: TicketDetailViewFragment, view: View) {
            view.requestFocus()
            // Without a host ticket no dialog opens.
            if (host.owner?.getTicket() == null) return
            val items = arrayOf(host.getString(R.string.ticket_approve), host.getString(R.string.ticket_reject))
            // No item is preselected (-1) and no extra arguments are passed.
            val dialog = ChoiceDialogFragment.newInstanceFromArray(host.getString(R.string.ticket_approval_title), items, -1L, null)
            // Request code 31 brings the answer back to onActivityResult, which reads index 0 as
            // approve and 1 as reject.
            dialog.setTargetFragment(host, 31)
            dialog.show(host.parentFragmentManager, host.choiceDialogTag)
        }
    }

    private class TicketSummaryClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        /**
         * Below level 13 the summary is edited as one line in a dialog; from 13 on, in the web
         * editor activity; both answer with request code 0x1A, which onActivityResult stores as
         * the summary.
         */
        override fun invoke(view: View) {
            view.requestFocus()
            if (host.owner != null) {
                val fm = host.parentFragmentManager
                val ver = host.computeSdkLevel()
                var summary = (host.owner as TicketDetailCallbacks?)?.getTicket()?.summary2
                if (summary == null) {
                    summary = ""
                }
                if (ver < 13) {
                    val title = host.getString(R.string.ticket_edit_summary)
                    val editor = TextEditDialogFragment.newSingleLineInstance(
                        host,
                        0x1A,
                        title,
                        summary,
                        null
                    )
                    editor.show(fm, "EditTextDialog")
                } else {
                    val title = host.getString(R.string.ticket_edit_summary)
                    WebEditorActivity.Launcher.start(host, title, summary, 0x1A)
                }
            }
        }
    }

    private class TicketAssetClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        /**
         * Nothing happens when the row is not clickable, the asset field has an open action mode,
         * or there is no host; below level 5 the tap opens nothing.
         */
        override fun invoke(view: View) {
            view.requestFocus()
            val owner = host.owner
            if (!view.isClickable || host.pendingEditors.containsKey("asset") || owner == null) return
            val ticket = (owner as TicketDetailCallbacks).getTicket()
            if (host.computeSdkLevel() >= 5) {
                val selectedId = ticket!!.asset?.id ?: 0L
                val currentOwner = host.owner ?: return
                val currentTicket = (currentOwner as TicketDetailCallbacks).getTicket()!!
                val bundle = Bundle()
                // The picker gets the current asset's id to preselect, 0 when the ticket has none.
                bundle.putLong("SelectedAssetID", selectedId)
                val submitter = currentTicket.submitter
                // The picker is filtered by the submitter only when the submitter has an id other
                // than 0; a null name is sent as the unknown string.
                if (submitter != null && submitter.id != 0L) {
                    if (submitter.displayName == null) {
                        host.getString(R.string.unknown)
                    }
                    bundle.putString("FilterAssignedUser", currentTicket.submitter!!.displayName ?: host.getString(R.string.unknown))
                    bundle.putLong("FilterAssignedUserID", currentTicket.submitter!!.id)
                }
                val title = host.getString(R.string.title_asset_choice)
                val intent = AssetChooseAssetActivity.createIntent(host.activity, title, bundle)
                // Request code 29 brings the chosen asset back to onActivityResult.
                host.startActivityForResult(intent, 29)
            }
        }
    }

    private class TicketDueDateClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        /**
         * The editor is blocked when the row is not clickable, there is no host, or the due date
         * has an open action mode.
         */
        override fun invoke(view: View) {
            view.requestFocus()
            if (view.isClickable && host.owner != null && !host.pendingEditors.containsKey("due_date")) {
                val title = K1MobileApplication.context.getString(R.string.ticket_due_date)
                val dueValue = host.dueDateView.value
                // A row with no value opens the editor on an empty string.
                val value = if (dueValue == null) "" else dueValue
                val frag: DialogFragment
                val requestCode: Int
                // From level 3 the timestamp editor opens, marked as a due date, and answers with
                // 27; below that the date-only editor answers with 7, and onActivityResult reads a
                // different extra for each.
                if (host.computeSdkLevel() >= 3) {
                    val args = Bundle()
                    args.putBoolean("com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment.isDueDate", true)
                    frag = TimestampEditDialogFragment.newInstance(title, value, args)
                    requestCode = 27
                } else {
                    frag = DateEditDialogFragment.newInstance(title, value, false, null)
                    requestCode = 7
                }
                frag.setTargetFragment(host, requestCode)
                frag.show(host.parentFragmentManager, "EditDateDialog")
            }
        }
    }

    private class ViewParentClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        /**
         * Delegates to openParentTicket, which also moves the focus and checks the parent's id.
         */
        override fun invoke(view: View) {
            openParentTicket(host, view)
        }
    }

    private class VisitAsset(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * From level 5 the asset's own screen opens; below it, an info screen gets the asset id,
         * name and the ticket's formatted number. The image shows only for an asset with a
         * positive id, the case in which this runs.
         */
        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()!!
                val lvl = host.computeSdkLevel()
                if (lvl >= 5) {
                    val activity = host.activity
                    val id = ticket.asset!!.id
                    val name = ticket.asset!!.displayName
                    AssetActivity.AssetLauncher.start(activity!!, id, name)
                } else {
                    val ctx = host.activity
                    val intent = Intent(ctx, TicketAssetInfoActivity::class.java)
                    val assetId = ticket.asset!!.id
                    intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.TicketAssetInfoActivity.ASSET_ID", assetId)
                    val assetName = ticket.asset!!.displayName
                    intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.TicketAssetInfoActivity.ASSET_NAME", assetName)
                    val number = ticket.formattedId()
                    intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.TicketAssetInfoActivity.TICKET_NUMBER", number)
                    host.startActivity(intent)
                }
            }
        }
    }

    private class SendEmailToCcList(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * Mails the cc list: the recipients are its addresses and the subject is the new-ticket
         * format string filled with the signed-in user's name, then ": " and the ticket summary.
         */
        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()!!
                val recipients = ticket.ccList.toTypedArray<String>()
                val subject = String.format(host.getString(R.string.new_ticket), K1MobileApplication.dataStore?.credentials?.displayName) +
                    ": " + ticket.summary
                // ACTION_SEND with the standard EMAIL and SUBJECT extras; the chooser lets the
                // user pick the app that sends it.
                val intent = Intent("android.intent.action.SEND")
                intent.setType("plain/text")
                intent.putExtra("android.intent.extra.EMAIL", recipients)
                intent.putExtra("android.intent.extra.SUBJECT", subject)
                val chooser = Intent.createChooser(intent, host.getString(R.string.send_message))
                host.startActivity(chooser)
            }
        }
    }

    private class ShowSubmitterInfo(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * Opens the person info screen in its submitter mode for the current ticket.
         */
        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()
                val info = TicketSubmitterInfoActivity.createIntent(
                    host.activity,
                    ticket,
                    TicketSubmitterInfoActivity.ScreenType.SUBMITTER
                )
                host.startActivity(info)
            }
        }
    }

    private class ShowApproverInfo(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * The same info screen as for the submitter, in approver mode.
         */
        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()
                val info = TicketSubmitterInfoActivity.createIntent(
                    host.activity,
                    ticket,
                    TicketSubmitterInfoActivity.ScreenType.APPROVER
                )
                host.startActivity(info)
            }
        }
    }

    private class TicketResolutionClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        /**
         * Only with a host present does the tap open the resolution editor.
         */
        override fun invoke(view: View) {
            view.requestFocus()
            if (host.owner != null) {
                host.editResolution()
            }
        }
    }

    private class ParentBinder(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * The parent's formatted id shows only for a positive id. The row is first made active,
         * then setItemActive applies readOnly for any parent with a non-zero id: with readOnly
         * true and parent id 7 the row ends inactive.
         */
        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val parent = ticket?.parent
            host.parentView?.setValue(if (parent != null && parent.id > 0L) parent.formattedId() else null)
            host.parentView?.setImageVisible(
                parent != null && parent.id > 0L && host.accessLevel != AccessPermissions.AccessLevel.Hide
            )
            val view = host.parentView
            if (view != null) {
                view.isActive = true
                view.setImageActive(true)
            }
            if (parent != null && parent.id != 0L) {
                host.setItemActive(host.parentView)
            }
        }
    }

    private class ApproverBinder(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * Same pattern as ParentBinder, but the image needs no access level: a positive id shows
         * the full name and image, and a non-zero id lets readOnly set whether the row is active.
         */
        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val approver = ticket?.approver
            host.approverView?.setValue(if (approver != null && approver.id > 0L) approver.fullName else null)
            host.approverView?.setImageVisible(approver != null && approver.id > 0L)
            val view = host.approverView
            if (view != null) {
                view.isActive = true
                view.setImageActive(true)
            }
            if (approver != null && approver.id != 0L) {
                host.setItemActive(host.approverView)
            }
        }
    }

    private class ReferrersLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        /**
         * Label setters take the label found in the ticket settings; each writes just one row.
         */
        override fun invoke(id: String?) {
            host.referrersView?.setLabel(id)
        }
    }

    private class ReferrersCount(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * A ticket without a list of referring tickets shows a count of 0.
         */
        override fun invoke() {
            var size = 0
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val referrers = ticket?.referringTickets
            if (referrers != null) {
                size = referrers.size
            }
            host.referrersView?.setValue(size)
        }
    }

    private class AssetLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.assetView?.label = id
        }
    }

    private class SummaryLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.summaryView?.setLabel(id)
        }
    }

    private class ResolutionLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.resolutionView?.setLabel(id)
        }
    }

    private class ApproverLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(name: String?) {
            host.approverView?.label = name
        }
    }

    private class ParentLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.parentView?.label = id
        }
    }

    private class SetDueDate(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * These wrappers each refresh one row from the host's current ticket.
         */
        override fun invoke() {
            host.updateDueDateView()
        }
    }

    private class SetResolution(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            host.updateResolutionView()
        }
    }

    private class SetAsset(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            host.updateAssetView()
        }
    }

    private class SetTitle(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            host.updateTitleView()
        }
    }

    private class SetSummary(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            host.updateNoteView()
        }
    }

    private class VisitMachine(private val host: TicketDetailViewFragment) : () -> Unit {

        /**
         * Opens the machine's screen with its id and name; a ticket without a machine opens
         * nothing.
         */
        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val machine = ticket?.machine
            if (machine != null) {
                val intent = Intent(host.activity, MachineActivity::class.java)
                val deviceId = machine.id
                val name = machine.displayName
                intent.putExtra("EntityID", deviceId)
                intent.putExtra("EntityName", name)
                host.startActivity(intent)
            }
        }
    }

    // Hands the finished task's result on to the callback.
    private class ValueResultHandler(private val task: GetTicketTask, private val callback: HostedRequestTask<Ticket2>) : (NetworkTaskRunner) -> Unit {

        /**
         * An error reaches the callback's onFailure and a success its onSuccess with the ticket;
         * any other result calls neither.
         */
        override fun invoke(it: NetworkTaskRunner) {
            val result = task.result
            if (result is Result.Error) {
                callback.onFailure(result.exception)
            } else if (result is Result.Success) {
                callback.onSuccess(result.output as Ticket2)
            }
        }
    }
}
