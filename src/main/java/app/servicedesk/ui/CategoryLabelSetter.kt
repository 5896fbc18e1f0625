/*
 * Puts the given text on the category view's label when that view exists.
 */
package app.servicedesk.ui

internal class CategoryLabelSetter(private val fragment: TicketDetailViewFragment) : (String) -> Unit {
    override fun invoke(label: String) {
        fragment.categoryView?.label = label
    }
}
