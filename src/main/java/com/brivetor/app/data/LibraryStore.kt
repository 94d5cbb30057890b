/*
 * Keeps a user's library in one private SharedPreferences file: favorites as a newline-joined key
 * list plus a JSON array of channel snapshots, recently watched live URLs, watched episode URLs,
 * and per-URL resume positions with durations. Each list operation reads the list fresh through
 * values() and writes the whole list back with save(), with no in-memory copy between calls.
 * Favorites are stored under favoriteKey keys, but matching also accepts raw and query-stripped
 * URLs. favoriteChannels rewrites keys that no longer match and refreshes snapshots from the live
 * channel list, so a favorite can still be listed when its channel is absent.
 */
package com.brivetor.app.data

import android.content.Context
import com.brivetor.app.model.Channel
import org.json.JSONArray
import org.json.JSONObject

object LibraryStore {
    private const val PREFS = "user_library"
    private const val FAVORITES = "favorites"
    private const val FAVORITE_ITEMS = "favorite_items_v2"
    private const val RECENT_LIVE = "recent_live"
    private const val WATCHED_EPISODES = "watched_episodes"
    private const val RESUME_PREFIX = "resume_"
    private const val RESUME_DURATION_PREFIX = "resume_duration_"
    /**
     * Entries must not contain a newline because it joins them, and blank pieces are dropped on
     * read, so an empty stored string reads back as an empty list.
     */
    private const val SEPARATOR = "\n"

    /**
     * Pairs a stored favorite key with the channel data last seen for it, so the favorite can be
     * shown without a live match.
     */
    private data class FavoriteSnapshot(val key: String, val channel: Channel)

