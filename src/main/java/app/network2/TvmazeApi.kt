package app.network2

import com.brivetor.app.data.remote.dto.TvmazeEpisodeDto
import com.brivetor.app.data.remote.dto.TvmazeSearchItemDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TVmaze (public API, no key needed): a show's episodes for titles, stills and air dates. */
interface TvmazeApi {
    @GET("shows/{id}/episodes")
    suspend fun getEpisodes(@Path("id") showId: Int, @Query("apikey") apiKey: String?): List<TvmazeEpisodeDto>

    /** Shows whose name matches the query, best match first. */
    @GET("search/shows")
    suspend fun searchShows(@Query("q") query: String, @Query("apikey") apiKey: String?): List<TvmazeSearchItemDto>
}
