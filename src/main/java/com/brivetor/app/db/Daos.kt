/*
 * Declares the Room queries over the six tables. Loads use REPLACE inserts, so a row with an
 * existing primary key overwrites the old one, while clearAll removes everything. EPG queries
 * treat a programme as covering start up to but not including end. They rely on the epg index on
 * channelId and start. `end` is quoted throughout because END is an SQL keyword.
 */
package com.brivetor.app.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChannelDao {
    /**
     * Ordered by sortOrder, so the list keeps the order stored at load time rather than id order.
     */
    @Query("SELECT * FROM channels ORDER BY sortOrder")
    suspend fun getAll(): List<ChannelEntity>

    /**
     * Returns null when no channel has this id.
     */
    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun getById(id: Int): ChannelEntity?

    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun getChannelById(id: Int): ChannelEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<ChannelEntity>)

    /**
     * The six clearAll methods empty their tables one at a time, each as its own statement.
     */
    @Query("DELETE FROM channels")
    suspend fun clearAll()
}

@Dao
interface CategoryDao {
    /**
     * Unordered, so the order of rows is whatever SQLite returns.
     */
    @Query("SELECT * FROM categories")
    suspend fun getAll(): List<CategoryEntity>

    /**
     * Matches type exactly, so the case of the stored text must agree.
     */
    @Query("SELECT * FROM categories WHERE type = :type")
    suspend fun getByType(type: String): List<CategoryEntity>

    /**
     * Categories are keyed by their text id, so a second load with the same id replaces the name
     * and type.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<CategoryEntity>)

    @Query("DELETE FROM categories")
    suspend fun clearAll()
}

@Dao
interface VodDao {
    @Query("SELECT * FROM vod ORDER BY sortOrder")
    suspend fun getAll(): List<VodEntity>

    /**
     * Matches one category exactly and keeps sortOrder within it.
     */
    @Query("SELECT * FROM vod WHERE categoryId = :categoryId ORDER BY sortOrder")
    suspend fun getByCategory(categoryId: String): List<VodEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<VodEntity>)

    @Query("DELETE FROM vod")
    suspend fun clearAll()

    /**
     * vod_progress is keyed by vodId, so each save replaces the previous position and a vod has at
     * most one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProgress(progress: VodProgressEntity)

    /**
     * Returns null for a vod that was never saved.
     */
    @Query("SELECT * FROM vod_progress WHERE vodId = :vodId")
    suspend fun getProgress(vodId: Int): VodProgressEntity?
}

@Dao
interface SeriesDao {
    /**
     * Series have no sortOrder column, so this and getByCategory return rows in no set order.
     */
    @Query("SELECT * FROM series")
    suspend fun getAll(): List<SeriesEntity>

    @Query("SELECT * FROM series WHERE categoryId = :categoryId")
    suspend fun getByCategory(categoryId: String): List<SeriesEntity>

    /**
     * Rows with an existing id are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<SeriesEntity>)

    @Query("DELETE FROM series")
    suspend fun clearAll()
}

@Dao
interface EpgDao {
    /**
     * Half-open match: a programme running from 10:00 to 11:00 covers 10:59 but not 11:00. When
     * programmes overlap, for example 10:00 to 11:00 and 10:30 to 11:30, the time 10:45 returns
     * the later-starting 10:30 one.
     */
    @Query("SELECT * FROM epg WHERE channelId = :channelId AND start <= :time AND `end` > :time ORDER BY start DESC LIMIT 1")
    suspend fun getCurrent(channelId: String, time: Long): EpgEntity?

    @Query("SELECT * FROM epg WHERE channelId = :channelId AND start > :time ORDER BY start LIMIT 1")
    suspend fun getNext(channelId: String, time: Long): EpgEntity?

    @Query("SELECT * FROM epg WHERE channelId IN (:channelIds) AND start <= :time AND `end` > :time ORDER BY start")
    suspend fun getCurrentForChannels(channelIds: List<String>, time: Long): List<EpgEntity>

    /**
     * Overlap test: a programme from 09:00 to 10:00 is left out for from = 10:00, because its end
     * is not after from.
     */
    @Query("SELECT * FROM epg WHERE channelId = :channelId AND `end` > :from AND start < :to ORDER BY start")
    suspend fun getRange(channelId: String, from: Long, to: Long): List<EpgEntity>

    /**
     * Uses the same half-open test as getCurrent, so a time equal to a programme's end falls to
     * the next programme.
     */
    @Query("SELECT * FROM epg WHERE channelId = :channelId AND start <= :time AND `end` > :time ORDER BY start DESC LIMIT 1")
    suspend fun getEventAt(channelId: String, time: Long): EpgEntity?

    @Query("SELECT * FROM epg WHERE channelId = :channelId AND start <= :time AND `end` > :time ORDER BY start DESC LIMIT 1")
    suspend fun getCurrentEvent(channelId: String, time: Long): EpgEntity?

    @Query("SELECT * FROM epg WHERE channelId = :channelId ORDER BY start")
    suspend fun getEventsForChannelSorted(channelId: String): List<EpgEntity>

    /**
     * Includes the programme still running at time, since only its end must be later.
     */
    @Query("SELECT * FROM epg WHERE channelId = :channelId AND `end` > :time ORDER BY start")
    suspend fun getCurrentAndFuture(channelId: String, time: Long): List<EpgEntity>

    /**
     * Uses the same overlap test as getRange over many channels. deleteOverlappingWindows removes
     * exactly the rows this returns for the same arguments.
     */
    @Query("SELECT * FROM epg WHERE channelId IN (:channelIds) AND `end` > :from AND start < :to ORDER BY start")
    suspend fun getWindow(channelIds: List<String>, from: Long, to: Long): List<EpgEntity>

    /** The programme that covers the whole span from..to (both ends included). */
    @Query("SELECT * FROM epg WHERE channelId = :channelId AND start <= :from AND `end` >= :to ORDER BY start DESC LIMIT 1")
    suspend fun findCatchupEvent(channelId: String, from: Long, to: Long): EpgEntity?

    @Insert
    suspend fun insertAll(items: List<EpgEntity>)

    /**
     * Removes every programme of every channel.
     */
    @Query("DELETE FROM epg")
    suspend fun clearAll()

    /**
     * Strict comparison: a programme ending exactly at cutoff is kept.
     */
    @Query("DELETE FROM epg WHERE `end` < :cutoff")
    suspend fun deleteOlderThan(cutoff: Long)

    /**
     * Uses the same condition as getWindow, so clearing a window before inserting its new
     * programmes leaves no old rows of that window behind.
     */
    @Query("DELETE FROM epg WHERE channelId IN (:channelIds) AND `end` > :from AND start < :to")
    suspend fun deleteOverlappingWindows(channelIds: List<String>, from: Long, to: Long)
}
