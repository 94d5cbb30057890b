/*
 * Holds one scheduled sports match with its teams, scores, artwork and the channels carrying it,
 * and decides from a clock value whether it has started, is live or is over. The finish test
 * combines a per-sport expected duration, a MatchUtils check of the raw status text and a shorter
 * cutoff for events whose feed status does not look live. withScoreAndStatus builds an updated
 * copy when fresh scores arrive.
 */
package app.sync2

import com.brivetor.app.data.local.entity.ChannelEntity

/**
 * timeKnown defaults to true and is carried unchanged by withScoreAndStatus.
 */
data class SportsEvent(
    val id: String,
    val name: String,
    val sport: String,
    val league: String,
    val leagueBadgeUrl: String?,
    val homeTeam: String,
    val awayTeam: String,
    val homeBadgeUrl: String?,
    val awayBadgeUrl: String?,
    val homeScore: Int?,
    val awayScore: Int?,
    val startMillis: Long,
    val country: String?,
    val thumbUrl: String?,
    val leagueId: String?,
    val homeTeamId: String?,
    val awayTeamId: String?,
    val venue: String?,
    val bannerUrl: String?,
    val posterUrl: String?,
    val squareUrl: String?,
    val status: String,
    val channels: List<ChannelEntity>,
    val timeKnown: Boolean = true
) {
    /**
     * Sport names match exactly and case-sensitively; Soccer gives 150 × 60,000 = 9,000,000 ms,
     * and any unlisted sport gets 240 minutes.
     */
    val durationMillis: Long
        get() = when (sport) {
            "Soccer" -> 150 * 60_000L
            "American Football" -> 270 * 60_000L
            "Basketball" -> 180 * 60_000L
            "Ice Hockey" -> 210 * 60_000L
            "Baseball" -> 270 * 60_000L
            "Rugby" -> 210 * 60_000L
            "Cricket" -> 360 * 60_000L
            "Tennis" -> 270 * 60_000L
            "Golf" -> 360 * 60_000L
            "Motorsport" -> 360 * 60_000L
            "Volleyball" -> 180 * 60_000L
            "Handball" -> 180 * 60_000L
            else -> 240 * 60_000L
        }

    fun hasStarted(now: Long): Boolean = now >= startMillis

    /**
     * Finished when the full duration has passed, MatchUtils reports a finished status, or 150
     * minutes have passed while the status is neither in liveStatuses nor contains a digit; a
     * Cricket event with a blank status ends after 150 minutes, but with "2H" it runs to 360.
     */
    fun isFinished(now: Long): Boolean {
        // The uppercased, trimmed copy serves the set lookup and digit check, while MatchUtils
        // receives the raw status.
        val feedStatus = status.trim().uppercase()
        // A live status or a status with digits (e.g. a minute count) keeps the event running
        // until its full duration has passed.
        return now >= startMillis + durationMillis ||
            MatchUtils.isFinished(status) ||
            (!(feedStatus.isNotBlank() && feedStatus in liveStatuses) &&
                feedStatus.none(Char::isDigit) &&
                now >= startMillis + 150 * 60_000L)
    }

    /**
     * Before startMillis an event is never live, whatever its status says.
     */
    fun isLive(now: Long): Boolean = now >= startMillis && !isFinished(now)

    /**
     * True when either team name is empty or whitespace only.
     */
    fun hasMissingTeam(): Boolean = homeTeam.isBlank() || awayTeam.isBlank()

    companion object {
        // Entries must stay uppercase because the status is uppercased before lookup.
        private val liveStatuses = setOf(
            "1H", "2H", "HT", "ET", "BT", "P", "LIVE", "IN PLAY",
            "INPLAY", "Q1", "Q2", "Q3", "Q4", "OT", "SUSP",
            "INT"
        )

        /** Returns a copy with [homeScore]/[awayScore] and [status] applied. */
        fun withScoreAndStatus(
            event: SportsEvent,
            homeScore: Int?,
            awayScore: Int?,
            status: String
        ): SportsEvent = SportsEvent(
            id = event.id,
            name = event.name,
            sport = event.sport,
            league = event.league,
            leagueBadgeUrl = event.leagueBadgeUrl,
            homeTeam = event.homeTeam,
            awayTeam = event.awayTeam,
            homeBadgeUrl = event.homeBadgeUrl,
            awayBadgeUrl = event.awayBadgeUrl,
            homeScore = homeScore,
            awayScore = awayScore,
            startMillis = event.startMillis,
            country = event.country,
            thumbUrl = event.thumbUrl,
            leagueId = event.leagueId,
            homeTeamId = event.homeTeamId,
            awayTeamId = event.awayTeamId,
            venue = event.venue,
            bannerUrl = event.bannerUrl,
            posterUrl = event.posterUrl,
            squareUrl = event.squareUrl,
            status = status,
            channels = event.channels,
            timeKnown = event.timeKnown
        )
    }
}
