/*
 * Declares two GETs on the root path, a title search and an IMDb-id lookup, each taking the key as
 * a query parameter; Retrofit leaves out a null type or year.
 */
package app.network2

import com.brivetor.app.data.remote.dto.OmdbResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

interface OmdbApi {

    @GET("/")
    suspend fun searchByTitle(
        @Query("t")      title: String,
        @Query("type")   type: String?,
        @Query("y")      year: String?,
        @Query("apikey") apiKey: String
    ): OmdbResponseDto

    @GET("/")
    suspend fun getByImdbId(
        @Query("i")      imdbId: String,
        @Query("apikey") apiKey: String
    ): OmdbResponseDto
}
