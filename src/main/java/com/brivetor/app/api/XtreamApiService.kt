/*
 * Retrofit turns each suspending method into a GET against the base URL of the instance that
 * created it, adding username and password as encoded query parameters. The action fixed in each
 * path picks the data: getLiveStreams("u","p") requests
 * player_api.php?action=get_live_streams&username=u&password=p.
 */
package com.brivetor.app.api

import com.brivetor.app.api.models.Category
import com.brivetor.app.api.models.Channel
import com.brivetor.app.api.models.LoginResponse
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.api.models.VodItem
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/** The Xtream Codes panel API (player_api.php and xmltv.php), made by ApiClient.create. */
interface XtreamApiService {
    /**
     * With no action parameter, the answer is decoded as a LoginResponse.
     */
    @GET("player_api.php")
    suspend fun login(@Query("username") user: String, @Query("password") pass: String): LoginResponse

    /**
     * For a non-2xx response, the suspending call throws HttpException instead of returning.
     */
    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(@Query("username") user: String, @Query("password") pass: String): List<Channel>

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(@Query("username") user: String, @Query("password") pass: String): List<VodItem>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(@Query("username") user: String, @Query("password") pass: String): List<SeriesItem>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    /**
     * The detail and EPG calls return the raw ResponseBody for the caller to parse, and the caller
     * must close it.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") user: String, @Query("password") pass: String, @Query("series_id") seriesId: Int
    ): ResponseBody

    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") user: String, @Query("password") pass: String, @Query("vod_id") vodId: Int
    ): ResponseBody

    @GET("xmltv.php")
    suspend fun getEpg(@Query("username") user: String, @Query("password") pass: String): ResponseBody

    /**
     * streamId is sent as stream_id, alongside the fixed get_simple_data_table action.
     */
    @GET("player_api.php?action=get_simple_data_table")
    suspend fun getSimpleShortEpg(
        @Query("username") user: String, @Query("password") pass: String, @Query("stream_id") streamId: Int
    ): ResponseBody
}
