/*
 * Decides whether a match status string means the match is over, and merges repeated updates of
 * the same event by id. mergeByKey folds events in list order through mergeEntries. mergeEntries
 * uses isFinished so that a finished result is not overwritten by a later status that is not
 * finished.
 */
package app.sync2

import java.util.LinkedHashMap
import java.util.Locale

public object MatchUtils {
    @JvmField
    public val separatorPattern: Regex =
        Regex("[\\s_/-]+")

    @JvmField
    public val finalPattern: Regex =
        Regex("(?:FINAL|F) (?:[1-9][0-9]*)?OT")

    @JvmField
    public val finishedStatuses: Set<String> =
        setOf<String>(
            "FT",
            "AET",
            "PEN",
            "AP",
            "FINISHED",
            "MATCH FINISHED",
            "ENDED",
            "AOT",
            "CANC",
            "CANCELLED",
            "CANCELED",
            "ABD",
            "ABANDONED",
            "POSTP",
            "POSTPONED",
            "PST",
            "AWD",
            "WO",
            "FINAL",
            "FULL TIME",
            "FULLTIME",
            "COMPLETED"
        )

    @JvmStatic
    public fun isFinished(status: String): Boolean {
        // Uppercasing in the root locale keeps the result independent of the device language.
        val trimmed: String = status.trim()
        val locale: Locale = Locale.ROOT
        val upper: String = trimmed.uppercase(locale)
        // Separators such as "_", "/" and "-" are treated as a single space
        val normalised: String = MatchUtils.separatorPattern.replace(upper, " ")
        // Example: " full-time " becomes "FULL TIME", which is in the set; "final/2ot" becomes
        // "FINAL 2OT", which is not in the set but matches the overtime pattern.
        if (MatchUtils.finishedStatuses.contains(normalised)) {
            return true
        }
        val overtimePattern: Regex = MatchUtils.finalPattern
        return overtimePattern.matches(normalised)
    }

    @JvmStatic
    public fun mergeEntries(old: SportsEvent, update: SportsEvent): SportsEvent {
        // Events with different ids are never merged; the first argument comes back unchanged.
        if (old.id != update.id) return old
        val oldStatus: String = old.status
        val newStatus: String = update.status
        // A finished match is only replaced by an update that is finished as well
        if (MatchUtils.isFinished(oldStatus) && !MatchUtils.isFinished(newStatus)) {
            return old
        }
        // Null scores in the update keep the old scores, and a blank new status keeps the old
        // status.
        val homeScore: Int? = update.homeScore ?: old.homeScore
        val awayScore: Int? = update.awayScore ?: old.awayScore
        val status: String = if (!newStatus.isBlank()) newStatus else oldStatus
        return SportsEvent.withScoreAndStatus(old, homeScore, awayScore, status)
    }

    @JvmStatic
    public fun mergeByKey(events: ArrayList<SportsEvent>): List<SportsEvent> {
        val byId: MutableMap<String, SportsEvent> = LinkedHashMap<String, SportsEvent>()
        for (event in events) {
            val existing: SportsEvent? = byId.get(event.id)
            // Each later event with the same id is merged into the accumulated one.
            val replacement: SportsEvent = if (existing == null) event else MatchUtils.mergeEntries(existing, event)
            // Putting an existing key keeps its first position, so the output follows the order in
            // which ids first appeared.
            byId.put(event.id, replacement)
        }
        val merged: Collection<SportsEvent> = byId.values
        return merged.toList()
    }
}
