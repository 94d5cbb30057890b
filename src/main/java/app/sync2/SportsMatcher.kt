/*
 * Turns sports API lookups into SportsEvent values and links an event to playlist channels by
 * comparing word tokens. loadEvents gathers each league's fixtures through SportsClockLoader.
 * toEvent converts one DTO and drops entries that lack an id or a start time. matchChannels tests
 * the playlist's channels against the backend's published channel names and the event's team
 * words. Leagues fetched by fetchLeague stay in memory until clearCache, while the other lookups
 * reach the API each time. Hidden teams and custom leagues are read from the profile preferences
 * on every call.
 */
package app.sync2

import app.core.AppPreferences
import app.data.query.ChannelDao
import app.data.query.EpgChannelDao
import app.data.query.EpgProgramDao
import app.network2.DeviceApi
import app.network2.SportsApi
import com.brivetor.app.data.remote.dto.SportsEventArtworkDto
import com.brivetor.app.data.remote.dto.SportsEventDto
import com.brivetor.app.data.remote.dto.SportsLeagueDto
import com.brivetor.app.data.remote.dto.SportsTeamDto
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.coroutineScope

/**
 * The sports repository: a league's fixtures from the sports API, and the playlist channels that carry a
 * fixture (the channel names the backend publishes for it, or a channel named after both teams).
 */
