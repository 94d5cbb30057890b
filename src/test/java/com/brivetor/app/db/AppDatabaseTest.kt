/*
 * Runs the DAOs of AppDatabase against an in-memory Room database; JUnit builds a new test
 * instance for each test, so every test starts empty. Main-thread queries are allowed so the
 * suspend calls can run under runBlocking on the test thread. The tests cover inserts that replace
 * rows with the same id, the ordering of reads, category and type filters, VOD progress, the EPG
 * time queries and deletions, and clearAllTables. The database is closed after each test.
 */
package com.brivetor.app.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After fun close() = db.close()

    private fun channel(id: Int, order: Int, epg: String?) =
        ChannelEntity(id, "Ch $id", null, "http://h/live/$id.ts", order, "1", epg, id % 2 == 0, 48)

    @Test fun channelsAndCategoriesStoreReadAndClear() = runBlocking {
        db.channelDao().insertAll(listOf(channel(7, 1, "seven"), channel(3, 0, null)))
        // Inserting id 7 again replaces the earlier row rather than adding a second one, as both
        // the id list and getById below show.
        db.channelDao().insertAll(listOf(channel(7, 2, "seven.new")))
        // Ids come back in ascending order, 3 then 7, although 7 was inserted first.
        assertEquals(listOf(3, 7), db.channelDao().getAll().map { it.id })
        assertEquals(channel(7, 2, "seven.new"), db.channelDao().getById(7))
        db.categoryDao().insertAll(listOf(CategoryEntity("1", "News", "live"), CategoryEntity("vod:1", "Films", "vod")))
        assertEquals(listOf("Films"), db.categoryDao().getByType("vod").map { it.name })
        db.clearAllTables()
        assertEquals(0, db.channelDao().getAll().size)
    }

    @Test fun vodSeriesAndProgress() = runBlocking {
        db.vodDao().insertAll(listOf(VodEntity(5, "B", "vod:2", 1, "mkv", null), VodEntity(4, "A", "vod:1", 0, "mp4", "p.png")))
        db.seriesDao().insertAll(listOf(SeriesEntity(9, "S", "series:1", "c.png")))
        assertEquals(listOf("B"), db.vodDao().getByCategory("vod:2").map { it.name })
        assertEquals(listOf(4, 5), db.vodDao().getAll().map { it.id })
        assertEquals("c.png", db.seriesDao().getByCategory("series:1").single().cover)
        assertNull(db.vodDao().getProgress(5))
        db.vodDao().insertProgress(VodProgressEntity(5, 1_000, 1))
        // A second progress row for id 5 replaces the first: getProgress returns 61,000 ms, not
        // 1,000.
        db.vodDao().insertProgress(VodProgressEntity(5, 61_000, 2))
        assertEquals(61_000L, db.vodDao().getProgress(5)?.positionMs)
    }

    @Test fun epgQueriesByTime() = runBlocking {
        val dao = db.epgDao()
        fun e(ch: String, t: String, s: Long, end: Long) = EpgEntity(ch, t, "", null, s, end)
        // Channel a has three back-to-back slots, 0 to 100, 100 to 200 and 200 to 300; channel b
        // has one slot, 50 to 150, overlapping the first two of them.
        dao.insertAll(listOf(e("a", "A1", 0, 100), e("a", "A2", 100, 200), e("a", "A3", 200, 300), e("b", "B1", 50, 150)))
        // At 100, A1 ends and A2 begins, and getCurrent picks A2, so a start is included in an
        // event and its end is not.
        assertEquals("A2", dao.getCurrent("a", 100)?.title)
        assertEquals("A3", dao.getNext("a", 150)?.title)
        assertEquals(setOf("A2", "B1"), dao.getCurrentForChannels(listOf("a", "b"), 120).map { it.title }.toSet())
        assertEquals(listOf("A2", "A3"), dao.getCurrentAndFuture("a", 150).map { it.title })
        // The window from 60 to 120 catches every event that overlaps it, ordered by start: A1 at
        // 0, B1 at 50, A2 at 100.
        assertEquals(listOf("A1", "B1", "A2"), dao.getWindow(listOf("a", "b"), 60, 120).map { it.title })
        assertEquals("A1", dao.findCatchupEvent("a", 0, 100)?.title)
        // Deleting a's events that overlap 150 to 250 removes A2 and A3, and leaves A1, which ends
        // at 100.
        dao.deleteOverlappingWindows(listOf("a"), 150, 250)
        assertEquals(listOf("A1"), dao.getEventsForChannelSorted("a").map { it.title })
        // Deletion goes by end time: A1, ending at 100, is removed, while B1 starts at 50 but ends
        // at 150 and so stays.
        dao.deleteOlderThan(120)
        assertEquals(listOf("B1"), dao.getRange("b", 0, 1000).map { it.title })
        assertEquals(0, dao.getRange("a", 0, 1000).size)
    }
}
