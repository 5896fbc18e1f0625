package app.servicedesk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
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
 * View-mode ticket detail screen. Each nested class is a click or binding callback that holds the
 * fragment as host. The ticket is read from host.owner through TicketDetailCallbacks, so nearly
 * every callback checks that owner first and does nothing when it is null.
 */
internal class TicketDetailViewFragment : TicketDetailFragment() {

    private class TicketSummaryClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        override fun invoke(view: View) {
            view.requestFocus()
            if (host.owner != null) {
                val fm = host.parentFragmentManager
                val ver = K1MobileApplication.dataStore?.retries ?: 0
                var summary = (host.owner as TicketDetailCallbacks?)?.getTicket()?.summary2
                // A missing summary opens the editor empty rather than passing null.
                if (summary == null) {
                    summary = ""
                }
                // Servers below version 13 edit the summary in a single-line dialog, and later
                // ones use the web editor. Both use request code 0x1A (26), so either reply is
                // handled in one place. Missing settings count as version 0, which means the
                // dialog.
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

        override fun invoke(view: View) {
            view.requestFocus()
            val owner = host.owner
            // The tap is ignored while an asset edit is pending, when the row is not clickable, or
            // when the fragment has no owner.
            if (!view.isClickable || host.pendingEditors.containsKey("asset") || owner == null) return
            val ticket = (owner as TicketDetailCallbacks).getTicket()
            // Below SDK level 5, tapping the asset row only moves focus.
            if (host.computeSdkLevel() >= 5) {
                val selectedId = ticket!!.asset?.id ?: 0L
                val currentOwner = host.owner ?: return
                val currentTicket = (currentOwner as TicketDetailCallbacks).getTicket()!!
                val bundle = Bundle()
                bundle.putLong("SelectedAssetID", selectedId)
                val submitter = currentTicket.submitter
                // A submitter id of 0 counts as no submitter, and the picker then opens
                // unfiltered. Otherwise the picker is filtered to that submitter by name and id.
                if (submitter != null && submitter.id != 0L) {
                    if (submitter.displayName == null) {
                        host.getString(R.string.unknown)
                    }
                    bundle.putString("FilterAssignedUser", currentTicket.submitter!!.displayName)
                    bundle.putLong("FilterAssignedUserID", currentTicket.submitter!!.id)
                }
                val title = host.getString(R.string.title_asset_choice)
                val intent = AssetChooseAssetActivity.createIntent(host.activity, title, bundle)
                // Request code 29 marks the asset picker's result.
                host.startActivityForResult(intent, 29)
            }
        }
    }

    private class TicketDueDateClick(private val host: TicketDetailViewFragment) : (View) -> Unit {

        override fun invoke(view: View) {
            view.requestFocus()
            if (view.isClickable && host.owner != null && !host.pendingEditors.containsKey("due_date")) {
                val title = K1MobileApplication.context.getString(R.string.ticket_due_date)
                val dueValue = host.dueDateView.value
                // With no due date, the editor opens empty.
                val value = if (dueValue == null) "" else dueValue
                val frag: DialogFragment
                val requestCode: Int
                // SDK level 3 and above gets the timestamp picker, flagged as a due date, with
                // request code 27. Older levels get the date-only dialog with request code 7. The
                // code tells the target fragment which editor answered.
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

        override fun invoke(view: View) {
            openParentTicket(host, view)
        }
    }

    private class VisitAsset(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()!!
                val lvl = host.computeSdkLevel()
                // SDK level 5 and above opens the full asset screen. Older levels open
                // TicketAssetInfoActivity with the asset id, asset name and formatted ticket
                // number as extras. Both branches require the ticket to have an asset.
                if (lvl >= 5) {
                    val activity = host.activity
                    val id = ticket.asset!!.id
                    val name = ticket.asset!!.displayName
                    AssetActivity.AssetLauncher.start(activity, id, name)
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

        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()!!
                // ACTION_SEND reads EXTRA_EMAIL as a String array, so the cc list is copied into
                // one.
                val recipients = ticket.ccList.toTypedArray<String>()
                // The subject is the new_ticket text formatted with the account's display name,
                // then ": ", then the ticket summary.
                val subject = String.format(host.getString(R.string.new_ticket), K1MobileApplication.dataStore?.credentials?.displayName) +
                    ": " + ticket.summary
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

        override fun invoke() {
            val owner = host.owner
            if (owner != null) {
                val ticket = (owner as TicketDetailCallbacks).getTicket()
                // The same screen serves the submitter here and the approver in ShowApproverInfo,
                // chosen by ScreenType.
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

        override fun invoke(view: View) {
            view.requestFocus()
            if (host.owner != null) {
                host.editResolution()
            }
        }
    }

    private class ParentBinder(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val parent = ticket?.parent
            // A parent is shown only when its id is positive. Its image also needs an access level
            // other than Hide.
            host.parentView?.setValue(if (parent != null && parent.id > 0L) parent.formattedId() else null)
            host.parentView?.setImageVisible(
                parent != null && parent.id > 0L && host.accessLevel != AccessPermissions.AccessLevel.Hide
            )
            val view = host.parentView
            if (view != null) {
                // The row and its image are set active whether or not a parent exists.
                view.setActive(true)
                view.setImageActive(true)
            }
            if (parent != null && parent.id != 0L) {
                host.setItemActive(host.parentView)
            }
        }
    }

    private class ApproverBinder(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val approver = ticket?.approver
            // An approver is shown only when its id is positive, and the image follows the same
            // test.
            host.approverView?.setValue(if (approver != null && approver.id > 0L) approver.fullName else null)
            host.approverView?.setImageVisible(approver != null && approver.id > 0L)
            val view = host.approverView
            if (view != null) {
                view.setActive(true)
                view.setImageActive(true)
            }
            if (approver != null && approver.id != 0L) {
                host.setItemActive(host.approverView)
            }
        }
    }

    private class ReferrersLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.referrersView?.setLabel(id)
        }
    }

    private class ReferrersCount(private val host: TicketDetailViewFragment) : () -> Unit {

        override fun invoke() {
            // A missing ticket or referrer list shows 0.
            var size = 0
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val referrers = ticket?.referrers
            if (referrers != null) {
                size = referrers.size
            }
            host.referrersView?.setValue(size)
        }
    }

    private class AssetLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.assetView?.setLabel(id)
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
            host.approverView?.setLabel(name)
        }
    }

    private class ParentLabel(private val host: TicketDetailViewFragment) : (String?) -> Unit {

        override fun invoke(id: String?) {
            host.parentView?.setLabel(id)
        }
    }

    private class SetDueDate(private val host: TicketDetailViewFragment) : () -> Unit {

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

        override fun invoke() {
            val ticket = (host.owner as TicketDetailCallbacks?)?.getTicket()
            val machine = ticket?.machine
            // Without a machine on the ticket, nothing opens.
            if (machine != null) {
                val intent = Intent(host.activity, MachineActivity::class.java)
                val deviceId = machine.deviceId
                val name = machine.name
                intent.putExtra("EntityID", deviceId)
                intent.putExtra("EntityName", name)
                host.startActivity(intent)
            }
        }
    }

    // Hands the finished task's result on to the callback.
    private class ValueResultHandler(private val task: GetTicketTask, private val callback: HostedRequestTask<Ticket>) : (TaskEvent) -> Unit {

        override fun invoke(it: TaskEvent) {
            // A result that is neither Error nor Success reaches neither callback method.
            val result = task.result
            if (result is Result.Error) {
                callback.onFailure(result.exception)
            } else if (result is Result.Success) {
                callback.onSuccess(result.value)
            }
        }
    }
}
