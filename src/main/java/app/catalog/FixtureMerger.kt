/*
 * Collapses fixture updates into one entry per id. mergeFixtures keys them by id in first-seen
 * order and hands each later update to mergeFixture. mergeFixture uses isFinalStatus to keep a
 * closed fixture from being reopened.
 */
package app.catalog

import java.util.LinkedHashMap

/** Merging of fixture updates that share an id. */
object FixtureMerger {
    /**
     * Whether [status] denotes a finished, cancelled or otherwise closed fixture.
     * The status is trimmed, upper-cased and its separators collapsed to single spaces first.
     */
    fun isFinalStatus(status: String): Boolean {
        // Normalising makes spellings compare equal, e.g. " full_time" and "Full-Time" both become
        // "FULL TIME", and "ft" becomes "FT".
        val upper =
            status
                .trim()
                .uppercase()
                .replace(Regex("[\\s_/-]+"), " ")

        val fixedFinalSet =
            setOf(
                "FT", "AET", "PEN", "AP", "FINISHED", "MATCH FINISHED", "ENDED",
                "AOT",
                "CANC", "CANCELLED", "CANCELED", "ABD", "ABANDONED",
                "POSTP", "POSTPONED", "PST", "AWD", "WO",
                "FINAL", "FULL TIME", "FULLTIME", "COMPLETED",
            )

        // Final after overtime, e.g. "FINAL OT" or "F 2OT".
        val isOvertimeFinal = Regex("(?:FINAL|F) (?:[1-9][0-9]*)?OT").containsMatchIn(upper)

        // containsMatchIn matches anywhere in the string, so "final/2ot" (normalised to "FINAL
        // 2OT") and "F OT" both count as final.
        return upper in fixedFinalSet || isOvertimeFinal
    }

    /**
     * Fold [fixture] into [old]: missing scores and a blank status fall back to [old]'s.
     */
    fun mergeFixture(
        old: StreamLoader,
        fixture: StreamLoader,
    ): StreamLoader =
        when {
            // An update for another fixture is ignored.
            old.id != fixture.id -> {
                old
            }

            // A finished fixture is not reopened by a non-final update.
            isFinalStatus(old.status) && !isFinalStatus(fixture.status) -> {
                old
            }
            else -> {
                // Worked example: old 2–1 "LIVE" with update home 3, away null and status ""
                // yields 3–1 "LIVE". An old final fixture still merges when the update is final
                // too.
                old.copy(
                    homeScore = fixture.homeScore ?: old.homeScore,
                    awayScore = fixture.awayScore ?: old.awayScore,
                    status = fixture.status.ifBlank { old.status },
                )
            }
        }

    /**
     * Merge updates sharing an id into one entry each, in first-seen order.
     */
    fun mergeFixtures(fixtures: ArrayList<StreamLoader>): List<StreamLoader> {
        // LinkedHashMap keeps first-seen order, and a later update for the same id replaces the
        // value without moving its key. Empty input gives an empty list.
        val merged = LinkedHashMap<String, StreamLoader>()
        for (fixture in fixtures) {
            val existing = merged[fixture.id]
            // Updates for one id fold left to right, each merged into the running result.
            merged[fixture.id] = if (existing == null) fixture else mergeFixture(existing, fixture)
        }
        return merged.values.toList()
    }
}
