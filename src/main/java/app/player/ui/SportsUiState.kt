/*
 * Holds the whole sports screen state as one immutable value; callers replace it through copy, as
 * ScreenCallbacks does when it changes the featured event.
 */
package app.player.ui

import androidx.compose.runtime.Immutable
import app.sync2.SportsArtwork
import app.sync2.SportsChannel
import app.sync2.SportsEvent
import app.sync2.SportsLeague
import app.sync2.SportsMatchDetails

@Immutable
data class SportsUiState(
    val isLoading: Boolean = true,
    val liveNow: List<SportsEvent> = emptyList(),
    val upcoming: List<SportsEvent> = emptyList(),
    val onYourChannels: List<SportsChannel> = emptyList(),
    val featured: SportsEvent? = null,
    val searchingFor: SportsEvent? = null,
    val actionsFor: SportsEvent? = null,
    val searchPurpose: PlayMode = PlayMode.WATCH,
    val notice: String? = null,
    val searchResults: List<SportsEvent> = emptyList(),
    val searchDone: Boolean = false,
    val searchTabs: List<PlaylistChannels> = emptyList(),
    val searchTab: Long? = null,
    val matchDetails: SportsMatchDetails? = null,
    val previewChannel: SportsChannel? = null,
    val featuredArtwork: SportsArtwork = SportsArtwork(),
    val bySport: List<Pair<String, List<SportsEvent>>> = emptyList(),
    // League page state
    val leagues: List<Pair<String, List<SportsLeague>>> = emptyList(),
    val league: SportsLeague? = null,
    val isLeaguePage: Boolean = false,
    val standings: List<SportsLeague> = emptyList(),
    val highlighted: SportsLeague? = null,
    val message: String? = null,
    val pendingChannel: SportsChannel? = null,
)
