/*
 * Retrofit declarations for Trakt; sign-in runs requestDeviceCode once and then pollDeviceToken
 * until it returns 200. The authorized calls take the whole Authorization header value from the
 * caller. Calls wrapped in Response hand back error statuses as values to inspect, while
 * requestDeviceCode and getUserSettings throw on a non-2xx answer.
 */
package app.network2

import com.brivetor.app.data.remote.dto.TraktDeviceCodeDto
import com.brivetor.app.data.remote.dto.TraktDeviceCodeRequest
import com.brivetor.app.data.remote.dto.TraktDeviceTokenRequest
import com.brivetor.app.data.remote.dto.TraktPlaybackDto
import com.brivetor.app.data.remote.dto.TraktScrobbleRequest
import com.brivetor.app.data.remote.dto.TraktTokenDto
import com.brivetor.app.data.remote.dto.TraktUserSettingsDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** Trakt's device-code sign-in, playback progress (scrobble and paused items) and account calls, relative to the Trakt base URL. */
interface TraktApi {
    /**
     * Starts the device flow; a failed status throws instead of returning.
     */
    @POST("oauth/device/code")
    suspend fun requestDeviceCode(@Body request: TraktDeviceCodeRequest): TraktDeviceCodeDto

    /** 200 with the tokens once the user approved the code; 400 while pending, 404/409/410/418/429 otherwise. */
    @POST("oauth/device/token")
    suspend fun pollDeviceToken(@Body request: TraktDeviceTokenRequest): Response<TraktTokenDto>

    /**
     * Wrapped in Response, so an error status such as an expired authorization is read from the
     * value and does not throw.
     */
    @GET("sync/playback/movies")
    suspend fun getPausedMovies(@Header("Authorization") authorization: String): Response<List<TraktPlaybackDto>>

    /**
     * Same wrapping as the movie list, for paused episodes.
     */
    @GET("sync/playback/episodes")
    suspend fun getPausedEpisodes(@Header("Authorization") authorization: String): Response<List<TraktPlaybackDto>>

    /**
     * The three scrobble calls share one request type; the body is kept raw, so only the status
     * matters.
     */
    @POST("scrobble/start")
    suspend fun startScrobble(@Header("Authorization") authorization: String, @Body request: TraktScrobbleRequest): Response<ResponseBody>

    /**
     * Pauses the scrobble that start opened, with the same request shape.
     */
    @POST("scrobble/pause")
    suspend fun pauseScrobble(@Header("Authorization") authorization: String, @Body request: TraktScrobbleRequest): Response<ResponseBody>

    /**
     * Ends the scrobble with the same request shape.
     */
    @POST("scrobble/stop")
    suspend fun stopScrobble(@Header("Authorization") authorization: String, @Body request: TraktScrobbleRequest): Response<ResponseBody>

    /**
     * Not wrapped, so an invalid authorization throws.
     */
    @GET("users/settings")
    suspend fun getUserSettings(@Header("Authorization") authorization: String): TraktUserSettingsDto
}
