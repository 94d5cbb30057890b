package app.network2

import com.brivetor.app.data.remote.dto.XtreamAuthResponseDto
import com.brivetor.app.data.remote.dto.XtreamShortEpgResponseDto
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Xtream panel calls; every URL comes whole from [StreamUrlBuilder]. */
interface XtreamApi {
    @GET
    suspend fun authenticate(@Url url: String): XtreamAuthResponseDto

    @GET
    suspend fun getShortEpg(@Url url: String): XtreamShortEpgResponseDto

    /** A category or stream list, read as it arrives. */
    @Streaming
    @GET
    suspend fun openSource(@Url url: String): ResponseBody
}
