/*
 * Retrofit client for a title lookup service. Both calls query the root path with different
 * parameters.
 */
package app.remote

import com.brivetor.app.data.remote.dto.OmdbResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

interface OmdbApi {
    /**
     * The leading slash resolves against the base URL's host root. A null type or year is left out
     * of the query.
     */
    @GET("/")
    suspend fun searchByTitle(
        @Query("t") title: String,
        @Query("type") type: String?,
        @Query("y") year: String?,
        @Query("apikey") apiKey: String
    ): OmdbResponseDto

    @GET("/")
    suspend fun getByImdbId(
        @Query("i") imdbId: String,
        @Query("apikey") apiKey: String
    ): OmdbResponseDto
}
