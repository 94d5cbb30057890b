/*
 * Stores Xtream category lists and per-category series lists as text files under the app's files
 * directory, each paired with a stamp file. Writers put one row per line with fields split by
 * U+0001, then write a stamp holding the cache format, the current playlist stamp and the write
 * time. Readers return null unless both files exist and isValidMeta accepts the stamp. Errors
 * while writing are swallowed, and read errors come back as null. invalidate empties the whole
 * directory.
 */
package com.brivetor.app.data

import android.content.Context
import com.brivetor.app.model.Channel
import java.io.File

object XtreamSeriesCache {
    /**
     * Written as the first stamp line, so changing this value makes every stamp written with the
     * old value read as invalid.
     */
    private const val CACHE_FORMAT = 2
    /**
     * 86,400,000 ms; stamps older than this fail isValidMeta.
     */
    private const val CACHE_TTL_MS = 24L * 60L * 60L * 1000L // 24 hours

    /**
     * mkdirs runs on every path lookup, so writes after invalidate still find the directory.
     */
    private fun dir(context: Context): File = File(context.filesDir, "xtream_series").also { it.mkdirs() }
    private fun categoriesFile(context: Context) = File(dir(context), "categories.tsv")
    private fun categoryStampFile(context: Context) = File(dir(context), "cat.stamp")
    /**
     * type goes unescaped into the file name, so type "vod" maps to vod_categories.tsv and
     * vod_categories.stamp.
     */
    private fun streamCategoriesFile(context: Context, type: String) = File(dir(context), "${type}_categories.tsv")
    private fun streamCategoriesStampFile(context: Context, type: String) = File(dir(context), "${type}_categories.stamp")
    /**
     * categoryId is the file name stem, so id 12 maps to 12.tsv with its stamp in 12.meta.
     */
    private fun seriesFile(context: Context, categoryId: String) = File(dir(context), "$categoryId.tsv")
    private fun seriesMetaFile(context: Context, categoryId: String) = File(dir(context), "$categoryId.meta")

    /**
     * Overwrites any earlier list; an id or name containing U+0001 or a newline would come back
     * split into extra fields or rows.
     */
    fun putCategories(context: Context, categories: List<Pair<String, String>>) {
        try {
            val file = categoriesFile(context)
            file.bufferedWriter().use { writer ->
                categories.forEach { (id, name) -> writer.append(id).append('\u0001').append(name).append('\n') }
            }
            // Stamp includes playlist identity so a new playlist invalidates this series categories
            categoryStampFile(context).writeText("$CACHE_FORMAT\n${PlaylistStore.stampFor(context)}\n${System.currentTimeMillis()}")
        } catch (_: Exception) {}
    }

    /**
     * Rows with fewer than two fields are dropped, and fields after the second are ignored.
     */
    fun getCategories(context: Context): List<Pair<String, String>>? {
        val file = categoriesFile(context)
        val meta = categoryStampFile(context)
        if (!file.exists() || !meta.exists()) return null
        if (!isValidMeta(context, meta)) return null
        return try {
            file.readLines().mapNotNull { line ->
                val parts = line.split('\u0001')
                if (parts.size >= 2) parts[0] to parts[1] else null
            }
        } catch (_: Exception) { null }
    }

    /**
     * Same layout as putCategories, but each type gets its own data file and stamp, so one type
     * can expire while another stays valid.
     */
    fun putStreamCategories(context: Context, type: String, categories: List<Pair<String, String>>) {
        try {
            val file = streamCategoriesFile(context, type)
            file.bufferedWriter().use { writer ->
                categories.forEach { (id, name) -> writer.append(id).append('\u0001').append(name).append('\n') }
            }
            streamCategoriesStampFile(context, type).writeText("$CACHE_FORMAT\n${PlaylistStore.stampFor(context)}\n${System.currentTimeMillis()}")
        } catch (_: Exception) {}
    }

