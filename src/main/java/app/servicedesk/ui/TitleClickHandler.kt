/*
 * On a tap, takes focus and shows the title edit dialog, but only while owner is non-null.
 */
package app.servicedesk.ui

import android.view.View

internal class TitleClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.requestFocus()
        m.owner?.let {
            m.showTitleEditDialog()
        }
    }


}
