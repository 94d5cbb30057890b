/*
 * For each triple libraryState emits, copies categories, selection and channels into uiState, then
 * hands the channels to applyChannels.
 */
package app.playlist

import kotlinx.coroutines.flow.collect

internal suspend fun LiveTvViewModel.collectLibraryState() : Unit = run {
    libraryState
        .collect { (categories, selectedCategoryId, channels) ->
            val currentState = uiState.value
            // Focus 7 with channels 3 and 5 moves to 3; with no channels it becomes null.
            val focusedChannelId = currentState.focusedChannelId?.takeIf { focusedId ->
                channels.any { channel -> channel.id == focusedId }
            } ?: channels.firstOrNull()?.id

            uiState.value = currentState.copy(
                categories = categories,
                selectedCategoryId = selectedCategoryId,
                channels = channels,
                focusedChannelId = focusedChannelId
            )

            applyChannels(channels)
        }
}
