package app.network2

import com.brivetor.app.data.remote.dto.SportsDayResponseDto
import com.brivetor.app.data.remote.dto.SportsEventArtworkResponse
import com.brivetor.app.data.remote.dto.SportsLeagueResponseDto
import com.brivetor.app.data.remote.dto.SportsStatsResponseDto
import com.brivetor.app.data.remote.dto.SportsTableResponseDto
import com.brivetor.app.data.remote.dto.SportsTeamResponseDto
import com.brivetor.app.data.remote.dto.SportsTimelineResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TheSportsDB-style calls (`{key}/...php`, relative to the sports base URL); the backend's broadcasts listing is DeviceApi's. */
interface SportsApi {
    /** A league's next fixtures. */
    @GET("{key}/eventsnextleague.php")
    suspend fun getNextLeagueEvents(@Path("key") key: String, @Query("id") leagueId: String): SportsDayResponseDto

    /** A league's last results. */
    @GET("{key}/eventspastleague.php")
    suspend fun getPastLeagueEvents(@Path("key") key: String, @Query("id") leagueId: String): SportsDayResponseDto

    /** Every event of a UTC day (yyyy-MM-dd). */
    @GET("{key}/eventsday.php")
    suspend fun getEventsOfDay(@Path("key") key: String, @Query("d") day: String): SportsDayResponseDto

    /** A team's next events. */
    @GET("{key}/eventsnext.php")
    suspend fun getNextTeamEvents(@Path("key") key: String, @Query("id") teamId: String): SportsDayResponseDto

    @GET("{key}/lookupeventstats.php")
    suspend fun getSportsStats(@Path("key") key: String, @Query("id") eventId: String): SportsStatsResponseDto

    /** A league's standings. */
    @GET("{key}/lookuptable.php")
    suspend fun getStandings(@Path("key") key: String, @Query("l") leagueId: String): SportsTableResponseDto

    /** The teams of a league, by its name. */
    @GET("{key}/search_all_teams.php")
    suspend fun fetchTeams(@Path("key") key: String, @Query("l") league: String): SportsTeamResponseDto

    @GET("{key}/lookupevent.php")
    suspend fun lookupEvent(@Path("key") key: String, @Query("id") eventId: String): SportsEventArtworkResponse

    /** A match's timeline (goals, cards, substitutions). */
    @GET("{key}/lookuptimeline.php")
    suspend fun getTimeline(@Path("key") key: String, @Query("id") eventId: String): SportsTimelineResponse

    @GET("{key}/lookupleague.php")
    suspend fun lookupLeague(@Path("key") key: String, @Query("id") leagueId: String): SportsLeagueResponseDto

    @GET("{key}/lookupteam.php")
    suspend fun lookupTeam(@Path("key") key: String, @Query("id") teamId: String): SportsTeamResponseDto

    @GET("{key}/search_all_leagues.php")
    suspend fun getLeagues(@Path("key") key: String, @Query("s") sport: String): SportsLeagueResponseDto

    companion object {
        /**
         * The sports base URL: the setting `sports.url` (a system property, e.g.
         * `-Dsports.url=http://127.0.0.1:8096/api/v1/json/`) points it at a server on this machine, such as stubs/sports.
         */
        @JvmStatic
        fun baseUrl(): String = System.getProperty("sports.url")?.takeIf { it.isNotBlank() } ?: "https://www.thesportsdb.com/api/v1/json/"
    }
}
