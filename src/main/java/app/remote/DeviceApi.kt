/*
 * Retrofit declaration of the device backend's endpoints, with paths relative to the client's base
 * URL. Each suspend call sends its request and converts the reply body to the declared type. For
 * calls that return a plain type, a non-2xx reply surfaces as an HttpException. The GET endpoints
 * for per-device data identify the caller through the X-Device-Token header. The matching POST
 * endpoints declare no header parameter here, so the request body is their only per-call input.
 */
package app.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import com.brivetor.app.data.remote.api.DeviceProofChallenge
import com.brivetor.app.data.remote.api.DeviceProofEnrollment
import com.brivetor.app.data.remote.api.DeviceProofEnrollmentResult
import com.brivetor.app.data.remote.dto.AddonsPushRequest
import com.brivetor.app.data.remote.dto.AddonsResponse
import com.brivetor.app.data.remote.dto.ApiKeysResponse
import com.brivetor.app.data.remote.dto.DeviceActivationResponse
import com.brivetor.app.data.remote.dto.DeviceRegisterRequest
import com.brivetor.app.data.remote.dto.DeviceRegisterResponse
import com.brivetor.app.data.remote.dto.DeviceSourceDeleteRequest
import com.brivetor.app.data.remote.dto.DeviceSourcesResponse
import com.brivetor.app.data.remote.dto.FleetRatingsResponse
import com.brivetor.app.data.remote.dto.LibraryPushRequest
import com.brivetor.app.data.remote.dto.LibraryResponse
import com.brivetor.app.data.remote.dto.PrefsPushRequest
import com.brivetor.app.data.remote.dto.PrefsResponse
import com.brivetor.app.data.remote.dto.ProfilesPushRequest
import com.brivetor.app.data.remote.dto.ProfilesResponse
import com.brivetor.app.data.remote.dto.PromoClaimRequest
import com.brivetor.app.data.remote.dto.PromoClaimResponse
import com.brivetor.app.data.remote.dto.PromoStatusResponse
import com.brivetor.app.data.remote.dto.SportsBroadcastsResponse
import com.brivetor.app.data.remote.dto.VpnPushRequest
import com.brivetor.app.data.remote.dto.VpnResponse
import com.brivetor.app.data.remote.dto.WatchProgressDeleteRequest
import com.brivetor.app.data.remote.dto.WatchProgressPushRequest
import com.brivetor.app.data.remote.dto.WatchProgressResponse

interface DeviceApi {
    /**
     * Sends the device token as a header and returns the parsed source list.
     */
    @GET("api/device/sources")
    suspend fun getSources(@Header("X-Device-Token") deviceToken: String): DeviceSourcesResponse

    /**
     * Returns Response<Unit>, so a non-2xx status comes back as a value for the caller to inspect
     * instead of being thrown.
     */
    @POST("api/device/sources/delete")
    suspend fun deleteSources(@Body request: DeviceSourceDeleteRequest): Response<Unit>

    /**
     * Needs the app certificate header and a device_id query value in addition to the device
     * token.
     */
    @GET("api/device/activation")
    suspend fun getActivation(
        @Header("X-Device-Token") deviceToken: String,
        @Header("X-App-Cert") appCert: String,
        @Query("device_id") deviceId: String
    ): DeviceActivationResponse

    /**
     * Both proof calls carry the device token. The enrollment also sends its payload as the JSON
     * body.
     */
    @GET("api/device/proof/challenge")
    suspend fun getProofChallenge(
        @Header("X-Device-Token") deviceToken: String
    ): DeviceProofChallenge

    @POST("api/device/proof/enroll")
    suspend fun enrollProof(
        @Header("X-Device-Token") deviceToken: String,
        @Body enrollment: DeviceProofEnrollment
    ): DeviceProofEnrollmentResult

    @GET("api/device/library")
    suspend fun getLibrary(@Header("X-Device-Token") deviceToken: String): LibraryResponse

    /**
     * Sync data goes out as a POST to the same path as the matching GET, and each returns the same
     * response type.
     */
    @POST("api/device/library")
    suspend fun pushLibrary(@Body request: LibraryPushRequest): LibraryResponse

    @GET("api/device/progress")
    suspend fun getProgress(@Header("X-Device-Token") deviceToken: String): WatchProgressResponse

    /**
     * Deletion is a POST to a separate /delete path, not an HTTP DELETE, and it returns the
     * updated progress response.
     */
    @POST("api/device/progress/delete")
    suspend fun deleteProgress(@Body request: WatchProgressDeleteRequest): WatchProgressResponse

    @POST("api/device/progress")
    suspend fun pushProgress(@Body request: WatchProgressPushRequest): WatchProgressResponse

    @GET("api/device/prefs")
    suspend fun getPrefs(@Header("X-Device-Token") deviceToken: String): PrefsResponse

    @POST("api/device/prefs")
    suspend fun pushPrefs(@Body request: PrefsPushRequest): PrefsResponse

    @GET("api/device/profiles")
    suspend fun getProfiles(@Header("X-Device-Token") deviceToken: String): ProfilesResponse

    @POST("api/device/profiles")
    suspend fun pushProfiles(@Body request: ProfilesPushRequest): ProfilesResponse

    @GET("api/device/vpn")
    suspend fun getVpn(@Header("X-Device-Token") deviceToken: String): VpnResponse

    @POST("api/device/vpn")
    suspend fun pushVpn(@Body request: VpnPushRequest): VpnResponse

    @GET("api/device/addons")
    suspend fun getAddons(@Header("X-Device-Token") deviceToken: String): AddonsResponse

    @POST("api/device/addons")
    suspend fun pushAddons(@Body request: AddonsPushRequest): AddonsResponse

    @GET("api/device/apikeys")
    suspend fun getApiKeys(@Header("X-Device-Token") deviceToken: String): ApiKeysResponse

    /**
     * Registration sends no device token and depends only on the request body.
     */
    @POST("api/device/register")
    suspend fun registerDevice(@Body request: DeviceRegisterRequest): DeviceRegisterResponse

    /**
     * The sports, promo and ratings endpoints sit outside api/device and send no device token.
     */
    @GET("api/sports/broadcasts")
    suspend fun getSportsBroadcasts(
        @Query("home") homeTeam: String,
        @Query("away") awayTeam: String
    ): SportsBroadcastsResponse

    @GET("api/promo/status")
    suspend fun getPromoStatus(): PromoStatusResponse

    /**
     * Wraps the result in Response, so the caller can read the status code and error body when a
     * claim is refused.
     */
    @POST("api/promo/claim")
    suspend fun claimPromo(@Body request: PromoClaimRequest): Response<PromoClaimResponse>

    /**
     * Looks up ratings by IMDb id passed as the imdb query parameter.
     */
    @GET("api/ratings")
    suspend fun getRatings(@Query("imdb") imdbId: String): FleetRatingsResponse
}
