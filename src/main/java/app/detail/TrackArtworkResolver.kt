package app.detail

import androidx.compose.runtime.MutableState
import app.catalog.TitleRatings

/**
 * Stores the ratings resolved for the current track, or null when the
 * resolver fails. Without a track nothing changes.
 */
internal suspend fun trackArtworkResolver(
    state: MutableState<TitleRatings?>,
    trackState: MutableState<VodItem?>,
    resolver: suspend (VodItem?) -> TitleRatings?,
) {
    val track = trackState.value ?: return
    // The resolver always gets a non-null track; a failure clears earlier ratings to null.
    state.value = runCatching { resolver(track) }.getOrNull()
}
