/*
 * Holds the Channels screen state in one MutableStateFlow that several repository collectors, all
 * launched in viewModelScope, write into with update. The init block starts the channel load and
 * the category and favorite-ID observers, then the filter pipeline. That pipeline recomputes
 * filteredChannels from the loaded channels, the debounced search query and the selected category.
 * Search and category live in private flows as well as in the UI state: the flows drive filtering,
 * and the state copies feed the UI. Refresh, cache clearing and favorite changes call suspend
 * repository methods, then patch the state or restart a collector.
 */
package com.brivetor.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivetor.app.data.model.Channel
import com.brivetor.app.data.repository.ChannelRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Channels screen: loading, filtering and favorites.
 */
class ChannelsViewModel(
    private val channelRepository: ChannelRepository,
    private val m3uUrl: String
) : ViewModel() {

    /**
     * Every writer uses update, so concurrent collectors each apply their copy to the latest state
     * rather than overwriting one another with a stale snapshot.
     */
    private val _uiState = MutableStateFlow(ChannelsUiState())
    val uiState: StateFlow<ChannelsUiState> = _uiState.asStateFlow()

    /**
     * Source for filtering; setSearchQuery and clearSearch also mirror it into
     * uiState.searchQuery, which is set without debounce.
     */
    private val _searchQuery = MutableStateFlow("")
    /**
     * null means no category filter; a non-null value must match a channel category exactly,
     * ignoring case.
     */
    private val _selectedCategory = MutableStateFlow<String?>(null)
    /**
     * Held so showSportsChannelsOnly can cancel its earlier collector.
     */
    private var sportsJob: Job? = null
    /**
     * Held so updateFavoriteIds can cancel its earlier collector; the collector started by
     * observeFavorites is not tracked here.
     */
    private var favoritesJob: Job? = null

    // Sports Channels Flow
    fun getSportsChannels() = channelRepository.getSportsChannels()

    // Show Sports Channels Only
    fun showSportsChannelsOnly() {
        // Each call replaces the previous sports collector. filteredChannels is computed by
        // setupSearchAndFilter from _searchQuery and _selectedCategory, which this clears, as
        // channels then holds only the sports channels, whatever their category.
        sportsJob?.cancel()
        _selectedCategory.value = null
        sportsJob = viewModelScope.launch {
            // Collected inside this launch so the next call can cancel the Job; a failure sets an
            // error but leaves channels as they were.
            channelRepository.getSportsChannels()
                .onEach { channels ->
                    _uiState.update {
                        it.copy(
                            channels = channels,
                            filteredChannels = channels,
                            selectedCategory = "Sports"
                        )
                    }
                }
                .catch { error ->
                    _uiState.update {
                        it.copy(error = "Error loading sports channels: ${error.message}")
                    }
                }
                .collect()
        }
    }

    /**
     * Each observer launches its own collector in viewModelScope; setupSearchAndFilter reads
     * uiState as a StateFlow, so starting it last still sees channels that are already loaded.
     */
    init {
        observeChannels()
        observeCategories()
        observeFavorites()
        setupSearchAndFilter()
    }

    /**
     * Observe channels from repository.
     */
    private fun observeChannels() {
        loadChannels()
    }

    /**
     * Load channels from M3U URL.
     */
    fun loadChannels() {
        // onStart marks loading before the fetch, and each emitted list clears loading and error.
        // After catch handles a failure the flow ends, so later data needs another call to this
        // method or to refreshChannels.
        channelRepository.fetchChannels(m3uUrl)
            .onStart {
                _uiState.update { it.copy(isLoading = true, error = null) }
            }
            .onEach { channels ->
                _uiState.update { state ->
                    state.copy(
                        channels = channels,
                        isLoading = false,
                        error = null
                    )
                }
            }
            .catch { error ->
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to load channels"
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Refresh channels (force re-download).
     */
    fun refreshChannels() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }

            // The suspend call returns a Result, so failures reach onFailure here instead of
            // throwing out of the coroutine; isRefreshing is cleared on both paths.
            val result = channelRepository.refreshChannels(m3uUrl)
            result.fold(
                onSuccess = { channels ->
                    _uiState.update { state ->
                        state.copy(
                            channels = channels,
                            isRefreshing = false,
                            error = null
                        )
                    }
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            isRefreshing = false,
                            error = error.message ?: "Failed to refresh channels"
                        )
                    }
                }
            )
        }
    }

    /**
     * Setup search and category filtering with debounce.
     */
    private fun setupSearchAndFilter() {
        // combine emits only after all three sources have a value. The debounced query waits 300
        // ms after its latest value, so even the initial empty query delays the first
        // filteredChannels, and typing s, sp, spo within 300 ms filters once, by spo.
        combine(
            _uiState.map { it.channels },
            _searchQuery.debounce(SEARCH_DEBOUNCE_MS),
            _selectedCategory
        ) { channels, query, category ->
            var filtered = channels

            // Apply search filter
            if (query.isNotBlank()) {
                // Example: query news keeps a channel named World News in any category, and one
                // named Match Day whose category is News.
                filtered = filtered.filter { channel ->
                    channel.name.contains(query, ignoreCase = true) ||
                            channel.category.contains(query, ignoreCase = true)
                }
            }

            // Apply category filter
            if (category != null) {
                // Applied after the search, so both must pass: with query news and category
                // Sports, a channel named Sports News in category sports is kept, while World News
                // in News is dropped.
                filtered = filtered.filter { channel ->
                    channel.category.equals(category, ignoreCase = true)
                }
            }

            // Writing this list back into uiState makes the channels map emit again and recompute
            // the same list; the cycle stops once the copied state equals the current one, because
            // MutableStateFlow skips equal values.
            filtered
        }
            .onEach { filteredChannels ->
                _uiState.update { it.copy(filteredChannels = filteredChannels) }
            }
            .catch { error ->
                _uiState.update { it.copy(error = "Filter error: ${error.message}") }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Set search query.
     * Debounced internally.
     */
    fun setSearchQuery(query: String) {
        // The private flow feeds the debounced filter, while the state copy updates at once so the
        // search field reflects every keystroke.
        _searchQuery.value = query
        _uiState.update { it.copy(searchQuery = query) }
    }

    /**
     * Clear search query.
     */
    fun clearSearch() {
        _searchQuery.value = ""
        _uiState.update { it.copy(searchQuery = "") }
    }

    /**
     * Select category filter.
     */
    fun selectCategory(category: String?) {
        // Passing null has the same effect as clearCategoryFilter.
        _selectedCategory.value = category
        _uiState.update { it.copy(selectedCategory = category) }
    }

    /**
     * Clear category filter.
     */
    fun clearCategoryFilter() {
        _selectedCategory.value = null
        _uiState.update { it.copy(selectedCategory = null) }
    }

    /**
     * Observe categories.
     */
    private fun observeCategories() {
        // Failures are swallowed, leaving categories at their last value and no error shown.
        channelRepository.getCategories()
            .onEach { categories ->
                _uiState.update { it.copy(categories = categories) }
            }
            .catch { /* Errors are ignored */ }
            .launchIn(viewModelScope)
    }

    /**
     * Observe favorite channel IDs.
     */
    private fun observeFavorites() {
        // Reducing channels to an ID set lets the UI test membership by ID; this collector stays
        // active for the ViewModel's lifetime.
        channelRepository.getFavoriteChannels()
            .map { favorites -> favorites.map { it.id }.toSet() }
            .onEach { favoriteIds ->
                _uiState.update { it.copy(favoriteChannelIds = favoriteIds) }
            }
            .catch { /* Errors are ignored */ }
            .launchIn(viewModelScope)
    }

    /**
     * Toggle favorite status for a channel.
     */
    fun toggleFavorite(channelId: String) {
        viewModelScope.launch {
            // The repository returns the state after toggling, true meaning the channel is now a
            // favorite. Set plus and minus leave the set unchanged when the ID is already present
            // or already absent.
            val newFavoriteState = channelRepository.toggleFavorite(channelId)
            // Update local state immediately
            _uiState.update { state ->
                val updatedFavorites = if (newFavoriteState) {
                    state.favoriteChannelIds + channelId
                } else {
                    state.favoriteChannelIds - channelId
                }
                state.copy(favoriteChannelIds = updatedFavorites)
            }
        }
    }

    /**
     * Add channel to favorites.
     */
    fun addToFavorites(channelId: String) {
        viewModelScope.launch {
            // updateFavoriteIds runs only after this suspend call returns, so its collector starts
            // once the repository has the change.
            channelRepository.addToFavorites(channelId)
            // Refresh favorite IDs
            updateFavoriteIds()
        }
    }

    /**
     * Remove channel from favorites.
     */
    fun removeFromFavorites(channelId: String) {
        viewModelScope.launch {
            // Same order as addToFavorites: the removal completes before favorite IDs are
            // collected again.
            channelRepository.removeFromFavorites(channelId)
            // Refresh favorite IDs
            updateFavoriteIds()
        }
    }

    /**
     * Check if a channel is marked as favorite.
     */
    fun isFavorite(channelId: String): Flow<Boolean> {
        // Passed straight through; no state in this ViewModel is read or changed.
        return channelRepository.isFavorite(channelId)
    }

    /**
     * Collect favorite channel IDs into the UI state.
     */
    private fun updateFavoriteIds() {
        // Each call replaces the previous collector from here, which runs alongside the one from
        // observeFavorites until viewModelScope is cancelled.
        favoritesJob?.cancel()
        favoritesJob = channelRepository.getFavoriteChannels()
            .map { favorites -> favorites.map { it.id }.toSet() }
            .onEach { favoriteIds ->
                _uiState.update { it.copy(favoriteChannelIds = favoriteIds) }
            }
            .catch { /* Errors are ignored */ }
            .launchIn(viewModelScope)
    }

    /**
     * Get filtered channels flow.
     * Combines channels, search query, and category filter.
     */
    fun getFilteredChannels(): Flow<List<Channel>> {
        // Builds a separate flow for callers that collect it directly. It does not write to
        // uiState and uses the query without debounce. distinctUntilChanged drops a recomputed
        // list equal to the last one, such as after an unrelated state change.
        return combine(
            _uiState.map { it.channels },
            _searchQuery,
            _selectedCategory
        ) { channels, query, category ->
            var filtered = channels

            // Apply search filter (no debounce)
            if (query.isNotBlank()) {
                filtered = filtered.filter { channel ->
                    channel.name.contains(query, ignoreCase = true) ||
                            channel.category.contains(query, ignoreCase = true)
                }
            }

            // Apply category filter
            if (category != null) {
                filtered = filtered.filter { channel ->
                    channel.category.equals(category, ignoreCase = true)
                }
            }

            filtered
        }.distinctUntilChanged()
    }

    /**
     * Get favorite channels flow.
     */
    fun getFavoriteChannels(): Flow<List<Channel>> {
        // Returns the repository's full Channel list, unlike observeFavorites, which keeps only
        // IDs.
        return channelRepository.getFavoriteChannels()
    }

    /**
     * Clear error message.
     */
    fun clearError() {
        // Only the message is reset; the loading and refresh flags keep their values.
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Force clear cache and reload.
     */
    fun clearCacheAndReload() {
        viewModelScope.launch {
            // clearCache returns before loadChannels starts its collector, so the new fetch begins
            // after the clear call has finished.
            channelRepository.clearCache()
            loadChannels()
        }
    }

    companion object {
        /**
         * Milliseconds of quiet required on _searchQuery before setupSearchAndFilter filters by
         * the new query.
         */
        private const val SEARCH_DEBOUNCE_MS = 300L
    }
}
