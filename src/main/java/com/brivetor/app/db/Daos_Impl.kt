/*
 * Implements the Room DAO interfaces by hand over a RoomDatabase. Each read passes SQL, its bind
 * arguments in placeholder order and a row mapper to queryRows. Single-row reads take the first
 * mapped row or null. Each write passes SQL, a list and a lambda that turns one element into its
 * bind values to writeRows. Statements that bind nothing pass a one-element list of Unit with an
 * empty array, so they run once.
 */
package com.brivetor.app.db

import android.database.Cursor
import androidx.room.RoomDatabase

/** The DAO implementations that Room's processor would generate for Daos.kt, over AppDatabase_Impl. */
class ChannelDao_Impl(private val db: RoomDatabase) : ChannelDao {
    /**
     * Columns are read by name in the ChannelEntity constructor order. hasArchive is stored as an
     * integer, and any non-zero value maps to true.
     */
    private fun row(c: Cursor) = ChannelEntity(
        c.int("id"), c.str("name"), c.strOrNull("iconUrl"), c.str("streamUrl"), c.int("sortOrder"),
        c.strOrNull("categoryId"), c.strOrNull("epgChannelId"), c.int("hasArchive") != 0, c.int("archiveDurationHours")
    )

    /**
     * Ordering by sortOrder returns the channels in playlist order.
     */
    override suspend fun getAll() = db.queryRows("SELECT * FROM channels ORDER BY sortOrder", row = ::row)
    override suspend fun getById(id: Int) = db.queryRows("SELECT * FROM channels WHERE id = ?", id, row = ::row).firstOrNull()
    /**
     * Same lookup as getById. A missing id gives null.
     */
    override suspend fun getChannelById(id: Int) = getById(id)
    /**
     * OR REPLACE means a channel whose id already exists overwrites the stored row instead of
     * failing. Importing the same list twice therefore leaves one row per id.
     */
    override suspend fun insertAll(items: List<ChannelEntity>) = db.writeRows(
        "INSERT OR REPLACE INTO `channels` (`id`,`name`,`iconUrl`,`streamUrl`,`sortOrder`,`categoryId`,`epgChannelId`,`hasArchive`,`archiveDurationHours`) VALUES (?,?,?,?,?,?,?,?,?)",
        items
    ) { arrayOf(it.id, it.name, it.iconUrl, it.streamUrl, it.sortOrder, it.categoryId, it.epgChannelId, it.hasArchive, it.archiveDurationHours) }
    override suspend fun clearAll() = db.writeRows("DELETE FROM channels", listOf(Unit)) { emptyArray() }
}

class CategoryDao_Impl(private val db: RoomDatabase) : CategoryDao {
    private fun row(c: Cursor) = CategoryEntity(c.str("id"), c.str("name"), c.str("type"))

    /**
     * There is no ORDER BY, so categories come back in whatever order SQLite returns them.
     */
    override suspend fun getAll() = db.queryRows("SELECT * FROM categories", row = ::row)
    override suspend fun getByType(type: String) = db.queryRows("SELECT * FROM categories WHERE type = ?", type, row = ::row)
    override suspend fun insertAll(items: List<CategoryEntity>) =
        db.writeRows("INSERT OR REPLACE INTO `categories` (`id`,`name`,`type`) VALUES (?,?,?)", items) { arrayOf(it.id, it.name, it.type) }
    override suspend fun clearAll() = db.writeRows("DELETE FROM categories", listOf(Unit)) { emptyArray() }
}

class VodDao_Impl(private val db: RoomDatabase) : VodDao {
    private fun row(c: Cursor) = VodEntity(
        c.int("id"), c.str("name"), c.str("categoryId"), c.int("sortOrder"), c.str("streamExtension"), c.strOrNull("poster")
    )

    override suspend fun getAll() = db.queryRows("SELECT * FROM vod ORDER BY sortOrder", row = ::row)
    /**
     * Filters to one category and keeps the playlist order through sortOrder.
     */
    override suspend fun getByCategory(categoryId: String) =
        db.queryRows("SELECT * FROM vod WHERE categoryId = ? ORDER BY sortOrder", categoryId, row = ::row)
    override suspend fun insertAll(items: List<VodEntity>) = db.writeRows(
        "INSERT OR REPLACE INTO `vod` (`id`,`name`,`categoryId`,`sortOrder`,`streamExtension`,`poster`) VALUES (?,?,?,?,?,?)", items
    ) { arrayOf(it.id, it.name, it.categoryId, it.sortOrder, it.streamExtension, it.poster) }
    override suspend fun clearAll() = db.writeRows("DELETE FROM vod", listOf(Unit)) { emptyArray() }
    /**
     * vodId is the primary key and OR REPLACE is used, so there is at most one progress row per
     * item. Saving again overwrites the position.
     */
    override suspend fun insertProgress(progress: VodProgressEntity) = db.writeRows(
        "INSERT OR REPLACE INTO `vod_progress` (`vodId`,`positionMs`,`updatedAt`) VALUES (?,?,?)", listOf(progress)
    ) { arrayOf(it.vodId, it.positionMs, it.updatedAt) }
    /**
     * At most one row can match because vodId is the key. No saved progress gives null.
     */
    override suspend fun getProgress(vodId: Int) = db.queryRows("SELECT * FROM vod_progress WHERE vodId = ?", vodId) {
        VodProgressEntity(it.int("vodId"), it.long("positionMs"), it.long("updatedAt"))
    }.firstOrNull()
}

class SeriesDao_Impl(private val db: RoomDatabase) : SeriesDao {
    private fun row(c: Cursor) = SeriesEntity(c.int("id"), c.str("name"), c.str("categoryId"), c.strOrNull("cover"))

