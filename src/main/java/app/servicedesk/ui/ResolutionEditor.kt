/*
 * Forwards each call to editResolution on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class ResolutionEditor(private val m: TicketDetailViewFragment): () -> Unit  {
    override operator fun invoke() {
        m.editResolution()
    }
}
