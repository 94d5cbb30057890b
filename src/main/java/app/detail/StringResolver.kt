/*
 * Stores the resolver's answer for the current track, or null when the track or resolver is
 * missing.
 */
package app.detail

import androidx.compose.runtime.MutableState

internal suspend fun stringResolver(
    state: MutableState<String?>,
    trackState: MutableState<VodItem?>,
    resolver: (suspend (VodItem?) -> String?)?,
) {
    val track = trackState.value ?: run {
        state.value=null
        return
    }
    if (resolver == null) {
        state.value =null
        return
    }
    // A thrown exception also yields null.
    state.value =  runCatching { resolver(track) }.getOrNull()
}
