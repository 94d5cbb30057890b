/*
 * Keeps one in-memory channel list, filled from a remote M3U playlist or from a copy cached in
 * SharedPreferences, and derives filtered views from it. fetchChannels, refreshChannels and
 * clearCache are the only methods that write that list; every query flow maps over it, so each
 * query re-emits whenever the list changes. Loading and error state are published as separate
 * flows that the fetch methods set around their work. Favorites live as a string set in the same
 * preferences, and a mutex serializes their read-modify-write updates.
 */
package com.brivetor.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.brivetor.app.data.model.Channel
import com.brivetor.app.data.parser.M3UParseResult
import com.brivetor.app.data.parser.M3UParser
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Repository for managing channel data from M3U playlists.
 * Handles fetching, parsing, caching, and serving channel data to the UI.
 */
class ChannelRepository(
    private val context: Context,
    private val m3uParser: M3UParser,
    private val sharedPreferences: SharedPreferences
) {
    
    companion object {
        private const val CACHE_KEY_TIMESTAMP = "cache_timestamp"
        private const val CACHE_KEY_CHANNELS = "cached_channels"
        private const val FAVORITES_KEY = "favorite_channels"
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; isCacheValid compares the cache age against this.
         */
        private const val CACHE_DURATION_MS = 24 * 60 * 60 * 1000L // 24 hours
        private const val SEARCH_DEBOUNCE_MS = 300L
    }
    
    private val _allChannels = MutableStateFlow<List<Channel>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)
    /**
     * Guards the read-modify-write of the favorites set so concurrent add, remove and toggle calls
     * do not overwrite each other; plain reads in isFavorite and getFavoriteChannels do not take
     * it.
     */
    private val favoritesMutex = Mutex()
    
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    val error: StateFlow<String?> = _error.asStateFlow()
    val allChannels: StateFlow<List<Channel>> = _allChannels.asStateFlow()
    
    /**
     * Fetch channels from a remote M3U playlist URL.
     * Returns a Flow that emits the list of channels.
     */
    fun fetchChannels(m3uUrl: String, forceRefresh: Boolean = false): Flow<List<Channel>> = flow {
        // Set before any work; because of flowOn the whole block, including these writes, runs on
        // the IO dispatcher.
        _isLoading.value = true
        _error.value = null
        
        val result: List<Channel> = try {
            // The network is used when forced or when the cache is stale; for example, a cache
            // written two hours ago is read back instead.
            val channels = if (forceRefresh || !isCacheValid()) {
                fetchFromNetwork(m3uUrl).also { newChannels ->
                    saveChannelsToCache(newChannels)
                }
            } else {
                loadChannelsFromCache()
            }
            
            _allChannels.value = channels
            channels
            
        } catch (e: CancellationException) {
            // CancellationException is an Exception subtype, so without this rethrow the generic
            // catch below would swallow cancellation and report it as a load error.
            throw e
        } catch (e: IOException) {
            // The error is set, but any cached channels are still served regardless of their age.
            _error.value = "Network error: ${e.message}"
            val cachedChannels = loadChannelsFromCache()
            if (cachedChannels.isNotEmpty()) {
                _allChannels.value = cachedChannels
                cachedChannels
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Covers the Exception that fetchFromNetwork throws for a parse error; the list state
            // stays as it was and the collector gets an empty list.
            _error.value = "Error loading channels: ${e.message}"
            emptyList()
        } finally {
            // Runs on every path, including cancellation, so the loading flag never stays true.
            _isLoading.value = false
        }
        // Emission happens once, after all state updates, so each collection yields exactly one
        // list.
        emit(result)
    }.flowOn(Dispatchers.IO)
    
    /**
     * Get all unique categories from the available channels.
     */
    fun getCategories(): Flow<List<String>> {
        // Blank categories are dropped and the rest are sorted by plain string order, for example
        // ["News", "", "Sports", "News"] becomes ["News", "Sports"].
        return _allChannels.map { channels ->
            channels
                .map { it.category }
                .distinct()
                .filter { it.isNotBlank() }
                .sorted()
        }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Get channels filtered by category.
     */
    fun getChannelsByCategory(category: String): Flow<List<Channel>> {
        return _allChannels.map { channels ->
            channels.filter {
                // The whole category must match; only letter case is ignored.
                it.category.equals(category, ignoreCase = true)
            }
        }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Get sports-related channels.
     * Filters channels with sports-related terms in name or category.
     */
    fun getSportsChannels(): Flow<List<Channel>> {
        return _allChannels.map { channels ->
            channels.filter { channel ->
                val categoryLower = channel.category.lowercase()
                val nameLower = channel.name.lowercase()
                
                // These are substring tests on lowercased text, so "ESPN 2" matches through "espn"
                // and "Deportes" matches through "deport".
                categoryLower.contains("sport") ||
                categoryLower.contains("deport") ||
                nameLower.contains("espn") ||
                nameLower.contains("fox sport") ||
                nameLower.contains("bein") ||
                nameLower.contains("sky sport") ||
                nameLower.contains("bt sport") ||
                nameLower.contains("eurosport") ||
                nameLower.contains("tsn") ||
                nameLower.contains("nba") ||
                nameLower.contains("nfl") ||
                nameLower.contains("mlb") ||
                nameLower.contains("ufc") ||
                nameLower.contains("wwe") ||
                nameLower.contains("golf") ||
                nameLower.contains("tennis") ||
                nameLower.contains("f1") ||
                nameLower.contains("formula 1") ||
                nameLower.contains("racing") ||
                nameLower.contains("motorsport")
            }
        }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Search channels by name or category.
     * Returns a Flow that applies debouncing to the query.
     */
    fun searchChannels(query: String): Flow<List<Channel>> {
        // The upstream holds a single query value; combine reruns the filter with that same query
        // each time the channel list emits.
        return flow {
            emit(query)
        }.debounce(SEARCH_DEBOUNCE_MS)
            .combine(_allChannels) { searchQuery, channels ->
                if (searchQuery.isBlank()) {
                    // A blank or whitespace-only query returns the whole list unfiltered.
                    channels
                } else {
                    channels.filter { channel ->
                        channel.name.contains(searchQuery, ignoreCase = true) ||
                        channel.category.contains(searchQuery, ignoreCase = true)
                    }
                }
            }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Get a single channel by ID.
     */
    fun getChannelById(channelId: String): Flow<Channel?> {
        // Emits null when no id matches, and the first match when ids repeat.
        return _allChannels.map { channels ->
            channels.find { it.id == channelId }
        }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Get channels marked as favorites.
     */
    fun getFavoriteChannels(): Flow<List<Channel>> {
        return _allChannels.map { channels ->
            val favoriteIds = getFavoriteIds()
            channels.filter { it.id in favoriteIds }
        }.flowOn(Dispatchers.Default)
    }
    
    /**
     * Add a channel to favorites.
     */
    suspend fun addToFavorites(channelId: String) = withContext(Dispatchers.IO) {
        favoritesMutex.withLock {
            // The set is copied before it is changed, because the set returned by
            // SharedPreferences must not be modified in place.
            val favorites = getFavoriteIds().toMutableSet()
            favorites.add(channelId)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next read under the lock already sees this change.
            saveFavoriteIds(favorites)
        }
    }
    
    /**
     * Remove a channel from favorites.
     */
    suspend fun removeFromFavorites(channelId: String) = withContext(Dispatchers.IO) {
        favoritesMutex.withLock {
            val favorites = getFavoriteIds().toMutableSet()
            favorites.remove(channelId)
            saveFavoriteIds(favorites)
        }
    }
    
    /**
     * Check if a channel is in favorites.
     */
    fun isFavorite(channelId: String): Flow<Boolean> {
        return flow {
            // Emits one snapshot and completes; it does not follow later favorite changes.
            emit(channelId in getFavoriteIds())
        }.flowOn(Dispatchers.IO)
    }
    
    /**
     * Toggle favorite status for a channel.
     */
    suspend fun toggleFavorite(channelId: String): Boolean {
        // Returns the state after toggling: true if the id was added, false if it was removed.
        // Unlike add and remove, this runs on the caller's dispatcher.
        return favoritesMutex.withLock {
        val favorites = getFavoriteIds().toMutableSet()
        val isNowFavorite: Boolean
        if (channelId in favorites) {
            favorites.remove(channelId)
            isNowFavorite = false
        } else {
            favorites.add(channelId)
            isNowFavorite = true
        }
        saveFavoriteIds(favorites)
        isNowFavorite
        }
    }
    
    /**
     * Clear all cached channels.
     */
    suspend fun clearCache() = withContext(Dispatchers.IO) {
        // With the timestamp removed, getLong falls back to 0, so isCacheValid reports false until
        // the next save.
        sharedPreferences.edit()
            .remove(CACHE_KEY_CHANNELS)
            .remove(CACHE_KEY_TIMESTAMP)
            .apply()
        // Clearing the list makes every derived query flow emit an empty result.
        _allChannels.value = emptyList()
    }
    
    /**
     * Force refresh channels from the M3U source.
     */
    suspend fun refreshChannels(m3uUrl: String): Result<List<Channel>> = withContext(Dispatchers.IO) {
        // Unlike fetchChannels, this always uses the network, has no cache fallback, and reports
        // failure through Result.
        try {
            _isLoading.value = true
            _error.value = null
            val channels = fetchFromNetwork(m3uUrl)
            saveChannelsToCache(channels)
            _allChannels.value = channels
            Result.success(channels)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _error.value = "Failed to refresh: ${e.message}"
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }
    
    // ==================== Private Helper Methods ====================
    
    private suspend fun fetchFromNetwork(m3uUrl: String): List<Channel> = withContext(Dispatchers.IO) {
        val result = m3uParser.parseFromUrl(m3uUrl)
        when (result) {
            is M3UParseResult.Success -> result.channels
            is M3UParseResult.Error -> throw Exception(result.message)
        }
    }
    
    private fun isCacheValid(): Boolean {
        val cacheTimestamp = sharedPreferences.getLong(CACHE_KEY_TIMESTAMP, 0L)
        val currentTime = System.currentTimeMillis()
        // With no saved timestamp the age equals the whole epoch time, far beyond 86,400,000, so
        // the cache is invalid; a cache saved 90,000,000 ms ago is also invalid.
        return (currentTime - cacheTimestamp) < CACHE_DURATION_MS
    }
    
    private fun loadChannelsFromCache(): List<Channel> {
        val cachedJson = sharedPreferences.getString(CACHE_KEY_CHANNELS, null)
        return if (cachedJson != null) {
            try {
                // The stored text is what serializeToString produced; any failure to parse it
                // yields an empty list rather than an error.
                m3uParser.parseFromString(cachedJson)
            } catch (e: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }
    
    private fun saveChannelsToCache(channels: List<Channel>) {
        val json = m3uParser.serializeToString(channels)
        sharedPreferences.edit()
            .putString(CACHE_KEY_CHANNELS, json)
            .putLong(CACHE_KEY_TIMESTAMP, System.currentTimeMillis())
            .apply()
    }
    
    private fun getFavoriteIds(): Set<String> {
        // The elvis operator turns a possible null from getStringSet into an empty set.
        return sharedPreferences.getStringSet(FAVORITES_KEY, emptySet()) ?: emptySet()
    }
    
    private fun saveFavoriteIds(favoriteIds: Set<String>) {
        sharedPreferences.edit()
            .putStringSet(FAVORITES_KEY, favoriteIds)
            .apply()
    }
}
