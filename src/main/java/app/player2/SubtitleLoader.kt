/*
 * Loads now/next EPG programs for the given channels on the IO dispatcher and stores them in UI
 * state keyed by channel name; a failed load leaves state unchanged.
 */
package app.player2

import app.catalog.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadEpgForChannels(
    playerEngine: PlayerViewModel,
    caption: List<Channel>,
) {
    // Programs are keyed by the EPG channel id, falling back to the channel name
    val names = caption.map { it.epgChannelId?.takeIf(String::isNotBlank) ?: it.name }
    val programs = runCatching {
        withContext(Dispatchers.IO) {
            playerEngine.epgSyncManager.loadEpgNowNext(names)
        }
    }.getOrNull() ?: return
    // Channels with no matching program are dropped, and for duplicate names the last entry wins.
    val mapped = caption.mapNotNull { channel ->
        val key = channel.epgChannelId?.takeIf(String::isNotBlank) ?: channel.name
        programs[key]?.let { channel.name to it }
    }.toMap()

    playerEngine.uiState.value = playerEngine.uiState.value.copy(recentNowPrograms = mapped)
}
