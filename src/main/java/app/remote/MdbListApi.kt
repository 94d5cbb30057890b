package app.remote

import com.brivetor.app.data.remote.dto.MdbListDetailDto
import com.brivetor.app.data.remote.dto.MdbListSearchResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit client for a movie and show metadata service. Every call passes the API key as the
 * apikey query parameter.
 */
interface MdbListApi {
    @GET("search/movie")
    suspend fun searchMovies(
        @Query("query") query: String,
        @Query("apikey") apiKey: String
    ): MdbListSearchResponseDto

    /**
     * Same request shape as searchMovies, against the show search path.
     */
    @GET("search/show")
    suspend fun searchShows(
        @Query("query") query: String,
        @Query("apikey") apiKey: String
    ): MdbListSearchResponseDto

    /**
     * Both the type and IMDb id segments are URL-encoded by Retrofit. The TMDB variant below takes
     * a numeric id instead.
     */
    @GET("imdb/{type}/{id}")
    suspend fun getImdbDetail(
        @Path("type") type: String,
        @Path("id") imdbId: String,
        @Query("apikey") apiKey: String
    ): MdbListDetailDto

    @GET("tmdb/{type}/{id}")
    suspend fun getTmdbDetail(
        @Path("type") type: String,
        @Path("id") tmdbId: Int,
        @Query("apikey") apiKey: String
    ): MdbListDetailDto
}
