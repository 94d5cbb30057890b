/*
 * Routes player events from the model's event hub, skipping any event equal to the one just before
 * it; favourite changes add the id to the channel store or the movie store.
 */
package app.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext

/**
 * Handles each distinct event from the model's event hub; never returns.
 */
suspend fun StateObserver(model: HomeViewModel) {
    model.eventHub.events
        .distinctUntilChanged()
        .collect { event ->
            when (event) {
                is PlayerEvent.LiveChannelEnded -> {
                    // The next event is not handled until applyEnded finishes.
                    withContext(Dispatchers.IO) { applyEnded(model, event.id) }
                }

                is PlayerEvent.ChannelFavouriteChanged -> model.channelFavoriteStore.add(event.id)
                is PlayerEvent.MovieFavouriteChanged -> model.mediaFavoriteStore.add(event.id)
            }
        }
}
