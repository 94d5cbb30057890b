package app.sync2

import app.core.AppPreferences
import app.data.query.ChannelDao
import app.data.query.EpgChannelDao
import app.data.query.EpgProgramDao
import app.network2.DeviceApi
import app.network2.SportsApi
import com.brivetor.app.data.remote.dto.SportsEventDto
import com.brivetor.app.data.remote.dto.SportsLeagueDto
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
    private val leagueCache = ConcurrentHashMap<String, SportsLeagueDto>()

    fun apiKey(): String = "123"

    fun resolveApiKey(): String = apiKey()

    /** Upcoming fixtures of each league, soonest first. */
    suspend fun loadEvents(leagueIds: List<String>): List<SportsEvent> = coroutineScope {
        leagueIds.flatMap { SportsClockLoader(this@SportsMatcher, it)(this) }
            .distinctBy { it.id }
            .sortedBy { it.startMillis }
    }

    suspend fun fetchLeague(leagueId: String): SportsLeagueDto? =
        leagueCache[leagueId] ?: api.lookupLeague(apiKey(), leagueId).leagues?.firstOrNull()
            ?.also { leagueCache[leagueId] = it }

    /** Null without an id or a start time (strTimestamp, else dateEvent and strTime, in UTC). */
    fun toEvent(dto: SportsEventDto): SportsEvent? {
        val id = dto.id ?: return null
        val startMillis = parseUtcMillis(dto.timestamp)
            ?: parseUtcMillis(dto.date?.let { it + "T" + (dto.time ?: "00:00:00") }) ?: return null
        val home = dto.homeTeam?.trim().orEmpty()
        val away = dto.awayTeam?.trim().orEmpty()
        return SportsEvent(
            id, dto.name?.trim()?.ifBlank { null } ?: "$home vs $away", dto.sport?.trim().orEmpty(),
            dto.league?.trim().orEmpty(), dto.leagueBadge, home, away, dto.homeBadge, dto.awayBadge,
            dto.homeScore?.toIntOrNull(), dto.awayScore?.toIntOrNull(), startMillis, dto.country, dto.thumb,
            dto.leagueId, dto.homeTeamId, dto.awayTeamId, dto.venue, null, null, null, dto.status?.trim().orEmpty(),
            emptyList(), dto.timestamp != null || dto.time != null,
        )
    }

    /** Whether a team of the event is among the hidden teams (`sports_hidden_teams`, comma separated). */
    fun isHidden(event: SportsEvent): Boolean {
        val hidden = appPreferences.profilePrefs.getString("sports_hidden_teams", null).orEmpty()
            .split(',').map { it.trim().lowercase(Locale.ROOT) }.filter { it.isNotBlank() }
        val teams = (event.homeTeam + "|" + event.awayTeam).lowercase(Locale.ROOT)
        return hidden.any { it in teams }
    }

    /** The channels of the playlist that carry [event]. */
    suspend fun matchChannels(event: SportsEvent, playlistId: Long): List<SportsChannel> {
        val listed = runCatching { SportsChannelsFetcher(this, event).fetchChannels() }.getOrDefault(emptyList())
            .map { tokens(it) }.filter { it.isNotEmpty() }
        val homeWords = teamWords(event.homeTeam)
        val awayWords = teamWords(event.awayTeam)
        val home = homeWords - awayWords.toSet()
        val away = awayWords - homeWords.toSet()
        return channelDao.channelNames(listOf(playlistId)).filter { row ->
            val words = tokens(row.name)
            listed.any { words.containsAll(it) } ||
                (home.isNotEmpty() && away.isNotEmpty() && home.any { it in words } && away.any { it in words })
        }.map { SportsChannel(it.id, it.playlistId, it.name, null, it.categoryId, event.name) }
    }

    private fun teamWords(team: String) = tokens(team).filter { it.length >= 3 && it !in CLUB_WORDS }

    private fun tokens(text: String): List<String> =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase(Locale.ROOT)
            .split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

    private fun parseUtcMillis(value: String?): Long? = value?.trim()?.takeIf { it.isNotEmpty() }?.let {
        runCatching {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(it)?.time
        }.getOrNull()
    }

    companion object {
        private val CLUB_WORDS = setOf("fc", "afc", "cf", "sc", "ac", "club", "the", "and")
    }
}