    fun getStreamCategories(context: Context, type: String): List<Pair<String, String>>? {
        val file = streamCategoriesFile(context, type)
        val meta = streamCategoriesStampFile(context, type)
        if (!file.exists() || !meta.exists() || !isValidMeta(context, meta)) return null
        return try {
            file.readLines().mapNotNull { line ->
                val parts = line.split('\u0001')
                if (parts.size >= 2) parts[0] to parts[1] else null
            }
        } catch (_: Exception) { null }
    }

    /**
     * Each channel becomes one row of eight fields in the order getSeries reads them back; the
     * meta file adds the channel count as a fourth line, which isValidMeta never reads.
     */
    fun putSeries(context: Context, categoryId: String, channels: List<Channel>) {
        try {
            val file = seriesFile(context, categoryId)
            val sep = '\u0001'
            file.bufferedWriter().use { writer ->
                channels.forEach { channel ->
                    writer.append(channel.name).append(sep)
                    writer.append(channel.url).append(sep)
                    writer.append(channel.logo).append(sep)
                    writer.append(channel.group).append(sep)
                    writer.append(channel.tvgId).append(sep)
                    writer.append(channel.tvgName).append(sep)
                    writer.append(channel.streamType).append(sep)
                    // No separator follows the last field, so a clean row splits into exactly
                    // eight parts.
                    writer.append(channel.addedAt.toString())
                    writer.append('\n')
                }
            }
            val meta = seriesMetaFile(context, categoryId)
            meta.writeText("$CACHE_FORMAT\n${PlaylistStore.stampFor(context)}\n${System.currentTimeMillis()}\n${channels.size}")
        } catch (_: Exception) {}
    }

    /**
     * Rows with fewer than eight fields are skipped; a non-numeric addedAt becomes 0L rather than
     * dropping the row.
     */
    fun getSeries(context: Context, categoryId: String): List<Channel>? {
        val file = seriesFile(context, categoryId)
        if (!file.exists()) return null
        val meta = seriesMetaFile(context, categoryId)
        if (!isValidMeta(context, meta)) return null
        return try {
            val list = ArrayList<Channel>()
            // Streams line by line instead of loading the whole file, since a category can hold
            // many rows.
            file.forEachLine { line ->
                val parts = line.split('\u0001')
                if (parts.size >= 8) {
                    list.add(Channel(
                        name = parts[0],
                        url = parts[1],
                        logo = parts[2],
                        group = parts[3],
                        tvgId = parts[4],
                        tvgName = parts[5],
                        streamType = parts[6],
                        addedAt = parts[7].toLongOrNull() ?: 0L
                    ))
                }
            }
            list
        } catch (_: Exception) { null }
    }

    // Valid when the format and playlist stamp match and the cache was written within the TTL.
    private fun isValidMeta(context: Context, meta: File): Boolean {
        if (!meta.exists()) return false
        return try {
            val lines = meta.readLines()
            // The format check runs before the timestamp parse, so a stamp from an older layout is
            // rejected even when it is still fresh.
            if (lines.size < 3 || lines[0] != CACHE_FORMAT.toString()) return false
            // A different playlist stamp fails here, so switching playlists invalidates every
            // cached file without deleting it.
            if (lines[1] != PlaylistStore.stampFor(context).toString()) return false
            // Example: a stamp written 1,000 ms ago gives age 1000, which is in range; a timestamp
            // in the future gives a negative age and fails, and non-numeric text throws and yields
            // false.
            val age = System.currentTimeMillis() - lines[2].toLong()
            age in 0..CACHE_TTL_MS
        } catch (_: Exception) { false }
    }

    /**
     * Deletes every data and stamp file for all types and categories; listFiles returns null if
     * the directory cannot be listed, and then nothing happens.
     */
    fun invalidate(context: Context) {
        dir(context).listFiles()?.forEach { it.delete() }
    }
}
