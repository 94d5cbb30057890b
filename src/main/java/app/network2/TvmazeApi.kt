package app.network2

import com.brivetor.app.data.remote.dto.TvmazeEpisodeDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TVmaze (public API, no key needed): a show's episodes for titles, stills and air dates. */
interface TvmazeApi {
    @GET("shows/{id}/episodes")
    suspend fun getEpisodes(@Path("id") showId: Int, @Query("apikey") apiKey: String?): List<TvmazeEpisodeDto>
}
