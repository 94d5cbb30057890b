package app.detail

import androidx.compose.runtime.MutableState

/**
 * Stores the resolver's answer for the current track, or null when it fails.
 * Without a track nothing changes.
 */
internal suspend fun artworkResolver(
    state: MutableState<String?>,
    trackState: MutableState<VodItem?>,
    resolver: suspend (VodItem?) -> String?,
) {
    val track = trackState.value ?: return
    // A failure replaces any earlier artwork with null.
    state.value = runCatching { resolver(track) }.getOrNull()
}
