package app.detail

import androidx.compose.runtime.MutableState

internal suspend fun titleResolver(
    state: MutableState<String?>,
    track: VodItem?,
    resolved: MutableState<Boolean?>,
    resolver: suspend (VodItem?) -> String?,
) {
    // A title that is already there is left alone; otherwise the resolver's
    // answer (null on failure) is stored and the title is marked resolved.
    if (!state.value.isNullOrBlank()) return
    // A failing resolver stores null here.
    state.value = runCatching {
        resolver(track)
    }.getOrNull()
    // Set even when the resolver failed, so the title is never asked for twice.
    resolved.value = true
}
