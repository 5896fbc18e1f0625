/*
 * Click handler that opens the category choice dialog for the ticket in a
 * TicketDetailViewFragment. It passes the root category tree, the current category id and a
 * CategoryChoiceHandler that receives the pick. The dialog targets the fragment with request code
 * 23 and is shown under the fragment's choice dialog tag.
 */
package app.servicedesk.ui

import android.os.Bundle
import android.view.View
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCategoryChoiceDialogFragment
import com.kace.k1mobile.R

internal class CategoryClickHandler(private val fragment: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val ticketDetailViewFragment = fragment
        view.requestFocus()
        val entityHost = fragment.owner
        val ticketMetadata = fragment.ticketMetadata
        val rootCategory = ticketMetadata?.rootCategory
        // Without a host or a root category, the click only takes focus and does nothing else.
        if (entityHost != null && rootCategory != null) {
            val ticket = entityHost.getTicket()
            val title = fragment.getString(R.string.ticket_choose_category)
            val category = ticket?.category
            // A missing ticket or category passes 0 as the preselected id.
            val id = if (category != null) {
                category.id
            } else {
                0L
            }
            // New tickets browse the root itself; otherwise a copy is used when one is available
            val newInstance = if (ticketDetailViewFragment.isNewTicket) {
                rootCategory
            } else {
                rootCategory.copy() ?: rootCategory
            }
            val categorySelectionHandler = CategoryChoiceHandler(ticketDetailViewFragment)
            val dialogFragment = TicketCategoryChoiceDialogFragment()
            val dialogArgs = TicketCategoryChoiceDialogFragment.CategoryDialogArgs(title, newInstance, id, { f, c -> categorySelectionHandler.invoke(f, c); Unit })
            val bundle = Bundle()
            // The arguments travel in a Bundle under "DialogArgs", so CategoryDialogArgs must be
            // Serializable.
            bundle.putSerializable("DialogArgs", dialogArgs)
            dialogFragment.arguments = bundle
            dialogFragment.setTargetFragment(fragment, 23)
            dialogFragment.show(fragment.parentFragmentManager, fragment.choiceDialogTag)
        }
    }
}