class SportsMatcher(
    val api: SportsApi,
    val backendApi: DeviceApi,
    val epgProgramDao: EpgProgramDao,
    val epgChannelDao: EpgChannelDao,
    val channelDao: ChannelDao,
    val appPreferences: AppPreferences,
) {
    /**
     * Keyed by league id. ConcurrentHashMap lets concurrent coroutines read and fill it, and only
     * leagues the API returned are stored.
     */
    private val leagueCache = ConcurrentHashMap<String, SportsLeagueDto>()

    /**
     * Returns the same fixed key on every call; fetchLeague, fetchEvents and fetchTeam pass it as
     * the first argument of each request.
     */
    fun apiKey(): String = "123"

    fun resolveApiKey(): String = apiKey()

    /** Fixtures of each league that are to come or in play, soonest first. */
    suspend fun loadEvents(leagueIds: List<String>): List<SportsEvent> = coroutineScope {
        // A loader is built per league id and invoked with this coroutine scope, and the lists are
        // joined in league order. distinctBy keeps the first copy of an event listed under several
        // leagues, and the sort puts the earliest startMillis first.
        leagueIds.flatMap { SportsClockLoader(this@SportsMatcher, it)(this) }
            .distinctBy { it.id }
            .sortedBy { it.startMillis }
    }

    /**
     * A cache hit skips the network. On a miss, the first league of the response is stored. An
     * empty answer is not cached, so that league is asked for again next time; two concurrent
     * misses may both fetch, and the later write wins.
     */
    suspend fun fetchLeague(leagueId: String): SportsLeagueDto? =
        leagueCache[leagueId] ?: api.lookupLeague(apiKey(), leagueId).leagues?.firstOrNull()
            ?.also { leagueCache[leagueId] = it }

    /** Forgets the looked-up leagues, so the next look-ups fetch them again. */
    fun clearCache() = leagueCache.clear()

    /** The event's artwork entries (none when the look-up has no such event). */
    suspend fun fetchEvents(eventId: String): List<SportsEventArtworkDto> = api.lookupEvent(apiKey(), eventId).events.orEmpty()

    /**
     * Null when the response has no teams; only the first team is used, and nothing is cached.
     */
    suspend fun fetchTeam(teamId: String): SportsTeamDto? = api.lookupTeam(apiKey(), teamId).teams?.firstOrNull()

    /** Artwork and description for [event]: the event's own, else its league's or a team's. */
    suspend fun resolveArtwork(event: SportsEvent): SportsArtwork = resolveSportsArtwork(event, this)

    /** Null without an id or a start time (strTimestamp, else dateEvent and strTime, in UTC). */
    fun toEvent(dto: SportsEventDto): SportsEvent? {
        // An event without an id is dropped before any parsing.
        val id = dto.id ?: return null
        // strTimestamp is tried first. When it is missing or unparsable, dateEvent and strTime are
        // joined with a T, and midnight is used for a missing time. DateFormat.parse reads from
        // the start of the text, so anything after the seconds, such as an offset, is ignored
        // rather than applied.
        val startMillis = parseUtcMillis(dto.timestamp)
            ?: parseUtcMillis(dto.date?.let { it + "T" + (dto.time ?: "00:00:00") }) ?: return null
        // Missing team names become empty strings, which feed both the fallback name and the
        // timeKnown test.
        val home = dto.homeTeam?.trim().orEmpty()
        // Worked case: a start at exactly 00:00:00 UTC with home set and away empty gives
        // timeKnown false. The same instant with both teams present gives true, as does any start
        // that is not at midnight.
        val away = dto.awayTeam?.trim().orEmpty()
        // A midnight start without both teams is a date-only entry.
        val timeKnown = !((home.isEmpty() || away.isEmpty()) && startMillis % 86_400_000L == 0L)
        // Arguments are positional and must follow SportsEvent's constructor order. Scores that
        // are not whole numbers become null, and a blank or missing name falls back to home vs
        // away.
        return SportsEvent(
            id, dto.name?.trim()?.ifBlank { null } ?: "$home vs $away", dto.sport?.trim().orEmpty(),
            dto.league?.trim().orEmpty(), dto.leagueBadge, home, away, dto.homeBadge, dto.awayBadge,
            dto.homeScore?.toIntOrNull(), dto.awayScore?.toIntOrNull(), startMillis, dto.country, dto.thumb,
            dto.leagueId, dto.homeTeamId, dto.awayTeamId, dto.venue, null, null, null, dto.status?.trim().orEmpty(),
            emptyList(), timeKnown,
        )
    }

    /** Whether a team of the event is among the hidden teams (`sports_hidden_teams`, comma separated). */
    fun isHidden(event: SportsEvent): Boolean {
        // A missing preference gives an empty list, so nothing is hidden; entries are trimmed and
        // lowercased, and blank ones are dropped.
        val hidden = appPreferences.profilePrefs.getString("sports_hidden_teams", null).orEmpty()
            .split(',').map { it.trim().lowercase(Locale.ROOT) }.filter { it.isNotBlank() }
        // Both names are lowercased into one string, so a single substring test per hidden entry
        // covers both teams.
        val teams = (event.homeTeam + "|" + event.awayTeam).lowercase(Locale.ROOT)
        // This is a substring test, not a whole-word one: a hidden entry "united" hides an event
        // with Leeds United, or any team whose name contains those letters.
        return hidden.any { it in teams }
    }

    /** The channels of the playlist that carry [event]. */
    suspend fun matchChannels(event: SportsEvent, playlistId: Long): List<SportsChannel> {
        // Any failure of the backend lookup gives an empty list, so matching falls back to team
        // words alone. Names with no letters or digits are dropped, because an empty token list is
        // contained in every channel and would match all of them.
        val listed = runCatching { SportsChannelsFetcher(this, event).fetchChannels() }.getOrDefault(emptyList())
            .map { tokenize(it) }.filter { it.isNotEmpty() }
        val homeWords = teamWords(event.homeTeam)
        val awayWords = teamWords(event.awayTeam)
        // Words that both teams share are removed from each side. For example, Manchester City
        // against Manchester United leaves home [city] and away [united], so a channel naming only
        // Manchester matches neither.
        val home = homeWords - awayWords.toSet()
        val away = awayWords - homeWords.toSet()
        // All channel names of the one playlist are loaded and tested in memory on each call.
        return channelDao.channelNames(listOf(playlistId)).filter { row ->
            val words = tokenize(row.name)
            // A listed name matches when each of its tokens is among the channel's, in any order;
            // for example, Sky Sports Main Event matches "UK: Sky Sports Main Event HD".
            // Otherwise, both teams need distinctive words, and the channel must contain at least
            // one word of each.
            listed.any { words.containsAll(it) } ||
                (home.isNotEmpty() && away.isNotEmpty() && home.any { it in words } && away.any { it in words })
        }.map { SportsChannel(it.id, it.playlistId, it.name, null, it.categoryId, event.name) }
    }

    /** Custom leagues from the preferences (`sports_custom_leagues`, comma separated), or the built-in list. */
    fun loadLeagues(): List<SportsLeague> {
        val custom = appPreferences.profilePrefs.getString("sports_custom_leagues", null)?.split(',')?.mapNotNull { entry ->
            val parts = entry.split(*charArrayOf())
            val id = parts.getOrNull(0)?.trim().orEmpty()
            val sport = parts.getOrNull(2)?.trim().orEmpty()
            // An entry is kept only with a non-blank id and sport; the name may be empty.
            if (id.isNotBlank() && sport.isNotBlank()) SportsLeague(id, parts.getOrNull(1)?.trim().orEmpty(), sport) else null
        }.orEmpty()
        // When the preference is missing or no entry survives, the built-in KNOWN_LEAGUES list is
        // returned instead.
        return custom.ifEmpty { KNOWN_LEAGUES }
    }

    /** The UTC date [dayOffset] days from today, as yyyy-MM-dd. */
    fun formatDateOffset(dayOffset: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(System.currentTimeMillis() + dayOffset * 86_400_000L)

    /**
     * Tokens shorter than three letters and CLUB_WORDS are dropped, so FC Porto gives [porto] and
     * AC Milan gives [milan].
     */
    private fun teamWords(team: String) = tokenize(team).filter { it.length >= 3 && it !in CLUB_WORDS }

    /**
     * Decomposing with NFD and removing the combining marks turns Beşiktaş into besiktas and
     * Atlético into atletico. Characters outside a-z and 0-9 that do not decompose this way, such
     * as Cyrillic letters, act as separators and vanish.
     */
    fun tokenize(text: String): List<String> =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)
            .split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

    /**
     * Null or blank input, and any parse exception, give null instead of throwing, so toEvent can
     * try its next source.
     */
    private fun parseUtcMillis(value: String?): Long? = value?.trim()?.takeIf { it.isNotEmpty() }?.let {
        runCatching {
            // A new formatter is built on each call, since SimpleDateFormat keeps mutable state
            // and cannot be shared across threads; the pattern is read in UTC.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(it)?.time
        }.getOrNull()
    }

    /**
     * loadLeagues returns KNOWN_LEAGUES whenever the preferences hold no usable custom entries.
     */
    companion object {
        /** The built-in leagues: (leagueId, name, sport). */
        @JvmField
        val KNOWN_LEAGUES: List<SportsLeague> = listOf(
            SportsLeague("4328", "Premier League", "Soccer"),
            SportsLeague("4335", "La Liga", "Soccer"),
            SportsLeague("4332", "Serie A", "Soccer"),
            SportsLeague("4331", "Bundesliga", "Soccer"),
            SportsLeague("4334", "Ligue 1", "Soccer"),
            SportsLeague("4480", "UEFA Champions League", "Soccer"),
            SportsLeague("4481", "UEFA Europa League", "Soccer"),
            SportsLeague("4337", "Eredivisie", "Soccer"),
            SportsLeague("4344", "Primeira Liga", "Soccer"),
            SportsLeague("4338", "Belgian Pro League", "Soccer"),
            SportsLeague("4339", "Süper Lig", "Soccer"),
            SportsLeague("4329", "EFL Championship", "Soccer"),
            SportsLeague("4330", "Scottish Premiership", "Soccer"),
            SportsLeague("4668", "Saudi Pro League", "Soccer"),
            SportsLeague("4520", "Botola Pro", "Soccer"),
            SportsLeague("4829", "Egyptian Premier League", "Soccer"),
            SportsLeague("4753", "Algerian Ligue 1", "Soccer"),
            SportsLeague("4828", "Tunisian Ligue 1", "Soccer"),
            SportsLeague("4663", "Qatar Stars League", "Soccer"),
            SportsLeague("4720", "CAF Champions League", "Soccer"),
            SportsLeague("4496", "Africa Cup of Nations", "Soccer"),
            SportsLeague("5518", "World Cup Qualifiers · Europe", "Soccer"),
            SportsLeague("5514", "World Cup Qualifiers · Africa", "Soccer"),
            SportsLeague("5513", "World Cup Qualifiers · Asia", "Soccer"),
            SportsLeague("5515", "World Cup Qualifiers · South America", "Soccer"),
            SportsLeague("4490", "UEFA Nations League", "Soccer"),
            SportsLeague("5520", "Africa Cup of Nations Qualifiers", "Soccer"),
            SportsLeague("5105", "FIFA Arab Cup", "Soccer"),
            SportsLeague("4562", "International Friendlies", "Soccer"),
            SportsLeague("4429", "FIFA World Cup", "Soccer"),
            SportsLeague("4802", "South African Premiership", "Soccer"),
            SportsLeague("4346", "", "Soccer"),
            SportsLeague("4350", "Liga MX", "Soccer"),
            SportsLeague("4351", "Brasileirão", "Soccer"),
            SportsLeague("4406", "Argentine Primera", "Soccer"),
            SportsLeague("4387", "", "Basketball"),
            SportsLeague("4391", "", "American Football"),
            SportsLeague("4380", "", "Ice Hockey"),
            SportsLeague("4424", "", "Baseball"),
            SportsLeague("4370", "Formula 1", "Motorsport"),
            SportsLeague("4443", "", "Fighting"),
            SportsLeague("4479", "NCAA Football", "American Football"),
            SportsLeague("4607", "NCAA Basketball", "Basketball"),
            SportsLeague("4416", "", "Rugby"),
            SportsLeague("4415", "Super League", "Rugby"),
            SportsLeague("4546", "EuroLeague", "Basketball"),
            SportsLeague("4408", "", "Basketball"),
            SportsLeague("4548", "Basketball Champions League", "Basketball"),
            SportsLeague("4516", "WNBA", "Basketball"),
            SportsLeague("4434", "NBL Australia", "Basketball"),
            SportsLeague("4831", "EuroBasket", "Basketball"),
            SportsLeague("4407", "MotoGP", "Motorsport"),
            SportsLeague("4371", "Formula E", "Motorsport"),
            SportsLeague("4486", "Formula 2", "Motorsport"),
            SportsLeague("4409", "", "Motorsport"),
            SportsLeague("4413", "", "Motorsport"),
            SportsLeague("4393", "NASCAR Cup Series", "Motorsport"),
            SportsLeague("4373", "", "Motorsport"),
            SportsLeague("4489", "Supercars", "Motorsport"),
            SportsLeague("4445", "Boxing", "Fighting"),
            SportsLeague("4495", "ONE Championship", "Fighting"),
            SportsLeague("5430", "", "Fighting"),
            SportsLeague("4464", "", "Tennis"),
            SportsLeague("4517", "", "Tennis"),
            SportsLeague("4405", "", "American Football"),
            SportsLeague("4920", "", "Ice Hockey"),
            SportsLeague("4419", "", "Ice Hockey"),
            SportsLeague("4738", "", "Ice Hockey"),
            SportsLeague("4591", "NPB (Japan)", "Baseball"),
            SportsLeague("4830", "KBO (Korea)", "Baseball"),
            SportsLeague("4714", "Six Nations", "Rugby"),
            SportsLeague("4574", "Rugby World Cup", "Rugby"),
            SportsLeague("4430", "Top 14", "Rugby"),
            SportsLeague("4414", "Premiership Rugby", "Rugby"),
            SportsLeague("4446", "United Rugby Championship", "Rugby"),
            SportsLeague("4551", "Super Rugby", "Rugby"),
            SportsLeague("4844", "Test Matches", "Cricket"),
            SportsLeague("4801", "One Day Internationals", "Cricket"),
            SportsLeague("4979", "T20 Internationals", "Cricket"),
            SportsLeague("5103", "", "Cricket"),
            SportsLeague("4460", "", "Cricket"),
            SportsLeague("4461", "Big Bash League", "Cricket"),
            SportsLeague("4425", "", ""),
            SportsLeague("4426", "DP World Tour", ""),
            SportsLeague("4553", "", ""),
            SportsLeague("4465", "UCI World Tour", "Cycling"),
        )

        /** Words for lower divisions. */
        val TIER_WORDS: Set<String> = setOf(
            "intermedia", "ascenso", "expansion", "promocion", "regionalliga",
            "oberliga", "eerste", "tweede", "keuken", "conference", "nationale",
        )

        /** Words for youth, reserve and amateur sides. */
        val YOUTH_WORDS: Set<String> = setOf(
            "youth", "juvenil", "junior", "juniors", "jeunes", "jugend",
            "primavera", "giovanili", "reserve", "reserves", "reserva", "reservas",
            "amateur", "amateurs", "academy", "schoolboy", "sub",
            "beloften", "espoirs",
        )

        /** Words that mark a league name. */
        val LEAGUE_WORDS: Set<String> = setOf(
            "liga", "laliga", "league", "ligue", "division", "divisie",
            "serie", "", "bundesliga", "divisao", "divisione",
            "klasse", "liiga", "", "categoria", "primera", "primeira",
            "divisional",
        )

        /** Division numbers and ordinals. */
        val DIVISION_WORDS: Set<String> = setOf(
            "2", "3", "4", "5", "ii", "iii",
            "", "", "", "",
            "one", "two", "three", "four", "second", "third", "fourth",
            "segunda", "tercera", "seconde", "deuxieme", "zweite", "secunda", "seconda",
        )

        /** Region -> countries in it. */
        val CONTINENT_COUNTRIES: Map<String, Set<String>> = mapOf(
            "Europe" to setOf(
                "England", "Spain", "Italy", "Germany", "France",
                "Portugal", "Netherlands", "", "Scotland", "Turkey", "Greece",
                "Russia", "Ukraine", "Poland", "Austria", "Switzerland", "Denmark",
                "Sweden", "Norway", "Croatia", "Serbia", "Czech Republic",
                "Romania", "Ireland", "Wales", "Hungary", "Bulgaria", "Finland",
            ),
            "Africa" to setOf(
                "Morocco", "Algeria", "Tunisia", "Egypt",
                "South Africa", "Nigeria", "Ghana", "Senegal", "Ivory Coast",
                "Cameroon", "Libya", "Sudan", "Kenya",
            ),
            "Asia" to setOf(
                "Saudi Arabia", "Qatar", "United Arab Emirates",
                "Japan", "South Korea", "China", "India", "Iran", "",
                "", "Jordan", "", "Uzbekistan", "Thailand",
            ),
            "South America" to setOf(
                "Brazil", "Argentina", "Chile", "Colombia",
                "Uruguay", "Peru", "Ecuador", "Paraguay", "Bolivia", "Venezuela",
            ),
            "North America" to setOf(
                "United States", "Mexico", "Canada",
                "Costa Rica", "Honduras",
            ),
            "Oceania" to setOf("Australia", "New Zealand"),
        )

        /**
         * Generic club words that teamWords ignores, so they can neither make nor block a team
         * match.
         */
        private val CLUB_WORDS = setOf("fc", "afc", "cf", "sc", "ac", "club", "the", "and")
    }
}
