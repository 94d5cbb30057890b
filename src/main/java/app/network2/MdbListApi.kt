/*
 * Declares Retrofit calls that fetch title details by TMDB or IMDb id and search movies or shows
 * by free text. Every call sends the key as the apikey query parameter. In the detail calls the
 * type argument is placed into the path, so its value decides which resource is requested, and
 * both detail calls parse into the same DTO.
 */
package app.network2

import com.brivetor.app.data.remote.dto.MdbListDetailDto
import com.brivetor.app.data.remote.dto.MdbListSearchResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MdbListApi {
    @GET("tmdb/{type}/{id}")
    suspend fun getTmdbDetail(
        @Path("type") type: String,
        @Path("id") tmdbId: Int,
        @Query("apikey") apiKey: String,
    ): MdbListDetailDto

    @GET("imdb/{type}/{id}")
    suspend fun getImdbDetail(
        @Path("type") type: String,
        @Path("id") imdbId: String,
        @Query("apikey") apiKey: String,
    ): MdbListDetailDto

    @GET("search/movie")
    suspend fun searchMovies(
        @Query("query") query: String,
        @Query("apikey") apiKey: String,
    ): MdbListSearchResponseDto

    @GET("search/show")
    suspend fun searchShows(
        @Query("query") query: String,
        @Query("apikey") apiKey: String,
    ): MdbListSearchResponseDto
}