    /**
     * Like the category list, series are returned unordered.
     */
    override suspend fun getAll() = db.queryRows("SELECT * FROM series", row = ::row)
    override suspend fun getByCategory(categoryId: String) =
        db.queryRows("SELECT * FROM series WHERE categoryId = ?", categoryId, row = ::row)
    override suspend fun insertAll(items: List<SeriesEntity>) = db.writeRows(
        "INSERT OR REPLACE INTO `series` (`id`,`name`,`categoryId`,`cover`) VALUES (?,?,?,?)", items
    ) { arrayOf(it.id, it.name, it.categoryId, it.cover) }
    override suspend fun clearAll() = db.writeRows("DELETE FROM series", listOf(Unit)) { emptyArray() }
}

class EpgDao_Impl(private val db: RoomDatabase) : EpgDao {
    private fun row(c: Cursor) = EpgEntity(
        c.str("channelId"), c.str("title"), c.str("description"), c.strOrNull("iconUrl"), c.long("start"), c.long("end"), c.long("id")
    )

    /**
     * Appends the condition to a full-row select and returns the first match or null. Callers put
     * ORDER BY and LIMIT inside the where text.
     */
    private suspend fun one(where: String, vararg args: Any?) =
        db.queryRows("SELECT * FROM epg WHERE $where", *args, row = ::row).firstOrNull()

    /**
     * Finds the programme running at time: started at or before it and ending after it. If
     * programmes overlap, the latest start wins. For 10:00–11:00 and 10:30–11:30 at 10:45, the
     * 10:30 one is returned. `end` is quoted because END is an SQL keyword.
     */
    override suspend fun getCurrent(channelId: String, time: Long) =
        one("channelId = ? AND start <= ? AND `end` > ? ORDER BY start DESC LIMIT 1", channelId, time, time)
    /**
     * Uses a strict start > time, so a programme starting exactly at time counts as current, not
     * next.
     */
    override suspend fun getNext(channelId: String, time: Long) =
        one("channelId = ? AND start > ? ORDER BY start LIMIT 1", channelId, time)
    /**
     * The SQL has one placeholder per channel id, so the ids are bound first and time twice after
     * them. The result holds rows for all channels mixed together, ordered by start.
     */
    override suspend fun getCurrentForChannels(channelIds: List<String>, time: Long) = db.queryRows(
        "SELECT * FROM epg WHERE channelId IN (${placeholders(channelIds.size)}) AND start <= ? AND `end` > ? ORDER BY start",
        *channelIds.toTypedArray(), time, time, row = ::row
    )
    /**
     * This is an overlap test, so programmes only partly inside the range are included. For
     * 12:00–13:00, 11:30–12:15 is returned and 13:00–14:00 is not.
     */
    override suspend fun getRange(channelId: String, from: Long, to: Long) = db.queryRows(
        "SELECT * FROM epg WHERE channelId = ? AND `end` > ? AND start < ? ORDER BY start", channelId, from, to, row = ::row
    )
    override suspend fun getEventAt(channelId: String, time: Long) = getCurrent(channelId, time)
    override suspend fun getCurrentEvent(channelId: String, time: Long) = getCurrent(channelId, time)
    override suspend fun getEventsForChannelSorted(channelId: String) =
        db.queryRows("SELECT * FROM epg WHERE channelId = ? ORDER BY start", channelId, row = ::row)
    /**
     * Uses end > time rather than start, so the programme running now comes first, followed by
     * later ones.
     */
    override suspend fun getCurrentAndFuture(channelId: String, time: Long) =
        db.queryRows("SELECT * FROM epg WHERE channelId = ? AND `end` > ? ORDER BY start", channelId, time, row = ::row)
    override suspend fun getWindow(channelIds: List<String>, from: Long, to: Long) = db.queryRows(
        "SELECT * FROM epg WHERE channelId IN (${placeholders(channelIds.size)}) AND `end` > ? AND start < ? ORDER BY start",
        *channelIds.toTypedArray(), from, to, row = ::row
    )
    /**
     * Requires one programme that covers the whole span, inclusive at both ends. If several do,
     * the latest start is taken.
     */
    override suspend fun findCatchupEvent(channelId: String, from: Long, to: Long) =
        one("channelId = ? AND start <= ? AND `end` >= ? ORDER BY start DESC LIMIT 1", channelId, from, to)
    override suspend fun insertAll(items: List<EpgEntity>) = db.writeRows(
        "INSERT INTO `epg` (`channelId`,`title`,`description`,`iconUrl`,`start`,`end`) VALUES (?,?,?,?,?,?)", items
    ) { arrayOf(it.channelId, it.title, it.description, it.iconUrl, it.start, it.end) }
    override suspend fun clearAll() = db.writeRows("DELETE FROM epg", listOf(Unit)) { emptyArray() }
    /**
     * Deletes programmes that ended strictly before cutoff. The one-element list carries the
     * cutoff as the single bind value.
     */
    override suspend fun deleteOlderThan(cutoff: Long) = db.writeRows("DELETE FROM epg WHERE `end` < ?", listOf(cutoff)) { arrayOf(it) }
    /**
     * Uses the same overlap condition as getWindow, so it removes exactly the rows getWindow
     * returns for the same arguments. The ids and then from and to are bound in one execution.
     */
    override suspend fun deleteOverlappingWindows(channelIds: List<String>, from: Long, to: Long) = db.writeRows(
        "DELETE FROM epg WHERE channelId IN (${placeholders(channelIds.size)}) AND `end` > ? AND start < ?", listOf(Unit)
    ) { arrayOf(*channelIds.toTypedArray(), from, to) }
}
