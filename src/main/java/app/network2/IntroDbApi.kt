/*
 * Declares one Retrofit GET fetching segments for an episode identified by IMDb id, season and
 * episode number.
 */
package app.network2

import com.brivetor.app.data.remote.dto.IntroDbSegmentsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface IntroDbApi {
    @GET("segments")
    suspend fun fetchSegments(
        @Query("imdb_id") imdbId: String,
        @Query("season") season: Int,
        @Query("episode") episode: Int
    ): IntroDbSegmentsResponse
}
