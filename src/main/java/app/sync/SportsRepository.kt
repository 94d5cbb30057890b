/*
 * Finds the playlist channels likely to show a sports event, and turns fetched event and league
 * records into app models. matchChannels runs four matchers in a fixed order: the event's TV
 * listings, channel names fetched from deviceApi, EPG programme titles, and channel names that
 * carry both teams. It merges their hits by "playlistId|channelId", keeping the first hit for each
 * key, and emits the growing list after each matcher. The matchers share one tokenizer, prefix
 * matching and country scoring, and they read channels through a name index built once per
 * playlist set. Lookup results are kept in concurrent maps, and clearAll empties most of them.
 */
package app.sync

import android.os.SystemClock
import android.util.Log

import com.brivetor.app.data.remote.dto.SportsEventDto
import com.brivetor.app.data.remote.dto.SportsLeagueDto
import com.brivetor.app.data.remote.dto.SportsTvDto

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

import app.data.query.ChannelDao
import local.ChannelNameRow
import app.data.query.ContentController
import app.data.query.EpgProgramDao
import local.EpgTitleRow
import prefs.AppPreferences
import app.network2.DeviceApi
import app.network2.SportsApi

/**
 * Finds the playlist channels that carry a sports event, using published TV
 * listings, EPG programme titles and channel names.
 */
