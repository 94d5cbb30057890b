/*
 * Pages through guide channels 150 rows at a time. Channels with at least one programme come
 * first, then the rest by name, optionally filtered by source and by a text match on name or id.
 * Another read lists the distinct sources. Every read goes through run, whose kind must match the
 * columns its SELECT returns.
 */
package app.data.query

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.brivetor.app.data.local.IptvDatabase_Impl

/**
 * Room implementation of EpgChannelDao. Each read binds its arguments in the order of the
 * placeholders, runs through EpgChannelQueryCallable, which maps the rows, and releases the query.
 */
class EpgChannelDao_Impl(database: IptvDatabase_Impl) : EpgChannelDao {
    @JvmField val __db: IptvDatabase_Impl = database
    @JvmField val __insertAdapterOfEpgChannelEntity = EntityInsertAdapter(database, 5)

    /**
     * args.size sets the placeholder count, so the arguments must match the ? marks one for one.
     * Each argument must be a String or an Int, and any other type fails the cast.
     */
    private suspend fun run(sql: String, kind: Int, vararg args: Any): Any? {
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        // Placeholders are numbered from 1, hence index + 1.
        args.forEachIndexed { index, arg ->
            if (arg is String) query.bindString(index + 1, arg) else query.bindLong(index + 1, (arg as Int).toLong())
        }
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), EpgChannelQueryCallable(this, query, kind))
    }

    /**
     * The offset counts rows, not pages: offset 300 returns rows 301 to 450 of the ordering.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getChannelsPage(offset: Int): List<EpgChannelItem> = run(
        "SELECT c.id, c.name, c.iconUrl, c.source, EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings " +
            "FROM epg_channels c ORDER BY hasListings DESC, c.name ASC LIMIT 150 OFFSET ?", 0, offset) as List<EpgChannelItem>

    @Suppress("UNCHECKED_CAST")
    override suspend fun getChannelsPageBySource(source: String, offset: Int): List<EpgChannelItem> = run(
        "SELECT c.id, c.name, c.iconUrl, c.source, EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings " +
            "FROM epg_channels c WHERE c.source = ? ORDER BY hasListings DESC, c.name ASC LIMIT 150 OFFSET ?", 1, source, offset) as List<EpgChannelItem>

    /**
     * query is bound twice because it fills both LIKE patterns. SQLite's LIKE ignores ASCII case,
     * so news matches World News, and a % or _ inside query acts as a wildcard.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun searchChannelsPage(query: String, offset: Int): List<EpgChannelItem> = run(
        "SELECT c.id, c.name, c.iconUrl, c.source, EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings " +
            "FROM epg_channels c WHERE c.name LIKE '%' || ? || '%' OR c.id LIKE '%' || ? || '%' " +
            "ORDER BY hasListings DESC, c.name ASC LIMIT 150 OFFSET ?", 3, query, query, offset) as List<EpgChannelItem>

    @Suppress("UNCHECKED_CAST")
    override suspend fun searchChannelsPageBySource(source: String, query: String, offset: Int): List<EpgChannelItem> = run(
        "SELECT c.id, c.name, c.iconUrl, c.source, EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings " +
            "FROM epg_channels c WHERE c.source = ? AND (c.name LIKE '%' || ? || '%' OR c.id LIKE '%' || ? || '%') " +
            "ORDER BY hasListings DESC, c.name ASC LIMIT 150 OFFSET ?", 4, source, query, query, offset) as List<EpgChannelItem>

    /**
     * Channels without a source are left out, and an empty table gives an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDistinctSources(): List<String> =
        run("SELECT DISTINCT source FROM epg_channels WHERE source IS NOT NULL ORDER BY source ASC", 2) as List<String>
}
