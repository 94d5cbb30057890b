package app.sync2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The live and finished rules of a match, and how a later feed entry of the same match is merged in. */
class SportsEventRulesTest {
    private val kickoff = 1_000_000_000L
    private val minute = 60_000L

    private fun match(status: String, home: Int? = null, away: Int? = null) = SportsEvent(
        "7", "A vs B", "Cricket", "L", null, "A", "B", null, null, home, away, kickoff, null, null, "1", null, null,
        null, null, null, null, status, emptyList(),
    )

    @Test
    fun statusDecidesBetweenLiveAndFinished() {
        assertFalse(match("").isLive(kickoff - minute))
        assertTrue(match("Not Started").isLive(kickoff + 100 * minute))
        // No sign of play after 150 minutes: over, unless the feed says the match is running.
        assertFalse(match("Not Started").isLive(kickoff + 151 * minute))
        assertTrue(match(" ht").isLive(kickoff + 151 * minute))
        assertTrue(match("Full-Time").isFinished(kickoff + 10 * minute))
        assertTrue(match("F/2OT").isFinished(kickoff + 10 * minute))
    }

    @Test
    fun aFinishedMatchKeepsItsResultAgainstAnOlderUpdate() {
        val merged = MatchUtils.mergeByKey(arrayListOf(match("1H", 1, 0), match("", null, 1), match("FT", 2, 1), match("2H", 1, 1)))
        assertEquals(listOf(Triple(2, 1, "FT")), merged.map { Triple(it.homeScore, it.awayScore, it.status) })
        val running = MatchUtils.mergeByKey(arrayListOf(match("1H", 1, 0), match("", null, 1)))
        assertEquals(Triple(1, 1, "1H"), running.single().let { Triple(it.homeScore, it.awayScore, it.status) })
    }
}