    private fun values(context: Context, key: String): MutableList<String> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "").orEmpty()
        return raw.split(SEPARATOR).filter { it.isNotBlank() }.toMutableList()
    }

    /**
     * Replaces the whole list under key; apply() updates memory at once and writes to disk in the
     * background.
     */
    private fun save(context: Context, key: String, values: List<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, values.joinToString(SEPARATOR)).apply()
    }

    /**
     * Removes every entry in this preferences file, including favorites, history and resume
     * positions.
     */
    fun clearAll(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun favoriteKey(channel: Channel): String {
        return if (channel.streamType.isNotBlank() && channel.tvgId.isNotBlank()) "xtream:${channel.streamType}:${channel.tvgId}"
            else "url:${channel.url.trim().substringBefore('?').substringBefore('#')}"
    }

    /**
     * Also accepts the raw and normalized URL without the prefix, so entries stored in either form
     * still match.
     */
    private fun matchesFavoriteKey(stored: String, channel: Channel): Boolean {
        val url = channel.url.trim()
        val normalizedUrl = url.substringBefore('?').substringBefore('#')
        return stored == favoriteKey(channel) || stored == url || stored == normalizedUrl || stored == "url:$normalizedUrl"
    }

    /**
     * Returns the stored keys as they are, which may be prefixed keys rather than plain URLs.
     */
    fun favoriteUrls(context: Context): Set<String> = values(context, FAVORITES).toSet()

    fun isFavorite(context: Context, channel: Channel): Boolean {
        return values(context, FAVORITES).any { stored -> matchesFavoriteKey(stored, channel) }
    }

    /**
     * Removes every stored entry matching the channel, or puts its key and a fresh snapshot first
     * in the lists, then saves both lists and returns the new favorite state.
     */
    fun toggleFavorite(context: Context, channel: Channel): Boolean {
        val values = values(context, FAVORITES)
        val snapshots = favoriteSnapshots(context)
        val matches = values.filter { stored -> matchesFavoriteKey(stored, channel) }
        val nowFavorite = if (matches.isNotEmpty()) {
            values.removeAll(matches.toSet())
            snapshots.removeAll { snapshot -> matchesFavoriteKey(snapshot.key, channel) }
            false
        } else {
            values.add(0, favoriteKey(channel))
            // Dropping any matching snapshot first keeps one snapshot per channel before the new
            // one goes to the front.
            snapshots.removeAll { snapshot -> matchesFavoriteKey(snapshot.key, channel) }
            snapshots.add(0, FavoriteSnapshot(favoriteKey(channel), channel))
            true
        }
        save(context, FAVORITES, values)
        saveFavoriteSnapshots(context, snapshots)
        return nowFavorite
    }

    /**
     * Turns each stored key, in order, into a channel from available, else into its saved
     * snapshot, and skips keys that have neither. A live match rewrites the stored key to the
     * current favoriteKey and refreshes the snapshot, and preferences are written only when
     * something changed.
     */
    fun favoriteChannels(context: Context, available: List<Channel>): List<Channel> {
        val values = values(context, FAVORITES)
        val snapshots = favoriteSnapshots(context)
        var changed = false
        val out = values.indices.mapNotNull { index ->
            val stored = values[index]
            val live = available.firstOrNull { channel -> matchesFavoriteKey(stored, channel) }
            // The snapshot fallback compares keys exactly, unlike the live lookup, so a plain URL
            // entry with no live match is left out of the result but stays stored.
            val resolved = live ?: snapshots.firstOrNull { snapshot -> snapshot.key == stored }?.channel ?: return@mapNotNull null
            if (live != null) {
                val currentKey = favoriteKey(live)
                if (values[index] != currentKey) {
                    values[index] = currentKey
                    changed = true
                }
                val fresh = FavoriteSnapshot(currentKey, live)
                // Matching on either the old or the new key updates a rekeyed entry's snapshot in
                // place instead of adding a second one.
                val existing = snapshots.indexOfFirst { item -> item.key == stored || item.key == currentKey }
                if (existing < 0) {
                    snapshots.add(fresh)
                    changed = true
                } else if (snapshots[existing] != fresh) {
                    snapshots[existing] = fresh
                    changed = true
                }
            }
            resolved
        }.distinctBy { channel -> favoriteKey(channel) }
        if (changed) {
            // Rewriting keys can leave duplicate entries, which are removed before saving.
            save(context, FAVORITES, values.distinct())
            saveFavoriteSnapshots(context, snapshots.distinctBy { it.key })
        }
        return out
    }

    /**
     * Rebuilds snapshots from the JSON array; an absent value defaults to "[]", and malformed JSON
     * gives an empty list instead of throwing.
     */
    private fun favoriteSnapshots(context: Context): MutableList<FavoriteSnapshot> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FAVORITE_ITEMS, "[]").orEmpty()
        return try {
            val array = JSONArray(raw)
            mutableListOf<FavoriteSnapshot>().apply {
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    val channel = Channel(
                        name = item.optString("name"),
                        url = item.optString("url"),
                        logo = item.optString("logo"),
                        group = item.optString("group"),
                        tvgId = item.optString("tvgId"),
                        tvgName = item.optString("tvgName"),
                        streamType = item.optString("streamType"),
                        addedAt = item.optLong("addedAt"),
                    )
                    val key = item.optString("key")
                    // optString returns an empty string for absent fields, so entries without a
                    // key or URL are skipped, while a missing addedAt reads as 0.
                    if (key.isNotBlank() && channel.url.isNotBlank()) add(FavoriteSnapshot(key, channel))
                }
            }
        } catch (_: Exception) { mutableListOf() }
    }

    private fun saveFavoriteSnapshots(context: Context, snapshots: List<FavoriteSnapshot>) {
        val array = JSONArray()
        // Only the first 1000 snapshots are written, and any after them are not saved.
        snapshots.take(1000).forEach { snapshot ->
            val channel = snapshot.channel
            array.put(JSONObject().apply {
                put("key", snapshot.key)
                put("name", channel.name)
                put("url", channel.url)
                put("logo", channel.logo)
                put("group", channel.group)
                put("tvgId", channel.tvgId)
                put("tvgName", channel.tvgName)
                put("streamType", channel.streamType)
                put("addedAt", channel.addedAt)
            })
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(FAVORITE_ITEMS, array.toString()).apply()
    }

    fun recentLiveUrls(context: Context): List<String> = values(context, RECENT_LIVE)

    /**
     * Moves the URL to the front, removing an earlier copy, and keeps the 30 most recent.
     */
    fun recordLiveWatched(context: Context, channel: Channel) {
        val values = values(context, RECENT_LIVE)
        values.remove(channel.url)
        values.add(0, channel.url)
        save(context, RECENT_LIVE, values.take(30))
    }

    fun watchedEpisodeUrls(context: Context): Set<String> = values(context, WATCHED_EPISODES).toHashSet()

    fun isEpisodeWatched(context: Context, url: String): Boolean = url.isNotBlank() && watchedEpisodeUrls(context).contains(url)

    /**
     * Adds only URLs not already stored and keeps the last 5000, dropping the earliest added.
     */
    fun recordEpisodeWatched(context: Context, url: String) {
        if (url.isBlank()) return
        val values = values(context, WATCHED_EPISODES)
        if (!values.contains(url)) {
            values.add(url)
            save(context, WATCHED_EPISODES, values.takeLast(5000))
        }
    }

    fun resumePosition(context: Context, url: String): Long {
        if (url.isBlank()) return 0L
        // The key is the resume prefix plus the URL's hashCode; returns 0 when nothing is saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(RESUME_PREFIX + url.hashCode(), 0L)
    }

    fun saveResumePosition(context: Context, url: String, positionMs: Long, durationMs: Long) {
        // Positions under 10 seconds are not written, so any earlier saved value stays.
        if (url.isBlank() || positionMs < 10_000L) return
        // A position within the last 10 seconds counts as finished and stores 0: at duration
        // 100000, position 95000 stores 0 and position 80000 stores 80000.
        val value = if (durationMs > 0L && positionMs >= durationMs - 10_000L) 0L else positionMs
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(RESUME_PREFIX + url.hashCode(), value)
            .putLong(RESUME_DURATION_PREFIX + url.hashCode(), durationMs)
            .apply()
    }

    /**
     * Gives saved progress as a percent clamped to 1..99, or 0 when no duration or position is
     * stored. For example, 30000 of 120000 gives 25, and 10000 of 10000000 computes 0 and clamps
     * to 1.
     */
    fun resumePercent(context: Context, url: String): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val duration = prefs.getLong(RESUME_DURATION_PREFIX + url.hashCode(), 0L)
        val position = prefs.getLong(RESUME_PREFIX + url.hashCode(), 0L)
        return if (duration <= 0L || position <= 0L) 0 else ((position * 100) / duration).toInt().coerceIn(1, 99)
    }
}
