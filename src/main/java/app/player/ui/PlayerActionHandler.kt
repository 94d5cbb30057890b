/*
 * Routes a chosen sports event by tag: tags 0 and 2 open it in watch mode on the view model, and
 * every other tag hands it to EventCard.selectEvent.
 */
package app.player.ui

import app.sync2.SportsEvent

internal class PlayerActionHandler(
    private val viewModel: SportsViewModel,
    private val tag: Int,
) : (SportsEvent) -> Unit {

    override fun invoke(event: SportsEvent) {
        val mode = PlayMode.WATCH
        when (tag) {
            0 -> viewModel.openEvent(event, mode)
            1 -> EventCard.selectEvent(viewModel, event)
            2 -> viewModel.openEvent(event, mode)
            else -> EventCard.selectEvent(viewModel, event)
        }
    }
}
