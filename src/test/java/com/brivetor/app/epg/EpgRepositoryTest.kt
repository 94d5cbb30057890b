/*
 * Feeds small XMLTV documents built in memory to EpgRepository.refreshFromXml and reads the stored
 * programmes back through the EPG DAO of an in-memory database. Times are whole hours, so each
 * start and stop formats exactly; the programme helper can also drop the zone offset to test
 * local-time stamps. The tests cover retention, duplicate and malformed entries, and a later feed
 * replacing only the programmes that its own time window overlaps.
 */
package com.brivetor.app.epg

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.db.AppDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repository = EpgRepository(null, db.epgDao())
    private val hour = 3_600_000L
    /**
     * Rounds down to the hour, so 10:37:12 becomes 10:00:00, and the second-precision stamps below
     * carry no lost fraction.
     */
    private val now = System.currentTimeMillis() / hour * hour

    @After fun close() = db.close()

    private fun xml(vararg programmes: String) = ("<tv>" + programmes.joinToString("") + "</tv>").byteInputStream()

    /**
     * The default pattern ends with the numeric zone offset; passing yyyyMMddHHmmss writes local
     * time with no offset.
     */
    private fun programme(channel: String, from: Long, to: Long, title: String, stamp: String = "yyyyMMddHHmmss Z") =
        SimpleDateFormat(stamp, Locale.US).let {
            """<programme channel="$channel" start="${it.format(Date(from))}" stop="${it.format(Date(to))}"><title>$title</title></programme>"""
        }

    @Test fun parsesKeepsRetentionAndDropsBrokenProgrammes() = runBlocking {
        repository.refreshFromXml(xml(
            programme("a", now - 3 * 24 * hour, now - 3 * 24 * hour + hour, "Too old"),
            programme("a", now, now + hour, "News"),
            programme("a", now, now + hour, " News "),
            programme("a", now + hour, now + 2 * hour, "Local time", stamp = "yyyyMMddHHmmss"),
            """<programme channel="a" start="soon" stop="later"><title>No date</title></programme>""",
            programme("", now, now + hour, "No channel")
        ), retentionDays = 2)
        // On this first refresh the three-day-old programme is still kept, the space-padded copy
        // of News with the same times is dropped, the stamp without an offset parses, and the
        // entries with an unparseable date or an empty channel are skipped.
        assertEquals(listOf("Too old", "News", "Local time"), db.epgDao().getEventsForChannelSorted("a").map { it.title })
        // Stored programmes older than the retention go at the next refresh.
        repository.refreshFromXml(xml(programme("b", now, now + hour, "B")), retentionDays = 2)
        // Channel b's feed does not touch channel a's window, so a keeps News and Local time; only
        // Too old is gone.
        assertEquals(listOf("News", "Local time"), db.epgDao().getEventsForChannelSorted("a").map { it.title })
    }

    @Test fun aNewFeedReplacesTheProgrammesOfItsWindowOnly() = runBlocking {
        repository.refreshFromXml(xml(programme("a", now, now + hour, "Old A"), programme("b", now, now + hour, "B")), 7)
        // New A runs from half an hour ahead to two hours ahead and overlaps Old A, so it replaces
        // it; channel b has no programmes in this feed and keeps B.
        repository.refreshFromXml(xml(programme("a", now + hour / 2, now + 2 * hour, "New A")), 7)
        assertEquals(listOf("New A"), db.epgDao().getEventsForChannelSorted("a").map { it.title })
        assertEquals(listOf("B"), db.epgDao().getEventsForChannelSorted("b").map { it.title })
    }
}
