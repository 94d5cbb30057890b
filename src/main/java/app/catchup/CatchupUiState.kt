package app.catchup

import app.catalog.Channel
import app.catalog.EpgProgram

/** The catch-up screen: the playlist's catch-up channels, their groups and the chosen channel's past programmes. */
data class CatchupUiState(
    val isLoading: Boolean = false,
    val allChannels: List<Channel> = emptyList(),
    val groups: List<CatchupItem> = emptyList(),
    val selectedChannelId: String? = null,
    val programs: List<EpgProgram> = emptyList(),
    val programsLoading: Boolean = false,
)
