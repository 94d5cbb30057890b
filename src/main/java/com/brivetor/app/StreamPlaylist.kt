/*
 * Reads the stored playlist through the streaming M3U parser, keeps only channels whose category
 * matches the activity's, and collects them into one list. The first batch (batch size 80) is
 * prepared and shown early. When parsing finishes, the full list is cached, prepared and applied
 * on the UI thread, which also clears the loading flag, opens any pending episode picker, and
 * shows an empty message when nothing matched. Parsing stops once the calling coroutine is no
 * longer active.
 */
package com.brivetor.app

import com.brivetor.app.data.PlaylistCache
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.model.Category
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.M3uParser
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/** Streams the playlist for the current category, painting the first batch early and the full list at the end. */
internal suspend fun CategoryActivity.streamPlaylist(semGrupo: String) {
        // Captured here so shouldContinue can poll isActive on it.
        val ctx = currentCoroutineContext()
        val all = ArrayList<Channel>()
        var issuedFirstPaint = false

        PlaylistStore.openReader(this).use { reader ->
            M3uParser.parseStreaming(
                reader = reader,
                keep = { Category.categoryOf(it) == category },
                batchSize = 80,
                onBatch = { batch ->
                    all.addAll(batch)
                    if (!issuedFirstPaint) {
                        issuedFirstPaint = true
                        // Copied so the UI thread renders a fixed list while later batches keep
                        // appending to all.
                        val snapshot = all.toList()
                        val prepared = prepareChannels(snapshot, semGrupo)
                        runOnUiThread {
                            // Skips the early paint if the activity is closing, or if onDone
                            // already cleared isLoading, so a partial list never replaces the full
                            // one.
                            if (!isFinishing && !isDestroyed && isLoading) {
                                applyPreparedChannels(snapshot, prepared)
                            }
                        }
                    }
                },
                onDone = { total ->
                    PlaylistCache.put(this, category, all)
                    val prepared = prepareChannels(all, semGrupo)
                    runOnUiThread {
                        isLoading = false
                        applyPreparedChannels(all, prepared)
                        // Cleared before use so the request fires once. A null or blank group
                        // override keeps every episode of the series.
                        pendingSeriesOpen?.let { (seriesName, groupOverride) ->
                            pendingSeriesOpen = null
                            val episodesForOverride = (seriesMap[seriesName] ?: emptyList())
                                .filter { groupOverride.isNullOrBlank() || it.group == groupOverride }
                            if (episodesForOverride.isNotEmpty()) {
                                showEpisodePicker(seriesName, episodesForOverride)
                            }
                        }
                        // A total of zero picks an empty message by category. Any category other
                        // than movies or series uses the live text.
                        if (total == 0) {
                            val emptyRes = when (category) {
                                Category.MOVIES -> R.string.empty_movies
                                Category.SERIES -> R.string.empty_series
                                else -> R.string.empty_live
                            }
                            showEmpty(emptyRes)
                        }
                    }
                },
                shouldContinue = { ctx.isActive }
            )
        }
    }
