package app.data.query

import androidx.room.Dao
import androidx.room.Query

@Dao
interface EpgChannelDao {
    /**
     * Paginated channel list, channels with EPG listings first, then by name.
     * - LIMIT 150: one page of channels
     * - EXISTS subquery: checks if channel has EPG listings (hasListings = 0 or 1)
     */
    @Query("""
        SELECT c.id, c.name, c.iconUrl, c.source,
               EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings
        FROM epg_channels c
        ORDER BY hasListings DESC, c.name ASC
        LIMIT 150 OFFSET :offset
    """)
    /**
     * offset counts rows, not pages: with 150 rows per page, offset 300 returns the third page.
     */
    suspend fun getChannelsPage(offset: Int): List<EpgChannelItem>

    /**
     * Paginated channel list filtered to a specific source.
     */
    @Query("""
        SELECT c.id, c.name, c.iconUrl, c.source,
               EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings
        FROM epg_channels c
        WHERE c.source = :source
        ORDER BY hasListings DESC, c.name ASC
        LIMIT 150 OFFSET :offset
    """)
    /**
     * Channels with a null source never match here.
     */
    suspend fun getChannelsPageBySource(source: String, offset: Int): List<EpgChannelItem>

    /**
     * Search across all sources by name or channel ID.
     */
    @Query("""
        SELECT c.id, c.name, c.iconUrl, c.source,
               EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings
        FROM epg_channels c
        WHERE c.name LIKE '%' || :query || '%'
           OR c.id LIKE '%' || :query || '%'
        ORDER BY hasListings DESC, c.name ASC
        LIMIT 150 OFFSET :offset
    """)
    /**
     * An empty query matches every channel, and % or _ inside query act as LIKE wildcards. SQLite
     * LIKE ignores case for ASCII letters.
     */
    suspend fun searchChannelsPage(query: String, offset: Int): List<EpgChannelItem>

    /** Search within one source. */
    @Query("""
        SELECT c.id, c.name, c.iconUrl, c.source,
               EXISTS(SELECT 1 FROM epg_programs p WHERE p.channelId = c.id) AS hasListings
        FROM epg_channels c
        WHERE c.source = :source
          AND (c.name LIKE '%' || :query || '%'
               OR c.id LIKE '%' || :query || '%')
        ORDER BY hasListings DESC, c.name ASC
        LIMIT 150 OFFSET :offset
    """)
    /**
     * The parentheses keep the source filter applied to both name and id matches; without them an
     * id match from any source would pass.
     */
    suspend fun searchChannelsPageBySource(source: String, query: String, offset: Int): List<EpgChannelItem>

    /** All distinct non-null source names, sorted. */
    @Query("SELECT DISTINCT source FROM epg_channels WHERE source IS NOT NULL ORDER BY source ASC")
    suspend fun getDistinctSources(): List<String>
}

/**
 * Minimal channel projection returned by all channel list queries.
 * hasListings = 0 (no EPG) or 1 (has at least one listing).
 */
data class EpgChannelItem(
    val id:          String,
    val name:        String,
    val iconUrl:     String?,
    val source:      String?,
    val hasListings: Int       // 0 = no EPG, 1 = has EPG listings
)
