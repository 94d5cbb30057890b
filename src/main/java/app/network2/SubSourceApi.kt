/*
 * Retrofit declarations for SubSource, each sending the key in the X-API-Key header; the movie id
 * that listSubtitles takes and the subtitle id that downloadSubtitle takes are both Longs.
 */
package app.network2

import com.brivetor.app.data.remote.dto.SubSourceSearchResponse
import com.brivetor.app.data.remote.dto.SubSourceSubtitleListResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/** SubSource subtitle search: find the title (by IMDb id), then list its subtitles. */
interface SubSourceApi {
    /**
     * The query carries only the IMDb id and the searchType as given, with no title text.
     */
    @GET("api/v1/movies/search")
    suspend fun searchMovies(
        @Header("X-API-Key") apiKey: String,
        @Query("imdb") imdbId: String,
        @Query("searchType") searchType: String,
    ): SubSourceSearchResponse

    /**
     * A non-2xx answer throws here, as with any Retrofit call not wrapped in Response.
     */
    @GET("api/v1/subtitles")
    suspend fun listSubtitles(@Header("X-API-Key") apiKey: String, @Query("movieId") movieId: Long): SubSourceSubtitleListResponse

    /** One subtitle as a ZIP archive. */
    @Streaming
    @GET("api/v1/subtitles/{subtitleId}/download")
    suspend fun downloadSubtitle(@Header("X-API-Key") apiKey: String, @Path("subtitleId") subtitleId: Long): ResponseBody
}
