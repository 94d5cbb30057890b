package app.network2

import com.brivetor.app.data.remote.dto.TmdbFullDetailsDto
import com.brivetor.app.data.remote.dto.TmdbSearchResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB v3: a title's details with its appended blocks in one request. */
interface TmdbApi {
    @GET("movie/{id}")
    suspend fun getMovieFullDetails(
        @Path("id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): TmdbFullDetailsDto

    @GET("tv/{id}")
    suspend fun getShowFullDetails(
        @Path("id") showId: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): TmdbFullDetailsDto

    @GET("search/movie")
    suspend fun searchMovies(@Query("api_key") apiKey: String, @Query("query") query: String, @Query("year") year: Int?): TmdbSearchResponseDto

    @GET("search/tv")
    suspend fun searchShows(@Query("api_key") apiKey: String, @Query("query") query: String, @Query("first_air_date_year") year: Int?): TmdbSearchResponseDto
}
