/*
 * Takes focus on click, then opens the fragment's CC edit dialog, passing null.
 */
package app.servicedesk.ui

import android.view.View

internal class CcListClickHandler(private val fragment: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        fragment.showCcEditDialog(null)
    }
}
