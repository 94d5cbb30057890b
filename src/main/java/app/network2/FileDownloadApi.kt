package app.network2

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Plain file downloads (XMLTV guides, M3U lists), streamed rather than held in memory. */
interface FileDownloadApi {
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody

    @Streaming
    @GET
    suspend fun fetchSource(@Url url: String): ResponseBody
}
