/*
 * Forwards each call to setSubmitter on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class SubmitterSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        m.setSubmitter()
    }
}
