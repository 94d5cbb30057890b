/*
 * Adds or removes a reminder for an upcoming match through the view model's reminder store,
 * reports the result as a notice and closes the actions panel in every case.
 */
package app.player.ui

import app.sync2.SportsEvent

internal class ReminderAction(
    private val viewModel: SportsViewModel,
    private val match: SportsEvent,
) {
    suspend operator fun invoke() {
        val homeTeam = match.homeTeam
        val awayTeam = match.awayTeam
        val now = System.currentTimeMillis()
        // A start equal to now counts as already started, so no reminder is made.
        if (match.startMillis <= now) {
            viewModel._uiState.value = viewModel._uiState.value.copy(
                actionsFor = null,
                notice = "This match has already started.",
            )
            return
        }

        val added = runCatching {
            // A null leagueId leaves the middle field of programKey empty, which gives
            // sports::<id>.
            viewModel.reminders.findOrInsertReminder(
                playlistId = viewModel.playlistId,
                programKey = "sports:${match.leagueId ?: ""}:${match.id}",
                channelName = match.league,
                channelLogo = match.leagueBadgeUrl,
                title = "$homeTeam — $awayTeam",
                category = match.league,
                studioId = "",
                startMillis = match.startMillis,
                endMillis = match.startMillis + match.durationMillis,
            )
        }.getOrNull()
        // The messages treat true as added and false as removed, and any exception, cancellation
        // included, yields null.
        val messageText = when (added) {
            true -> "Reminder set: $homeTeam — $awayTeam. You will be asked at kick-off."
            false -> "Reminder removed."
            null -> "The reminder could not be set."
        }
        viewModel._uiState.value = viewModel._uiState.value.copy(
            actionsFor = null,
            notice = messageText,
        )
    }
}
