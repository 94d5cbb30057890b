package app.detail

import androidx.compose.runtime.MutableState

/**
 * Asks the resolver for a better VodItem; falls back to the current one if it
 * throws.
 */
internal suspend fun trackResolver(
    target: MutableState<VodItem?>,
    trackState: MutableState<VodItem?>,
    resolver: suspend (VodItem?) -> VodItem?,
) {
    // Without a track the target keeps its previous value.
    val track: VodItem = trackState.value ?: return
    // Only a throw falls back; a null answer is stored as null.
    target.value =  runCatching { resolver(track) }.getOrDefault(track)
}