class SportsRepository(
    val api: SportsApi,
    val deviceApi: DeviceApi,
    val epgDao: EpgProgramDao,
    val channelDao: ChannelDao,
    val contentController: ContentController,
    val appPreferences: AppPreferences,
) {
    val fixtureCache = ConcurrentHashMap<String, Any>()

    /** Channel names published for a fixture, keyed by "home|away". */
    val eventListingsCache = ConcurrentHashMap<String, List<String>>()

    val cachedLeagueLookup = ConcurrentHashMap<String, Any>()

    /** Category id -> category name, per playlist id. */
    val categoryNamesCache = ConcurrentHashMap<Long, Map<String, String>>()

    val loadTeams = AtomicLong(0L)

    /** League lookups keyed by league id. */
    val leagueLookupCache = ConcurrentHashMap<String, List<SportsLeagueDto>>()

    /** Team lookups keyed by team id. */
    val teamCache = ConcurrentHashMap<String, List<Any>>()

    /** TV listings keyed by event id. */
    val tvListingsCache = ConcurrentHashMap<String, List<SportsTvDto>>()

    /** Channel name index keyed by the sorted playlist ids. */
    val nameIndexCache = ConcurrentHashMap<String, ChannelNameIndex>()

    /** EPG programmes that mention both teams, keyed by event id. */
    val epgCandidatesCache = ConcurrentHashMap<String, List<EpgTitleRow>>()

    /**
     * Returns null for null or blank text and for text that does not parse; runCatching turns the
     * ParseException into null. DateFormat.parse(String) reads from the start and ignores anything
     * after the seconds, so a trailing zone suffix is accepted and then dropped. Each call builds
     * its own formatter because SimpleDateFormat is not thread-safe, and the formatter is pinned
     * to UTC so the result never depends on the device zone.
     */
    fun parseUtcMillis(value: String?): Long? {
        if (value == null) return null
        val text = value.trim().takeIf { !it.isBlank() } ?: return null
        return runCatching {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.parse(text)?.time
        }.getOrNull()
    }

    /**
     * 1 when the channel or its category points at one of [countryCodes],
     * -1 when it points at another country, 0 when it says nothing.
     */
    fun countryScore(channelTokens: List<String>, categoryTokens: List<String>, countryCodes: Set<String>): Int {
        // With no wanted codes there is nothing to agree or disagree with, so the channel stays
        // neutral.
        if (countryCodes.isEmpty()) return 0
        // Only the first two channel tokens count, because a country mark usually sits at the
        // start of a name. All 2–4 letter category tokens count. For codes {"fr"}, a channel
        // tokenized as ["canal","fr"] scores 1 here, while ["canal","xyz","fr"] does not, because
        // "fr" is its third token.
        val shortTokens = channelTokens.take(2).filter { it.length in 2..4 } +
            categoryTokens.filter { it.length in 2..4 }
        // Longer category words are checked as country names through COUNTRY_TERMS_BY_REGION
        // rather than as codes.
        val longTokens = categoryTokens.filter { it.length > 4 }
        // A positive hit is checked before any negative one, so a channel that names both the
        // wanted country and another country scores 1.
        if (shortTokens.any { it in countryCodes }) return 1
        if (longTokens.any { token ->
                countryCodes.any { code -> COUNTRY_TERMS_BY_REGION[code]?.contains(token) == true }
            }
        ) return 1
        // A short token that is some other country's code, for example "de" when only "fr" is
        // wanted, marks the channel as aimed at another country.
        if (shortTokens.any { it in knownCountryCodes }) return -1
        // A long category word that names any country in the table, and was not matched above for
        // the wanted codes, also counts against the channel.
        if (longTokens.any { token -> COUNTRY_TERMS_BY_REGION.values.any { token in it } }) return -1
        return 0
    }

    /** Up to two distinctive words of a team name. */
    fun teamTokens(team: String): List<String> {
        // Words come from the normalized name with NON_WORD_REGEX matches turned into spaces. The
        // acronym check below uses the raw trimmed name instead.
        val normalized = NameNormalizer.normalize(team)
        val words = NON_WORD_REGEX.replace(normalized, " ").split(*charArrayOf()).filter { !it.isBlank() }
        var fallback: List<String> = emptyList()
        // With no words, the empty fallback is returned, so callers see no tokens for this side
        // and their matchers return nothing.
        if (words.isEmpty()) return fallback
        val trimmed = team.trim()
        // A 2–4 character name that equals its upper-case form, such as "PSG", becomes the single
        // token "psg". Nothing else is tried for that name.
        if (trimmed.length in 2..4) {
            val upper = trimmed.uppercase(Locale.US)
            // An all-caps short name is an acronym and is used as is.
            if (trimmed == upper) return listOf(trimmed.lowercase(Locale.US))
        }
        // Words of four or more letters that are not generic club words come first, longest first.
        // For the words ["manchester","united"], "manchester" is distinctive and "united" is only
        // a club word.
        val distinctive = words.filter { it.length >= 4 && it !in CLUB_WORDS }
            .sortedWith(compareByDescending { it.length })
        // These are exactly the four-plus letter club words. They rank after the distinctive ones,
        // so ["manchester","united"] yields ["manchester","united"] and a name made only of "real"
        // and "club" still yields two tokens.
        val others = words.filter { it.length >= 4 && it !in distinctive }
            .sortedWith(compareByDescending { it.length })
        // Three-letter words are used only when no word has four letters. For the words
        // ["ac","bcd"], the result is ["bcd"].
        if (distinctive.isEmpty() && others.isEmpty()) {
            fallback = words.filter { it.length >= 3 }.sortedWith(compareByDescending { it.length })
        }
        // Duplicates are removed before the cut, so a repeated word cannot take both slots.
        return (distinctive + others + fallback).distinct().take(2)
    }

    /**
     * Folds the text, removes STRIP_REGEX matches, turns separators into spaces, and inserts a
     * space between the two groups of each SPLIT_REGEX match. The result is then split and blank
     * pieces are dropped. Callers compare the tokens with tokenMatches and the word sets in the
     * companion.
     */
    fun tokensOf(text: String): List<String> {
        val folded = MatchText.fold(text)
        val stripped = STRIP_REGEX.replace(folded, "")
        val spaced = SEPARATOR_REGEX.replace(stripped, " ")
        return SPLIT_REGEX.replace(spaced, "$1 $2").trim().split(*charArrayOf()).filter { !it.isBlank() }
    }

    /** Whether [token] is in [tokens], or shares a prefix with one of them when both are long enough. */
    fun tokenMatches(token: String, tokens: List<String>): Boolean {
        // Short tokens must match exactly. For "psg" against ["psgtv"], this returns false.
        if (tokens.contains(token)) return true
        if (token.length < 4) return false
        // A prefix relation in either direction counts once both words have at least four
        // characters. "barca" matches "barcelona", and "barcelona" matches "barca".
        return tokens.any { it.length >= 4 && (it.startsWith(token) || token.startsWith(it)) }
    }

    /** How close a listing country is to the chosen region and to the device country. */
    fun regionScore(country: String?, region: String): Int {
        // Scores run from 5 (the chosen region itself) down to 1 (no relation). matchByTvListings
        // sorts on them, so the higher score ranks first.
        val name = country?.trim() ?: ""
        // A listing with no country or "World" ranks between a regional match and an unrelated
        // country.
        if (name.isBlank() || name.equals("World", ignoreCase = true)) return 3
        // A blank region or "All" skips the region checks, and only the device-country check can
        // lift the score.
        if (!region.isBlank() && !region.equals("All", ignoreCase = true)) {
            if (name.equals(region, ignoreCase = true)) return 5
            // The continent lookup is case-sensitive for both the region key and the country name.
            // Region "Europe" with country "Spain" gives 4, but region "europe" gives no continent
            // hit.
            if (CONTINENT_COUNTRIES[region]?.contains(name) == true) return 4
        }
        // Compares against the English display name of the default locale's country. A locale
        // without a country, or a lookup that throws, leaves home as null and the result falls to
        // 1.
        val home = runCatching {
            val code = Locale.getDefault().country
            if (code.isBlank()) {
                null
            } else {
                val displayCountry = Locale("", code).getDisplayCountry(Locale.US)
                if (displayCountry == null || displayCountry.isBlank()) null else displayCountry
            }
        }.getOrNull()
        return if (home != null && name.equals(home, ignoreCase = true)) 4 else 1
    }

    /**
     * Adds dayOffset days to the current UTC date, where -1 is yesterday and 1 is tomorrow, and
     * formats it as yyyy-MM-dd in UTC. The formatted day therefore does not follow the device time
     * zone.
     */
    fun utcDate(dayOffset: Int): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(calendar.time)
    }

    /** Channels whose names carry both teams. */
    suspend fun matchByChannelNames(event: SportsEvent, playlistId: Long): List<ChannelMatch> {
        // Both sides need at least one token after MatchText.separate; otherwise the event cannot
        // be told apart from other names and nothing is returned.
        val (home, away) = MatchText.separate(teamTokens(event.homeTeam), teamTokens(event.awayTeam))
        if (home.isEmpty() || away.isEmpty()) return emptyList()
        val playlists = playlistsFor(playlistId)
        val found = LinkedHashMap<String, ChannelMatch>()
        // The first two home tokens act as anchors. Only channels whose lower-cased name contains
        // one of them are fetched from the name index, and the token test below decides.
        for (named in namedChannels(playlists, home.take(2))) {
            val channel = named.channel
            if (isJunkName(channel.name)) continue
            // A channel must match a home token and an away token. A channel named after only one
            // club is not taken as this fixture.
            if (home.any { tokenMatches(it, named.tokens) } && away.any { tokenMatches(it, named.tokens) }) {
                // The key includes the playlist id, so the same channel id in two playlists yields
                // two entries. A repeat within one playlist keeps the first.
                found.putIfAbsent(
                    "${channel.playlistId}|${channel.id}",
                    ChannelMatch(channel.id, channel.name, null, channel.categoryId, event.name, channel.playlistId),
                )
            }
        }
        if (found.isNotEmpty()) {
            Log.i(
                "SportsMatch",
                "named after it \u2014 " + event.name + ": " + found.values.joinToString(", ") { it.name },
            )
        }
        // Results are capped at 24 in insertion order. The logo is left null here and attachLogos
        // fills it.
        return found.values.take(24).toList()
    }

    /** Channels whose EPG shows a programme with both teams around kick-off. */
    suspend fun matchByEpgPrograms(event: SportsEvent, playlistId: Long): List<ChannelMatch> {
        // The window runs from 90 minutes (5,400,000 ms) before kick-off to 30 minutes (1,800,000
        // ms) after it. For a kick-off at time T, programmes starting between T-90min and T+30min
        // qualify.
        val start = event.startTimeMillis
        val from = start - 5_400_000L
        val to = start + 1_800_000L
        // Candidates are cached per event id, an empty list included, so an event with no EPG hit
        // does not query the database again until clearAll.
        var programs = epgCandidatesCache[event.id]
        if (programs == null) {
            programs = epgCandidates(event, from, to)
            epgCandidatesCache[event.id] = programs
        }
        if (programs.isEmpty()) return emptyList()
        val playlists = playlistsFor(playlistId)
        val matches = ArrayList<ChannelMatch>()
        // The 24 programmes that start closest to kick-off are tried first, whether they start
        // before or after it.
        val nearest = programs.sortedWith(compareBy { abs(it.startTimeMillis - event.startTimeMillis) }).take(24)
        for (program in nearest) {
            val found = ArrayList<ChannelMatch>()
            // Each programme's channel id is resolved in every playlist, first as an EPG channel
            // id and then as a channel id. One programme can therefore yield one match per
            // playlist.
            for (id in playlists) {
                val channel = channelDao.findByEpgChannelId(id, program.channelId)
                    ?: channelDao.findById(id, program.channelId)
                    ?: continue
                if (isJunkName(channel.name)) continue
                found.add(
                    ChannelMatch(
                        channel.id, channel.name, channel.logoUrl, channel.categoryId, program.title,
                        channel.playlistId,
                    ),
                )
            }
            // No deduplication happens here. matchChannels merges repeats by playlist and channel
            // id.
            matches.addAll(found)
        }
        // The cap counts channel rows, not programmes, so with several playlists fewer than 24
        // programmes may be represented.
        return matches.take(24)
    }

    /** Channels that carry the channel names published for the fixture. */
    suspend fun matchByListings(event: SportsEvent, playlistId: Long): List<ChannelMatch> {
        val started = SystemClock.elapsedRealtime()
        // Both team names are needed, because the listing service is asked by home and away team.
        if (event.homeTeam.isBlank()) return emptyList()
        val away = event.awayTeam
        if (away.isBlank()) return emptyList()
        val key = event.homeTeam + "|" + away
        // The cache key is "home|away" with the raw names, so the same fixture with teams swapped
        // is fetched separately.
        var names = eventListingsCache[key]
        if (names == null) {
            // The request is bounded to 6 seconds. A timeout or error gives null, which is not
            // cached, so the next call asks again; a successful empty list is cached.
            val fetched = runCatching {
                withTimeoutOrNull(6000L) { deviceApi.channelsForMatch(event.homeTeam, event.awayTeam) }
            }.getOrNull()
            if (fetched != null) eventListingsCache[key] = fetched
            names = fetched ?: emptyList()
        }
        if (names.isEmpty()) return emptyList()
        val asked = SystemClock.elapsedRealtime()
        val region = appPreferences.sportsRegion()
        val playlists = playlistsFor(playlistId)

        val listed = ArrayList<ListedChannel>()
        // Each published name becomes a ListedChannel holding its name, the tokens to match, an
        // anchor and the country codes it implies.
        for (name in names) {
            if (isStreamingService(name)) continue
            val kept = tokensOf(name).filter { it !in RESERVE_WORDS }
            // Country words are dropped so that "sky sport italia" is matched as ["sky","sport"].
            // If that leaves fewer than two tokens, as with ["canal","france"], the country word
            // stays and becomes part of the name.
            var core = kept.filter { it !in countryWords }
            if (core.size < 2) core = kept
            // The anchor is the longest non-sport token, and ties go to the earlier token. A name
            // with only sport words, such as "sports", has no anchor and is skipped.
            val anchor = core.filter { it !in SPORT_WORDS }.maxByOrNull { it.length } ?: continue
            // Each country word is mapped to an English name through COUNTRY_BY_ALIAS when it is
            // an alias, and then to its codes. For example, "italia" becomes "italy", which gives
            // the ISO code "it" plus the KNOWN_LEAGUES entries for italy.
            val codes = kept.filter { it in countryWords }
                .flatMap { countryCodes(COUNTRY_BY_ALIAS[it] ?: it) }
                .toSet()
            listed.add(ListedChannel(name, core, anchor, codes))
        }

        // A single scan of the name index covers all listings, using their anchors as substrings.
        val channels = namedChannels(playlists, listed.map { it.anchor })
        val scanned = SystemClock.elapsedRealtime()
        val usable = ArrayList<NamedChannel>()
        for (named in channels) {
            val name = named.channel.name
            if (isJunkName(name)) continue
            if (name.contains("", ignoreCase = true) || name.contains("", ignoreCase = true) ||
                name.contains(" - ") && name.contains("|")
            ) {
                val padded = " " + SEPARATOR_REGEX.replace(NameNormalizer.normalize(name), " ").trim() + " "
                if (padded.contains("") || padded.contains("") || name.contains(" - ") && name.contains("|")) {
                    // Team words of four or more letters must appear at a word start in the
                    // padded, normalized channel name. If no team word is that long there is
                    // nothing to check, and the channel stays.
                    val teamWords = (teamTokens(event.homeTeam) + teamTokens(event.awayTeam)).filter { it.length >= 4 }
                    if (teamWords.isNotEmpty() && teamWords.none { padded.contains(" $it") }) continue
                }
            }
            usable.add(named)
        }
        val pairs = usable.map { it.channel to it.tokens }
        val sifted = SystemClock.elapsedRealtime()

        val found = LinkedHashMap<String, ChannelMatch>()
        for (listing in listed) {
            // A candidate must contain the anchor and every listing token. hasUnmatchedToken also
            // rejects a candidate with an extra word the listing does not account for, so "sky
            // sport" does not pick up "sky sport news" unless "news" is ignored.
            val possible = pairs
                .filter { tokenMatches(listing.anchor, it.second) }
                .filter { candidate -> listing.tokens.all { tokenMatches(it, candidate.second) } }
                .filter { !hasUnmatchedToken(it.second, listing.tokens) }
            val scored = ArrayList<Triple<ChannelNameRow, List<String>, Int>>()
            for ((channel, channelTokens) in possible) {
                val categoryTokens = tokensOf(categoryName(playlists, channel.categoryId))
                // The bonus applies when a token of the preferred sports region, or of the
                // channel's category name, is one of the listing's tokens.
                val regionHit = if ((tokensOf(region) + categoryTokens).any { it in listing.tokens }) 1 else 0
                // The country score is doubled so that it outweighs the region bonus. A wanted
                // country with a region hit gives 3, a neutral channel with a hit gives 1, and
                // another country gives -2 or -1.
                val score = countryScore(channelTokens, categoryTokens, listing.countryCodes) * 2 + regionHit
                scored.add(Triple(channel, channelTokens, score))
            }
            // Negative scores are dropped only when the listing names a country. Ties go to the
            // channel with fewer tokens, which is the closer name, and at most four channels per
            // listing are kept.
            val best = scored
                .filter { listing.countryCodes.isEmpty() || it.third >= 0 }
                .sortedWith(
                    compareByDescending<Triple<ChannelNameRow, List<String>, Int>> { it.third }
                        .thenBy { it.second.size },
                )
                .take(4)
            // When nothing fits, up to three channels that carry the anchor are logged with their
            // categories, to show why the stricter filters rejected them.
            if (best.isEmpty()) {
                val related = pairs.filter { tokenMatches(listing.anchor, it.second) }
                val seen = StringBuilder()
                for ((channel, _) in related.take(3)) {
                    seen.append(if (seen.isEmpty()) "" else ", ")
                    seen.append(channel.name)
                    seen.append(" {")
                    seen.append(categoryName(playlists, channel.categoryId)).append("}")
                }
                Log.i(
                    "SportsMatch",
                    "no channel for " + listing.name + " \u2014 wanted " + listing.tokens + "" + listing.countryCodes +
                        ", " + related.size + " carried " + listing.anchor + seen,
                )
            }
            for ((channel, _, _) in best) {
                // Earlier listings win duplicate channels. The listing's published name becomes
                // the match title.
                found.putIfAbsent(
                    "${channel.playlistId}|${channel.id}",
                    ChannelMatch(channel.id, channel.name, null, channel.categoryId, listing.name, channel.playlistId),
                )
            }
            // The check runs after a whole listing is added, so the result can reach 27 entries
            // (23 plus 4).
            if (found.size >= 24) break
        }

        val judged = SystemClock.elapsedRealtime()
        // Logs how many names were published and which channels matched, then a second line with
        // the time spent asking, scanning, sifting and judging.
        Log.i(
            "SportsMatch",
            "listings: " + names.size + " published, " + found.size + " in this playlist \u2014 " +
                found.values.joinToString(", ") { it.name },
        )
        Log.i(
            "SportsMatch",
            "listings cost: ask " + (asked - started) + "ms, scan " + (scanned - asked) + "ms for " +
                channels.size + " rows, sift " + (sifted - scanned) + "" + pairs.size + ", judge " +
                (judged - sifted) + "ms over " + listed.size + " names",
        )
        return found.values.toList()
    }

    fun apiKey(): String {
        val key = "".takeIf { !it.isBlank() }
        return key ?: "123"
    }

    /** First team found for [teamId]; lookups are cached, failures count as none, a cancelled one is rethrown. */
    suspend fun team(teamId: String): Any? {
        // A cached list, even an empty one, is answered without a network call.
        teamCache[teamId]?.let { return it.firstOrNull() }
        val teams: List<Any> = runCatching {
            // A timeout gives null and becomes an empty list. That empty list is cached, so a slow
            // lookup counts as no team until clearAll.
            withTimeoutOrNull(6000L) { api.lookupTeam(apiKey(), teamId).teams } ?: emptyList()
        }.getOrElse { if (it is CancellationException) throw it else emptyList() }
        // putIfAbsent makes concurrent callers settle on whichever list was stored first.
        return (teamCache.putIfAbsent(teamId, teams) ?: teams).firstOrNull()
    }

    fun toEvent(dto: SportsEventDto): SportsEvent? {
        // Events without an id or a parsable start time are dropped.
        val id = dto.id ?: return null
        // The timestamp is preferred. Otherwise the date and time fields are combined and parsed
        // with the same UTC pattern.
        val startMillis = parseUtcMillis(dto.timestamp)
            ?: parseUtcMillis(dto.date?.let { it + "" + (dto.time ?: "") })
            ?: return null
        var name = dto.name?.trim() ?: ""
        if (name.isBlank()) name = (dto.homeTeam ?: "") + "" + (dto.awayTeam ?: "")
        val sport = dto.sport?.trim() ?: ""
        val league = dto.league?.trim() ?: ""
        // Blank optional strings become null so that the UI can tell a missing value from an empty
        // one.
        val leagueBadge = dto.leagueBadge?.takeIf { !it.isBlank() }
        val homeTeam = dto.homeTeam?.trim() ?: ""
        val awayTeam = dto.awayTeam?.trim() ?: ""
        val homeBadge = dto.homeBadge?.takeIf { !it.isBlank() }
        val awayBadge = dto.awayBadge?.takeIf { !it.isBlank() }
        // Scores that are not whole numbers, or are absent, become null.
        val homeScore = dto.homeScore?.toIntOrNull()
        val awayScore = dto.awayScore?.toIntOrNull()
        val country = dto.country?.trim()
        val thumb = dto.thumb?.takeIf { !it.isBlank() }
        val leagueId = dto.leagueId?.takeIf { !it.isBlank() }
        val homeTeamId = dto.homeTeamId?.takeIf { !it.isBlank() }
        val awayTeamId = dto.awayTeamId?.takeIf { !it.isBlank() }
        val venue = dto.venue?.trim()?.takeIf { !it.isBlank() }
        val status = dto.status?.trim() ?: ""
        // A midnight start without both teams is a date-only entry.
        val hasKickoff = !((dto.homeTeam.isNullOrBlank() || dto.awayTeam.isNullOrBlank()) &&
            startMillis % 86_400_000L == 0L)
        return SportsEvent(
            id, name, sport, league, leagueBadge, homeTeam, awayTeam, homeBadge, awayBadge, homeScore, awayScore,
            startMillis, country, thumb, leagueId, homeTeamId, awayTeamId, venue, null, null, null, status,
            emptyList(), hasKickoff,
        )
    }

    /** Fills in missing logos from the playlist's channels. */
    suspend fun attachLogos(matches: List<ChannelMatch>, playlistId: Long): List<ChannelMatch> {
        // Only matches without a logo need a lookup. If none are missing, the input list is
        // returned as is.
        val missing = matches.filter { it.logoUrl == null }
        if (missing.isEmpty()) return matches
        val playlists = playlistsFor(playlistId)
        // A single batch query covers every playlist in scope. A failing query leaves the matches
        // unchanged.
        val channels = runCatching {
            channelDao.findByIds(playlists, missing.map { it.channelId })
        }.getOrDefault(emptyList())
        if (channels.isEmpty()) return matches
        // Logos are keyed by playlist and channel id, because the same channel id can appear in
        // more than one playlist.
        val logos = channels.associate { "${it.playlistId}|${it.id}" to it.logoUrl }
        return matches.map { match ->
            if (match.logoUrl == null) {
                // A channel not found in the batch keeps a null logo.
                match.copy(logoUrl = logos["${match.playlistId}|${match.channelId}"])
            } else {
                match
            }
        }
    }

    /** Whether the channel has a word that none of [wanted] accounts for. */
    fun hasUnmatchedToken(channelTokens: List<String>, wanted: List<String>): Boolean =
        channelTokens.any { token ->
            token !in IGNORED_TOKENS && token !in RESERVE_WORDS && token !in countryWords &&
                token !in knownCountryCodes && wanted.none { tokenMatches(it, listOf(token)) }
        }

    /** Short codes for a country name. */
    fun countryCodes(country: String?): Set<String> {
        // Input is lower-cased and a leading "the " is removed. "The Netherlands" therefore uses
        // the "netherlands" entries.
        val name = country?.trim()?.lowercase(Locale.US)?.removePrefix("the ") ?: ""
        // Blank input and "world" imply no country, and callers then skip country filtering.
        if (name.isBlank() || name == "world") return emptySet()
        val code = countryCodeByName[name]
        val codes = if (code != null) setOf(code) else emptySet()
        // The result combines the ISO code for the English name with any extra codes KNOWN_LEAGUES
        // lists for it. An unknown name gives only the extras, which may be none.
        return codes + (KNOWN_LEAGUES[name] ?: emptySet())
    }

    fun collectEpgMatch(
        home: List<String>,
        away: List<String>,
        matches: LinkedHashMap<String, EpgTitleRow>,
        row: EpgTitleRow,
    ) {
        // Titles are normalized before tokenizing so that they compare like the team tokens.
        val titleTokens = tokensOf(NameNormalizer.normalize(row.title))
        if (home.any { tokenMatches(it, titleTokens) } && away.any { tokenMatches(it, titleTokens) }) {
            // Only the first matching programme per channel is kept, so the order of calls decides
            // which programme represents a channel.
            matches.putIfAbsent(row.channelId, row)
        }
    }

    fun isStreamingService(name: String): Boolean {
        val lower = name.lowercase(Locale.US)
        // An excludes hit is checked first and overrides a service hit.
        if (NATIONAL_EXCLUDES.any { lower.contains(it) }) return false
        return STREAMING_SERVICES.any { lower.contains(it) }
    }

    /** Whether a channel name is empty, framed by junk characters or has no letters or digits. */
    fun isJunkName(name: String): Boolean {
        // Names that are only whitespace count as junk.
        val text = name.trim()
        if (text.isEmpty()) return true
        // An edge character from JUNK_EDGE_CHARS is tolerated only when a letter or digit sits
        // directly next to it. A one-character name made of such a character is junk.
        if (text.first() in JUNK_EDGE_CHARS) {
            val next = text.getOrNull(1)
            if (next == null || !Character.isLetterOrDigit(next)) return true
        }
        if (text.last() in JUNK_EDGE_CHARS) {
            val beforeLast = text.getOrNull(text.length - 2)
            if (beforeLast == null || !Character.isLetterOrDigit(beforeLast)) return true
        }
        if (JUNK_NAME_REGEX.containsMatchIn(text)) return true
        // A name made only of symbols and spaces counts as junk.
        return text.none { Character.isLetterOrDigit(it) }
    }

    /** The playlist pinned in the coroutine context, or [orderedPlaylists]. */
    suspend fun playlistsFor(playlistId: Long): List<Long> {
        // matchChannels installs PlaylistScope through flowOn, so inside its matchers only that
        // playlist is searched. Direct calls search every saved playlist.
        val scope = coroutineContext[PlaylistScope]
        if (scope != null) return listOf(scope.playlistId)
        return orderedPlaylists(playlistId)
    }

    /** [playlistId] first, then the other saved playlists. */
    fun orderedPlaylists(playlistId: Long): List<Long> {
        // For saved ids [3,5,7] and playlistId 5, the result is [5,3,7]. An id that is not saved
        // is searched on its own.
        val all = appPreferences.playlistIds()
        if (all.isNotEmpty() && all.contains(playlistId)) {
            return listOf(playlistId) + all.filter { it != playlistId }
        }
        return listOf(playlistId)
    }

    /** TV listings for an event; lookups are cached, failures count as none, a cancelled one is rethrown. */
    suspend fun tvListings(eventId: String): List<SportsTvDto> {
        // Listings are cached the same way as teams: an empty result from a timeout or an error is
        // stored and reused, and a cancellation is rethrown without storing anything.
        tvListingsCache[eventId]?.let { return it }
        val listings: List<SportsTvDto> = runCatching {
            withTimeoutOrNull(6000L) { api.lookupTvEvent(apiKey(), eventId).tvEvents } ?: emptyList()
        }.getOrElse { if (it is CancellationException) throw it else emptyList() }
        return tvListingsCache.putIfAbsent(eventId, listings) ?: listings
    }

    /**
     * Each matcher runs in turn. Hits are merged by playlist and channel id, so an earlier
     * matcher's entry is kept over a later one's.
     */
    fun matchChannels(event: SportsEvent, playlistId: Long): Flow<List<ChannelMatch>> =
        channelFlow {
            val found = LinkedHashMap<String, ChannelMatch>()
            val steps: List<suspend () -> List<ChannelMatch>> = listOf(
                { matchByTvListings(event, playlistId) },
                { matchByListings(event, playlistId) },
                { matchByEpgPrograms(event, playlistId) },
                { matchByChannelNames(event, playlistId) },
            )
            for (step in steps) {
                for (match in step()) found.putIfAbsent("${match.playlistId}|${match.channelId}", match)
                // Four lists are sent, one after each matcher, and each holds everything found so
                // far with logos filled. A matcher that finds nothing still triggers a send. An
                // exception thrown by a matcher ends the flow.
                send(attachLogos(found.values.toList(), playlistId))
            }
        }.flowOn(Dispatchers.IO).flowOn(PlaylistScope(playlistId))

    /** Channels of [playlistIds] whose lower-cased name contains one of [anchors], with their tokens. */
    suspend fun namedChannels(playlistIds: List<Long>, anchors: List<String>): List<NamedChannel> {
        // Blank anchors and duplicates are removed. With no anchors or no playlists, the index is
        // not built at all.
        val wanted = anchors.filter { !it.isBlank() }.distinct()
        if (wanted.isEmpty() || playlistIds.isEmpty()) return emptyList()
        val needles = wanted.map { it.lowercase(Locale.US) }
        // If no channel names can be read, nothing is returned.
        val index = nameIndex(playlistIds) ?: return emptyList()
        val result = ArrayList<NamedChannel>()
        val rows = index.channels
        for (position in rows.indices) {
            val lowerName = index.lowerNames[position]
            // A plain substring test on the lower-cased name. Token matching is left to the
            // callers.
            if (needles.none { lowerName.contains(it) }) continue
            val row = rows[position]
            var cached = index.tokens[position]
            // Tokens are computed on first use and stored in the shared index. They combine the
            // raw and normalized forms of the name, so a later search of the same playlist set
            // reuses them.
            if (cached == null) {
                cached = (tokensOf(row.name) + tokensOf(NameNormalizer.normalize(row.name))).distinct()
                index.tokens[position] = cached
            }
            result.add(NamedChannel(row, cached))
        }
        return result
    }

    /**
     * Empties the lookup caches and resets loadTeams. After this call, teams, leagues, listings,
     * EPG candidates and the name index are fetched again on their next use.
     */
    fun clearAll() {
        cachedLeagueLookup.clear()
        nameIndexCache.clear()
        fixtureCache.clear()
        eventListingsCache.clear()
        epgCandidatesCache.clear()
        tvListingsCache.clear()
        loadTeams.set(0L)
        teamCache.clear()
        leagueLookupCache.clear()
    }

    /** Channels named in the event's TV listings. */
    suspend fun matchByTvListings(event: SportsEvent, playlistId: Long): List<ChannelMatch> {
        // With no published listings, this matcher adds nothing.
        val listings = tvListings(event.id)
        if (listings.isEmpty()) return emptyList()
        val region = appPreferences.sportsRegion()
        // Listings are ranked by regionScore and only the best 12 are tried. The sort is stable,
        // so ties keep the order the API returned.
        val ranked = listings.sortedWith(compareByDescending<SportsTvDto> { regionScore(it.country, region) }).take(12)
        val playlists = playlistsFor(playlistId)
        val found = LinkedHashMap<String, ChannelMatch>()

        val wanted = ArrayList<Triple<SportsTvDto, List<String>, String>>()
        for (listing in ranked) {
            val channel = listing.channel?.trim() ?: ""
            if (channel.isBlank() || isStreamingService(channel)) continue
            val countryTokens = tokensOf(listing.country ?: "").toSet()
            // Noise words and the listing's own country words are removed from the channel name.
            val words = tokensOf(channel).filter { it !in NOISE_WORDS && it !in countryTokens }
            if (words.isEmpty()) continue
            // The anchor is the longest non-sport word, falling back to the longest word. For
            // ["alpha","sports","two"] the anchor is "alpha"; for ["sports"] it is "sports".
            val anchor = words.filter { it !in SPORT_WORDS }.maxByOrNull { it.length }
                ?: words.maxByOrNull { it.length }
                ?: continue
            wanted.add(Triple(listing, words, anchor))
        }

        // A single scan of the name index serves all the ranked listings. Junk names are removed
        // before matching.
        val channels = namedChannels(playlists, wanted.map { it.third })
            .filter { !isJunkName(it.channel.name) }
            .map { it.channel to it.tokens }

        for ((listing, words, anchor) in wanted) {
            val codes = countryCodes(listing.country)
            // The same containment tests as in matchByListings apply: the anchor, all words, and
            // no unaccounted extra word.
            val possible = channels
                .filter { tokenMatches(anchor, it.second) }
                .filter { candidate -> words.all { tokenMatches(it, candidate.second) } }
                .filter { !hasUnmatchedToken(it.second, words) }
            val scored = ArrayList<Triple<ChannelNameRow, List<String>, Int>>()
            for ((channel, channelTokens) in possible) {
                val categoryTokens = tokensOf(categoryName(playlists, channel.categoryId))
                scored.add(Triple(channel, channelTokens, countryScore(channelTokens, categoryTokens, codes)))
            }
            // Channels aimed at another country are always dropped here, even when the listing
            // names no country. With no codes, though, countryScore returns 0 and nothing is
            // dropped.
            val best = scored
                .filter { it.third >= 0 }
                .sortedWith(
                    compareByDescending<Triple<ChannelNameRow, List<String>, Int>> { it.third }
                        .thenBy { it.second.size },
                )
                .map { it.first to it.second }
            // At most two channels per listing, and the best ones come first. The title combines
            // the published channel name with its country unless that country is blank or "World".
            for ((channel, _) in best.take(2)) {
                val key = "${channel.playlistId}|${channel.id}"
                val channelName = listing.channel?.trim() ?: ""
                val country = listing.country?.trim()
                    ?.takeIf { !it.isBlank() && !it.equals("World", ignoreCase = true) }
                val title = listOfNotNull(channelName, country).joinToString("")
                val logo = listing.logo?.takeIf { !it.isBlank() }
                val listingCountry = listing.country?.trim()?.takeIf { !it.isBlank() }
                found.putIfAbsent(
                    key,
                    ChannelMatch(
                        channel.id, channel.playlistId, channel.name, null, channel.categoryId, title, logo,
                        listingCountry,
                    ),
                )
            }
            if (found.size >= 24) break
        }

        // When nothing matched, the top listing is analysed again to log the words that were
        // wanted and how many channels carried its anchor.
        if (found.isEmpty() && ranked.isNotEmpty()) {
            val first = ranked.first()
            val countryTokens = tokensOf(first.country ?: "").toSet()
            val words = tokensOf(first.channel ?: "").filter { it !in NOISE_WORDS && it !in countryTokens }
            val anchor = words.filter { it !in SPORT_WORDS }.maxByOrNull { it.length }
                ?: words.firstOrNull()
                ?: ""
            val candidates = namedChannels(playlists, listOf(anchor)).size
            Log.i(
                "SportsMatch",
                "none for " + event.name + "" + listings.size + " published; first=\"" + first.channel +
                    "\" want=" + words + " anchor=" + anchor + " candidates=" + candidates,
            )
            return found.values.toList()
        }

        Log.i(
            "SportsMatch",
            event.name + "" + listings.size + " published, " + found.size + " matched: " +
                found.values.joinToString(", ") { it.name },
        )
        return found.values.toList()
    }

    /** Name of a live category of the first playlist, or "" when unknown. */
    suspend fun categoryName(playlistIds: List<Long>, categoryId: String?): String {
        // A blank category or an empty playlist list gives "".
        if (categoryId == null || categoryId.isBlank()) return ""
        val playlistId = playlistIds.firstOrNull() ?: return ""
        // Categories are loaded for all of playlistIds but cached under the first id only. A
        // failed load stores an empty map, so later names for that playlist come back as "".
        val names = categoryNamesCache[playlistId] ?: run {
            val loaded: Map<String, String> = runCatching {
                contentController.categories(playlistIds, "LIVE").associate { it.id to it.name }
            }.getOrDefault(emptyMap())
            categoryNamesCache.putIfAbsent(playlistId, loaded) ?: loaded
        }
        return names[categoryId] ?: ""
    }

    /** EPG programmes around kick-off whose titles carry both teams, one per channel. */
    suspend fun epgCandidates(event: SportsEvent, fromMillis: Long, toMillis: Long): List<EpgTitleRow> {
        // The same team tokens as matchByChannelNames are used. A side without tokens gives no
        // candidates.
        val (home, away) = MatchText.separate(teamTokens(event.homeTeam), teamTokens(event.awayTeam))
        if (home.isEmpty() || away.isEmpty()) return emptyList()
        val found = LinkedHashMap<String, EpgTitleRow>()
        // Each home word is paired with each away word, and both are wrapped in % wildcards for
        // the title query. A failing query counts as no rows.
        outer@ for (homeWord in home) {
            for (awayWord in away) {
                // Yields between queries so that cancelling the collecting coroutine stops the
                // search.
                yield()
                val programs = runCatching {
                    epgDao.findByTitles("%$homeWord%", "%$awayWord%", fromMillis, toMillis)
                }.getOrDefault(emptyList())
                for (program in programs) {
                    collectEpgMatch(home, away, found, EpgTitleRow(program.channelId, program.title, program.startTimeMillis))
                }
                // The check runs after a whole query, so one query can push the count above 24.
                // matchByEpgPrograms later keeps the 24 nearest to kick-off.
                if (found.size >= 24) break@outer
            }
        }
        if (found.isEmpty()) {
            // No title query hit: scan every programme in the window instead.
            yield()
            // The fallback reads at most 30000 programmes in the window and stops once 24 channels
            // match.
            val rows = runCatching { epgDao.titlesBetween(fromMillis, toMillis, 30000) }.getOrDefault(emptyList())
            for (row in rows) {
                collectEpgMatch(home, away, found, row)
                if (found.size >= 24) break
            }
            return found.values.toList()
        }
        return found.values.toList()
    }

    /** Whether either team matches a hidden-team entry from the preferences. */
    fun isHidden(event: SportsEvent): Boolean {
        val stored = appPreferences.prefs.getString("sports_hidden_teams", null)
        // The preference is a comma-separated list. Entries are trimmed and lower-cased with
        // Locale.ROOT, and blanks are ignored.
        val hidden = stored?.split(',')
            ?.map { it.trim().lowercase(Locale.ROOT) }
            ?.filter { !it.isBlank() }
            ?.toSet()
            ?: emptySet()
        if (hidden.isEmpty()) return false
        val home = event.homeTeam.lowercase(Locale.ROOT)
        val away = event.awayTeam.lowercase(Locale.ROOT)
        // Substring matching means an entry "ars" hides every team whose name contains "ars".
        return hidden.any { home.contains(it) || away.contains(it) }
    }

    /** League details for [leagueId]; lookups are cached, failures count as none, a cancelled one is rethrown. */
    suspend fun league(leagueId: String): SportsLeagueDto? {
        // League lookups follow the same rules as team lookups: empty results from a timeout or an
        // error are cached, and a cancellation is rethrown.
        leagueLookupCache[leagueId]?.let { return it.firstOrNull() }
        val leagues: List<SportsLeagueDto> = runCatching {
            withTimeoutOrNull(6000L) { api.lookupLeague(apiKey(), leagueId).leagues } ?: emptyList()
        }.getOrElse { if (it is CancellationException) throw it else emptyList() }
        return (leagueLookupCache.putIfAbsent(leagueId, leagues) ?: leagues).firstOrNull()
    }

    suspend fun leagueDetails(leagueId: String): SportsLeague? {
        // An unknown league, or one that fails to load, gives null.
        val dto = league(leagueId) ?: return null
        // A blank description becomes null. The first fanart image is preferred over the second.
        val description = dto.description?.trim()?.takeIf { !it.isBlank() }
        return SportsLeague(
            leagueId, dto.name ?: "", dto.sport ?: "", dto.badge, dto.logo, dto.poster, dto.banner,
            dto.fanart1 ?: dto.fanart2, description, dto.currentSeason, dto.country, dto.formedYear, dto.website,
        )
    }

    /** Custom leagues from the preferences, or the built-in list when there are none. */
    fun leagues(): List<SportsLeague> {
        SPORTS_LEAGUES.map { it.id }.toSet()
        val stored = appPreferences.prefs.getString("sports_custom_leagues", null)
        // Each comma-separated entry is split into id, name and sport. Entries without an id or a
        // sport are skipped, and a missing name becomes "".
        val custom = stored?.split(',')?.mapNotNull { entry ->
            val parts = entry.split(*charArrayOf())
            val id = parts.getOrNull(0)?.trim() ?: ""
            val sport = parts.getOrNull(2)?.trim() ?: ""
            if (!id.isBlank() && !sport.isBlank()) Triple(id, parts.getOrNull(1)?.trim() ?: "", sport) else null
        } ?: emptyList()
        val added = custom.map { (id, name, sport) -> SportsLeague(id, name, sport) }
        // With no valid custom entry, the built-in list is returned. Otherwise only the custom
        // leagues are returned.
        if (added.isEmpty()) return SPORTS_LEAGUES + added
        return added
    }

    /** Channel names of [playlistIds], built once per playlist set. */
    suspend fun nameIndex(playlistIds: List<Long>): ChannelNameIndex? {
        // Ids are sorted for the key, so [5,3] and [3,5] share the index "3,5".
        val key = playlistIds.sorted().joinToString(",")
        nameIndexCache[key]?.let { return it }
        val started = SystemClock.elapsedRealtime()
        val result = runCatching { channelDao.channelNames(playlistIds) }
        val error = result.exceptionOrNull()
        // A failed read is logged and treated as no rows.
        if (error != null) Log.w("SportsMatch", "could not read the channel names", error)
        val rows = result.getOrDefault(emptyList())
        Log.i(
            "SportsMatch",
            "name index: " + rows.size + " channels in " + (SystemClock.elapsedRealtime() - started) + "",
        )
        // An empty result is not cached, so the next call reads the names again.
        if (rows.isEmpty()) return null
        val index = ChannelNameIndex(rows)
        nameIndexCache[key] = index
        return index
    }

    /**
     * Fixed tables used by the matchers: built-in leagues, country names and codes, word lists for
     * tokens, and streaming services.
     */
    companion object {

        /** Built-in leagues: (leagueId, name, sport). */
        val SPORTS_LEAGUES: List<SportsLeague> = listOf(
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

        /** Country name -> short codes that stand for that country in channel names. */
        val KNOWN_LEAGUES: Map<String, Set<String>> = mapOf(
            "united kingdom" to setOf("", "", ""),
            "ireland" to setOf("", "", ""),
            "united states" to setOf("", ""),
            "canada" to setOf("", "can"),
            "france" to setOf("", ""),
            "germany" to setOf("", "", ""),
            "austria" to setOf("", "", ""),
            "switzerland" to setOf("", ""),
            "italy" to setOf("", ""),
            "spain" to setOf("", "", ""),
            "portugal" to setOf("", ""),
            "serbia" to setOf("", "", "", ""),
            "croatia" to setOf("", "", ""),
            "bosnia & herzegovina" to setOf("", "", ""),
            "" to setOf("", "", "", ""),
            "the netherlands" to setOf("", "", ""),
            "netherlands" to setOf("", "", ""),
            "" to setOf("", ""),
            "poland" to setOf("", ""),
            "romania" to setOf("", ""),
            "russia" to setOf("", ""),
            "turkey" to setOf("", ""),
            "greece" to setOf("", ""),
            "sweden" to setOf("", ""),
            "norway" to setOf("", ""),
            "denmark" to setOf("", ""),
            "finland" to setOf("", ""),
            "brazil" to setOf("", ""),
            "argentina" to setOf("", "arg"),
            "mexico" to setOf("", ""),
            "australia" to setOf("", ""),
            "new zealand" to setOf("", ""),
            "india" to setOf("", ""),
            "south africa" to setOf("", "rsa"),
            "qatar" to setOf("", ""),
            "saudi arabia" to setOf("", "", ""),
            "united arab emirates" to setOf("", "", ""),
            "morocco" to setOf("", "", ""),
            "algeria" to setOf("", "", ""),
            "tunisia" to setOf("", "", ""),
            "egypt" to setOf("", "", ""),
            "jordan" to setOf("", ""),
            "lebanon" to setOf("", ""),
            "" to setOf("", ""),
            "" to setOf("", ""),
        )

        /** Country code -> words that name that country. */
        val COUNTRY_TERMS_BY_REGION: Map<String, Set<String>> = mapOf(
            "" to setOf("arabic", "arab", "arabia", "mena"),
            "" to setOf("british", "britain", "england", "english", "kingdom"),
            "" to setOf("american", "america", ""),
            "" to setOf("french", "france"),
            "" to setOf("german", "germany", "deutschland"),
            "" to setOf("italian", "italy", "italia"),
            "" to setOf("spanish", "spain", "espana"),
            "" to setOf("portuguese", "portugal"),
            "" to setOf("serbian", "serbia", ""),
            "" to setOf("", "", ""),
            "" to setOf("turkish", "turkey", "turkiye"),
            "" to setOf("swiss", "switzerland", "suisse", "schweiz", "svizzera"),
            "" to setOf("albania", "albanian"),
            "" to setOf("dutch", "netherlands", "holland"),
            "" to setOf("turkish", "turkey", "turkiye"),
            "" to setOf("polish", "poland", "polska"),
            "" to setOf("romanian", "romania"),
            "" to setOf("russian", "russia"),
            "" to setOf("greek", "greece"),
            "" to setOf("brazil", "brasil", "brazilian"),
            "" to setOf("canada", "canadian"),
            "" to setOf("australia", "australian"),
            "" to setOf("india", "indian", "hindi"),
            "" to setOf("africa", "african"),
            "" to setOf("morocco", "maroc", "moroccan"),
            "" to setOf("egypt", "egyptian"),
            "" to setOf("saudi"),
            "" to setOf("qatar"),
        )

        /** Lower-cased English country name -> lower-cased ISO code. */
        val countryCodeByName: Map<String, String> by lazy {
            // Maps the English display name of every ISO country to its lower-case code. It is
            // built on first use.
            Locale.getISOCountries().associate {
                Locale("", it).getDisplayCountry(Locale.US).lowercase(Locale.US) to it.lowercase(Locale.US)
            }
        }

        /** Every short code that stands for some country. */
        val knownCountryCodes: Set<String> by lazy {
            (countryCodeByName.values + KNOWN_LEAGUES.values.flatten()).toSet()
        }

        /**
         * hasUnmatchedToken never counts these tokens as unaccounted extras on a channel name.
         */
        val IGNORED_TOKENS: Set<String> = setOf(
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "",
        )

        val JUNK_EDGE_CHARS: Set<Char> = setOf<Char>()

        val JUNK_NAME_REGEX = Regex("")

        init {
            Pattern.compile("")
        }

        val SEPARATOR_REGEX = Regex("")

        /**
         * teamTokens turns matches of this pattern into spaces before splitting a team name into
         * words.
         */
        val NON_WORD_REGEX = Regex("")

        /**
         * tokensOf replaces each match with its two captured groups separated by a space.
         */
        val SPLIT_REGEX = Regex("")

        val STRIP_REGEX = Regex("")

        /** Words dropped from listed channel names. */
        val NOISE_WORDS: Set<String> = setOf(
            "", "the", "and", "channel", "network", "live", "int", "", "", "",
        )

        /** Generic sport words that are never used as the anchor of a channel name. */
        val SPORT_WORDS: Set<String> = setOf(
            "sport", "sports", "deportes", "esporte", "esportes", "spor",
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

        /** Names containing one of these are never treated as streaming services. */
        val NATIONAL_EXCLUDES: Set<String> = setOf(
            "", "", "", "", "", "",
        )

        /** Tokens dropped from listed names and ignored on channel names. */
        val RESERVE_WORDS: Set<String> = setOf(
            "", "", "", "", "", "", "", "", "",
        )

        /** Native or alternative country names -> English country name. */
        val COUNTRY_BY_ALIAS: Map<String, String> = mapOf(
            "" to "serbia",
            "norge" to "norway",
            "sverige" to "sweden",
            "danmark" to "denmark",
            "suomi" to "finland",
            "island" to "iceland",
            "polska" to "poland",
            "deutschland" to "germany",
            "espana" to "spain",
            "italia" to "italy",
            "brasil" to "brazil",
            "nederland" to "netherlands",
            "magyar" to "hungary",
            "ceska" to "czechia",
            "hrvatska" to "croatia",
            "hellas" to "greece",
            "mena" to "saudi arabia",
            "arabia" to "saudi arabia",
            "arabic" to "saudi arabia",
            "turkiye" to "turkey",
            "suisse" to "switzerland",
            "schweiz" to "switzerland",
            "svizzera" to "switzerland",
            "osterreich" to "austria",
            "belgique" to "",
            "belgie" to "",
            "eire" to "ireland",
            "cesko" to "czechia",
            "holland" to "netherlands",
        )

        /** Words that name a country. */
        val countryWords: Set<String> by lazy {
            (countryCodeByName.keys + COUNTRY_BY_ALIAS.keys).toSet()
        }

        /** Streaming apps and services; listed names containing one are skipped. */
        val STREAMING_SERVICES: Set<String> = setOf(
            "", "", "hbomax", "apple tv", "amazon", "prime video",
            "peacock", "paramount", "disney", "hotstar", "netflix",
            "kayo", "fubo", "megogo", "onefootball", "fanatiz", "",
            "now tv", "", "betano", "", "", "tv2 play", "flowsports",
            "starzplay", "shahid", "premier league+", "espn+", "sportsnet+", "eurosport player",
            "stan sport", "iplayer", "bbc sport", "s4c clic", "sgorio",
            "", "", "rtve play", "connect", "cytavision", "website", " online", " app",
            "web tv", "", "in flight",
        )

        /** Common club words that do not identify a team. */
        val CLUB_WORDS: Set<String> = setOf(
            "club", "team", "athletic", "atletico",
            "sporting", "sport", "sports", "united", "city", "real", "deportivo",
            "olympique", "football", "futbol",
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
    }
}
