/*
 * Declares the Retrofit endpoints the app uses to read and write per-device data on a backend,
 * plus lookups for sports broadcasts and ratings. Most reads identify the device with an
 * X-Device-Token header, while every POST except enrollProof sends only a request body. Relative
 * paths resolve against the Retrofit base URL; the add-on and VPN endpoints give absolute URLs,
 * which replace it. Methods declared to return a body type throw Retrofit's HttpException on a
 * non-2xx status, whereas claimPromo and deleteSource return Response so callers can inspect the
 * status themselves.
 */
package app.network2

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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface DeviceApi {
    @GET("api/device/apikeys")
    suspend fun getApiKeys(
        @Header("X-Device-Token") authHeader: String
    ): ApiKeysResponse

    /**
     * Sends no token header; the two team names go out as the home and away query parameters.
     */
    @GET("api/sports/broadcasts")
    suspend fun getSportsBroadcasts(
        @Query("home") home: String,
        @Query("away") away: String,
    ): SportsBroadcastsResponse

    /**
     * The absolute URL overrides the base URL, so this call reaches that host whatever base the
     * Retrofit instance was built with; dnsId is sent as the dns_id query parameter.
     */
    @GET("https://backend.example/api/device/addons.php")
    suspend fun getAddons(
        @Header("X-Device-Token") authHeader: String,
        @Query("dns_id") dnsId: String,
    ): AddonsResponse

    /**
     * Same URL as getAddons, but as a POST carrying the whole request as its body, and answered
     * with the same response type.
     */
    @POST("https://backend.example/api/device/addons.php")
    suspend fun pushAddons(@Body request: AddonsPushRequest): AddonsResponse

    @GET("https://backend.example/api/device/vpn.php")
    suspend fun getVpn(
        @Header("X-Device-Token") authHeader: String,
        @Query("dns_id") dnsId: String,
    ): VpnResponse

    @POST("https://backend.example/api/device/vpn.php")
    suspend fun pushVpn(@Body request: VpnPushRequest): VpnResponse

    @GET("api/promo/status")
    suspend fun getPromoStatus(): PromoStatusResponse

    /**
     * With the Response wrapper, a rejected claim does not throw: body() is null on a non-2xx
     * status and the server's reply is in errorBody().
     */
    @POST("api/promo/claim")
    suspend fun claimPromo(@Body request: PromoClaimRequest): Response<PromoClaimResponse>

    @POST("api/device/register")
    suspend fun registerDevice(
        @Body request: DeviceRegisterRequest
    ): DeviceRegisterResponse

    @GET("api/device/proof/challenge")
    suspend fun getProofChallenge(
        @Header("X-Device-Token") authHeader: String
    ): DeviceProofChallenge

    /**
     * The only POST here that also sends the device token header next to its body.
     */
    @POST("api/device/proof/enroll")
    suspend fun enrollProof(
        @Header("X-Device-Token") authHeader: String,
        @Body request: DeviceProofEnrollment
    ): DeviceProofEnrollmentResult

    /**
     * Needs three inputs at once: the token header, the X-App-Cert header and the device_id query
     * parameter.
     */
    @GET("api/device/activation")
    suspend fun getActivation(
        @Header("X-Device-Token") authHeader: String,
        @Header("X-App-Cert") appCert: String,
        @Query("device_id") deviceId: String
    ): DeviceActivationResponse

    @GET("api/device/sources")
    suspend fun getSources(
        @Header("X-Device-Token") authHeader: String
    ): DeviceSourcesResponse

    /**
     * The reply body is discarded as Unit, so success can only be judged from the returned status
     * code.
     */
    @POST("api/device/sources/delete")
    suspend fun deleteSource(
        @Body request: DeviceSourceDeleteRequest
    ): Response<Unit>

    @GET("api/device/progress")
    suspend fun getProgress(
        @Header("X-Device-Token") authHeader: String
    ): WatchProgressResponse

    /**
     * Push and delete share the response type of getProgress, so a caller can take the server's
     * progress state from any of the three calls.
     */
    @POST("api/device/progress")
    suspend fun pushProgress(
        @Body request: WatchProgressPushRequest
    ): WatchProgressResponse

    @POST("api/device/progress/delete")
    suspend fun deleteProgress(
        @Body request: WatchProgressDeleteRequest
    ): WatchProgressResponse

    @GET("api/device/profiles")
    suspend fun getProfiles(
        @Header("X-Device-Token") authHeader: String
    ): ProfilesResponse

    @POST("api/device/profiles")
    suspend fun pushProfiles(
        @Body request: ProfilesPushRequest
    ): ProfilesResponse

    @GET("api/device/prefs")
    suspend fun getPrefs(
        @Header("X-Device-Token") authHeader: String
    ): PrefsResponse

    @POST("api/device/prefs")
    suspend fun pushPrefs(
        @Body request: PrefsPushRequest
    ): PrefsResponse

    @GET("api/device/library")
    suspend fun getLibrary(
        @Header("X-Device-Token") authHeader: String
    ): LibraryResponse

    @POST("api/device/library")
    suspend fun pushLibrary(
        @Body request: LibraryPushRequest
    ): LibraryResponse

    /**
     * Unauthenticated lookup keyed by the imdb query parameter.
     */
    @GET("api/ratings")
    suspend fun getRatings(@Query("imdb") imdbId: String): FleetRatingsResponse
}
