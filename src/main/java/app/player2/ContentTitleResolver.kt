/*
 * Fetches stream metadata, shows its best title in the UI state and seeds the lookup title if
 * empty; any lookup failure leaves state untouched.
 */
package app.player2

import kotlinx.coroutines.flow.update

internal suspend fun PlayerViewModel.resolveContentTitle(
    streamName: String,
    forceRefresh: Boolean
) {
    val detected = try {
        metadataService.resolveMetadata(streamName, forceRefresh)
    } catch (exception: Throwable) {
        null
    } ?: return

    val parsedTitle = detected.contentTitle
    // The provider title beats the parsed one.
    val resolvedTitle = detected.providerTitle ?: parsedTitle ?: return

    uiState.update { it.copy(contentTitle = resolvedTitle) }

    // Only fill the lookup title when none is set yet.
    if (lookupTitle.isNullOrBlank()) {
        lookupTitle = parsedTitle ?: resolvedTitle
    }
}
