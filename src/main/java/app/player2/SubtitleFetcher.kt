/*
 * Looks up metadata in a chain: fetchVideos yields an id, whose images set the subtitle and whose
 * TV details set both logo fields.
 */
package app.player2

import kotlinx.coroutines.flow.update

private suspend fun fetchSubtitleInfo(
    playerState: PlayerViewModel,
    fileName: String,
    version: String?,
    href: Boolean
) {
    // A failure or a null id ends the lookup before either state update.
    val id = runCatching {
        playerState.tmdbRepository.fetchVideos(fileName, version, href)
    }.getOrNull() ?: return

    val shortName = runCatching {
        playerState.tmdbRepository.fetchImages(id, href)
    }.getOrNull()
    if (shortName != null) {
        playerState.uiState.update { oldState -> oldState.copy(subtitle = shortName) }
    }

    val show = runCatching {
        playerState.tmdbRepository.fetchTvDetails(id, href)
    }.getOrNull() ?: return
    playerState.uiState.update { oldState ->
        oldState.copy(
            logoUrl = show.logoUrl,
            titleLogoUrl = show.titleLogoUrl
        )
    }
}
