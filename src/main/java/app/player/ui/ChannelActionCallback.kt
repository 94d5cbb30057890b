/*
 * Routes a chosen sports event by kind: kind 0 opens it for watching, and any other kind hands it
 * to EventCard's event selection.
 */
package app.player.ui

import app.sync2.SportsEvent

class ChannelActionCallback(
    private val viewModel: PlaylistViewModel,
    private val kind: Int,
) : (SportsEvent) -> Unit {
    override fun invoke(event: SportsEvent) {
        when (kind) {
            0 -> viewModel.openEvent(event, PlayMode.WATCH)
            else -> EventCard.selectEvent(viewModel, event)
        }
    }
}
