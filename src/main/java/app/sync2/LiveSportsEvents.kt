package app.sync2

import app.home2.SortComparator
import app.sync2.SportsMatcher.Companion.CONTINENT_COUNTRIES
import app.sync2.SportsMatcher.Companion.DIVISION_WORDS
import app.sync2.SportsMatcher.Companion.LEAGUE_WORDS
import app.sync2.SportsMatcher.Companion.TIER_WORDS
import app.sync2.SportsMatcher.Companion.YOUTH_WORDS
import kotlinx.coroutines.coroutineScope

// Loads live and soon-starting sports events by querying the followed sports for yesterday and
// today, filtering by region, youth or lower-tier competitions, hidden and followed leagues and
// favourite teams, then de-duplicating, sorting and keeping at most 20 of them.
suspend fun SportsMatcher.loadSportsEvents(): List<SportsEvent> {
    val now = System.currentTimeMillis()
    val sports = appPreferences.getFollowedSports()
    // When no sports are followed, only Soccer is queried.
    val followed = (sports.ifEmpty { listOf("Soccer") }).toSet()
    val region = appPreferences.getSportsRegion()
    // Yesterday is queried too, so events that started before midnight and are still live can be
    // kept.
    val dates = listOf(formatDateOffset(-1), formatDateOffset(0))
    val events = coroutineScope(FetchAllJob(dates, this))
    // This defaults to true, so youth and lower-tier leagues are dropped unless the preference is
    // turned off.
    val majorOnly = appPreferences.profilePrefs.getBoolean("sports_major_only", true)
    return events.mapNotNull { toEvent(it) }
        .let { MatchUtils.mergeByKey(ArrayList(it)) }
        .filter { it.sport in followed }
        .filter { regionMatches(it.country, region) }
        .filter { event ->
            // When only major competitions are wanted, drop youth and lower-tier leagues.
            !(majorOnly && hasYouthOrTierMarker(tokenize(event.league)))
        }
        .filter { !isExcluded(it) }
        .filter { event ->
            val finished = event.isFinished(now)
            val live = event.isLive(now)
            // The window is inclusive and one hour (3,600,000 ms) long. At now = 10:00, a 11:00
            // start is kept and a 11:01 start is not.
            val startsSoon = event.startMillis in now..(now + 3_600_000L)
            !finished && (live || startsSoon)
        }
        .distinctBy { it.id }
        .sortedWith(Comparator<SportsEvent> { a, b -> SortComparator(now, 4).compare(a, b) }.thenBy { it.startMillis })
        .take(20)
}

// Reports whether a league's country falls inside the selected region, using the exact country name
// or a bundled continent's country list, with an empty or "All" region matching everything.
private fun SportsMatcher.regionMatches(country: String?, region: String): Boolean {
    if (region.isBlank() || region == "All") return true
    val name = country?.trim().orEmpty()
    // An event with no country passes every region.
    if (name.isBlank()) return true
    val countries = CONTINENT_COUNTRIES[region]
    // A known continent is matched by case-sensitive list membership. Any other region is compared
    // as a country name, ignoring case.
    if (countries != null) return name in countries
    return name.equals(region, ignoreCase = true)
}

// Reports whether league tokens carry a youth or lower-tier marker such as an age code, a youth or
// tier word, or a division keyword beside a league word.
private fun SportsMatcher.hasYouthOrTierMarker(tokens: List<String>): Boolean {
    if (tokens.isEmpty()) return false
    tokens.forEachIndexed { i, token ->
        if (token == "u" || token == "under") {
            val next = tokens.getOrNull(i + 1)
            if (next != null && next.length <= 2 && next.all { it.isDigit() }) return true
        }
    }
    if (tokens.any { it in YOUTH_WORDS }) return true
    if (tokens.any { it in TIER_WORDS }) return true
    var i = 0
    while (i < tokens.size) {
        if (tokens[i] in LEAGUE_WORDS) {
            val prev = tokens.getOrNull(i - 1)
            val next = tokens.getOrNull(i + 1)
            // A division word counts only when it sits directly before or after a league word.
            if ((prev != null && prev in DIVISION_WORDS) || (next != null && next in DIVISION_WORDS)) return true
        }
        i++
    }
    return false
}

// Reports whether the event is in a league the user has hidden, or is neither in a followed league nor
// involves a favourite team, or has a hidden team (isHidden).
private fun SportsMatcher.isExcluded(event: SportsEvent): Boolean {
    if (event.leagueId != null && event.leagueId in appPreferences.getSportsHiddenLeagues()) return true
    // This defaults to true, so only followed leagues or favourite-team events pass unless the
    // preference is off.
    if (appPreferences.profilePrefs.getBoolean("sports_only_listed", true)) {
        val followedIds = loadLeagues().mapTo(HashSet()) { it.id }
        if (event.leagueId == null || event.leagueId !in followedIds) {
            // Not a league the user follows — keep it only if a favourite team plays in it. With no
            // favourites set, non-followed leagues are out.
            val favourites = appPreferences.getSportsFavoriteTeams()
            if (favourites.isEmpty()) return true
            val matchesTeam = favourites.any { it.id == event.homeTeamId || it.id == event.awayTeamId }
            if (!matchesTeam) return true
        }
    }
    // Hidden or unlisted events return early, before isHidden is consulted.
    return isHidden(event)
}
