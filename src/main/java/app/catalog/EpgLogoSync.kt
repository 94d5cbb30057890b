/*
 * Copies guide icon URLs onto a playlist's channels whose logo was not set by hand. It first pages
 * through every guide entry that has an icon and builds two lookups: one keyed by lowercased guide
 * id, and one keyed by the name match key, which also carries an optional channel number. It then
 * reads the playlist's channels and resolves each one by guide id or, failing that, by name.
 * Channel ids are grouped by URL and written in batches. Read failures turn into empty lists, so a
 * broken query ends with low or zero counts rather than an exception.
 */
package app.catalog

import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import com.brivetor.app.data.local.entity.EpgChannelEntity
import dao.ChannelLogoRow
import dao.ChannelLogoUpdate
import dao.ChannelQueryCallable
import dao.EpgChannelQueryCallable
import java.util.Locale
import sync.LogoSyncResult
import util.ChannelNames
import util.IconUrls

internal class EpgLogoSync(
    private val repository: EpgSyncManager,
    private val playlistId: Long,
    private val sourceFilter: String?
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): LogoSyncResult {
        // Keys are lowercased guide ids, so a later entry with the same id overwrites an earlier
        // one.
        val epgIdIcons = HashMap<String, String>(8_192)
        // Holds the first entry seen per match key (putIfAbsent), paired with a number taken from
        // the id or else from the name; that number may be null.
        val namedIcons = HashMap<String, Pair<String, String?>>(8_192)
        var scanned = 0
        // Offset paging relies on ORDER BY id for stable pages, e.g. 9000 rows read as 4000, 4000,
        // 1000, then an empty page ends the loop; a failed query also ends it, keeping what was
        // read so far.
        while (true) {
            // Guide entries with an icon, read in pages of 4000
            val page = runCatching {
                val dao = repository.epgChannelDao
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM epg_channels WHERE iconUrl IS NOT NULL AND iconUrl != '' ORDER BY id ASC LIMIT ? OFFSET ?",
                    2
                )
                query.bindLong(1, 4000)
                query.bindLong(2, scanned.toLong())
                val signal = DBUtil.createCancellationSignal()
                CoroutinesRoom.execute(dao.db, false, signal, EpgChannelQueryCallable(dao, query, 5)) as List<EpgChannelEntity>
            }.getOrElse { emptyList() }
            if (page.isEmpty()) break
            scanned += page.size
            for (existing in page) {
                // The source filter is applied after paging, so scanned counts every row and the
                // offset stays correct.
                if (sourceFilter != null && existing.source != sourceFilter) continue
                val icon = IconUrls.normalize(existing.iconUrl) ?: continue
                epgIdIcons[existing.id.lowercase(Locale.US)] = icon
                val number = ChannelNames.numberFromId(existing.id) ?: ChannelNames.numberFromName(existing.name)
                val name = ChannelNames.matchKey(existing.name)
                if (name != null) namedIcons.putIfAbsent(name, Pair(icon, number))
            }
        }
        // With nothing to match against, the channel read is skipped and both counts are zero.
        if (epgIdIcons.isEmpty() && namedIcons.isEmpty()) return LogoSyncResult(0, 0)
        val channels = runCatching {
            val dao = repository.channelDao
            val query = RoomSQLiteQuery.acquire(
                "SELECT id, epgChannelId, name FROM channels WHERE playlistId = ? AND logoManual = 0",
                1
            )
            query.bindLong(1, playlistId)
            val signal = DBUtil.createCancellationSignal()
            CoroutinesRoom.execute(dao.db, false, signal, ChannelQueryCallable(dao, query, 19)) as List<ChannelLogoRow>
        }.getOrElse { emptyList() }
        val urlsByChannelId = HashMap<String, MutableList<Long>>()
        channels@ for (channel in channels) {
            // A guide-id match always wins; the name lookup runs only when the channel has no
            // guide id or that id has no icon.
            val url = channel.epgChannelId?.let { epgIdIcons[it.lowercase(Locale.US)] }
                ?: run {
                    // Fall back to a guide entry of the same name, unless both carry different numbers
                    val name = channel.name
                    val key = ChannelNames.matchKey(name)
                    val match = key?.let { namedIcons[it] }
                    if (match == null) continue@channels
                    val number = match.second
                    val channelNumber = ChannelNames.numberFromName(name)
                    // A guide number 1 against channel number 2 skips the channel, while a missing
                    // number on either side accepts the name match.
                    if (number != null && channelNumber != null && number != channelNumber) continue@channels
                    match.first
                }
            // Grouping by URL lets each update write one icon to many channel ids.
            urlsByChannelId.getOrPut(url) { ArrayList(1) }.add(channel.id)
        }

        // Sums channel counts per host label and keeps the top three, only for the log line below.
        val hosts = urlsByChannelId.entries
            .groupBy({ repository.hostLabel(it.key) }, { it.value.size })
            .mapValues { it.value.sum() }
            .entries
            .sortedByDescending { it.value }
            .take(3)
            .joinToString { "${it.key} (${it.value})" }
        Log.i("EpgSync", "guide logo hosts: $hosts, e.g. ${urlsByChannelId.keys.firstOrNull()}")
        var logoed = 0
        for ((icon, ids) in urlsByChannelId) {
            for (batch in ids.chunked(500)) {
                // A failed batch is not counted and does not stop the remaining batches or URLs.
                val applied = runCatching {
                    val dao = repository.channelDao
                    CoroutinesRoom.execute(dao.db, true, ChannelLogoUpdate(dao, batch, icon, playlistId, 1))
                }
                if (applied.isSuccess) logoed += batch.size
            }
        }
        Log.i(
            "EpgSync",
            "guide logos [${sourceFilter ?: "every guide"}]: $logoed of ${channels.size} channels" +
                " took one, from ${namedIcons.size} named guide entries"
        )
        // Reports channels updated against channels read, not against guide entries.
        return LogoSyncResult(logoed, channels.size)
    }

}
