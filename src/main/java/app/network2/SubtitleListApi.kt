package app.network2

import com.brivetor.app.data.remote.dto.SubtitleListResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * A subtitle add-on of the catalog add-on protocol, configured by the SubDL API key in the path:
 * `<key>/subtitles/<movie|series>/<id>.json`, where a series id is `tt..:season:episode`.
 */
interface SubtitleListApi {
    @GET("{apiKey}/subtitles/{type}/{id}.json")
    suspend fun getSubtitles(
        @Path("apiKey") apiKey: String,
        @Path("type") type: String,
        @Path("id") id: String,
    ): SubtitleListResponse
}
