/*
 * Loads the guide for the view model in two phases. Phase one reads up to 400 channels on the IO
 * dispatcher and, when there are any, loads a guide window starting at the current half hour; an
 * empty result sets the empty message and returns. Phase two launches five coroutines in the
 * caller's scope. One syncs playlists, fills the sidebar playlists, categories and groups, and
 * refocuses the tuned channel. Four collect the library, recording, reminder and custom-group
 * streams into the view model's state.
 */
package app.guide

import app.catalog.ContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class InitialLoader(private val viewModel: GuideViewModel) {

    suspend fun CoroutineScope.load() {
        // Phase 1 — load the playlist's channels.
        viewModel.allChannels = withContext(Dispatchers.IO) {
            viewModel.playlistRepository.loadChannels(viewModel.playlistId, limit = 400, offset = 0)
        }
        // Returning here launches none of the background loaders, so an empty playlist gets no
        // sync, notices or slot updates.
        if (viewModel.allChannels.isEmpty()) {
            viewModel._uiState.update {
                it.copy(isLoading = false, emptyMessage = "No channels in this playlist.")
            }
            return
        }
        // Round the current time down to the half hour.
        val initialStart = (System.currentTimeMillis() / 1_800_000L) * 1_800_000L
        viewModel.loadGuide(initialStart, null, false)

        // Phase 2 — background loaders.
        launch {
            val allPlaylists = viewModel.playlistRepository.runInitialSync()
            val playlistById = allPlaylists.associateBy { it.id }

            val orderedIds = viewModel.appPreferences.getActivePlaylistIds()
            // Keeps the preference order of the active ids and drops any id the sync did not
            // return.
            viewModel.playlists = orderedIds.mapNotNull { id ->
                val playlist = playlistById[id] ?: return@mapNotNull null
                id to playlist.displayName
            }

            // Expand the first source by default.
            viewModel.playlists.firstOrNull()?.let { viewModel.expandedPlaylistIds.add(it.first) }

            val categories = viewModel.playlistRepository
                .observeCategories(viewModel.playlistId, ContentType.LIVE, isAdult = false)
                .first()
            viewModel._uiState.update { it.copy(categories = categories) }
            viewModel.rebuildGroups()

            // Prefers the channel id and falls back to the stream URL when no id is known.
            val tunedOnStart = viewModel.livePlayerHolder.currentChannelId ?: viewModel.livePlayerHolder.streamUrl
            if (tunedOnStart != null) viewModel.focusPlayingChannel(tunedOnStart)
        }

        launch {
            var previous: Set<LibrarySlotKey>? = null
            viewModel.libraryRepository.observeLibrary().collect { library ->
                val current = library.toLibrarySlotKeys()
                val last = previous
                // The first emission only seeds previous, so items already in the library raise no
                // notice. After that, each key missing from the last set posts one notice, unless
                // the empty message is showing.
                if (last != null && viewModel._uiState.value.emptyMessage == null) {
                    current.forEach { if (it !in last) viewModel.postNotice("Recording: ${it.title}") }
                }
                previous = current
            }
        }
        launch {
            viewModel.recordingRepository.observeUpcoming().collect { recordings ->
                viewModel._uiState.update { state ->
                    state.copy(bookedSlots = recordings.map { it.toGuideProgrammeSlot() }.toSet())
                }
            }
        }
        launch {
            viewModel.reminderRepository.observeReminders().collect { reminders ->
                viewModel._uiState.update { state ->
                    state.copy(remindedSlots = reminders.map { it.toGuideProgrammeSlot() }.toSet())
                }
            }
        }
        launch {
            viewModel.customGroupRepository.observeGroups().collect { groups ->
                viewModel.customGroups = groups
                viewModel.rebuildGroups()
            }
        }
    }
}
