/*
 * Gson fills Category, Channel, VodItem, SeriesItem and LoginResponse from the JSON keys named in
 * @SerializedName, so the Kotlin names differ from the wire names; for example, stream_id becomes
 * id. EpisodeItem, SeasonDetails, SeriesDetails and VodInfo carry no annotations and are built in
 * code, and SeriesDetails nests seasons, each holding its episodes.
 */
package com.brivetor.app.api.models

import com.google.gson.annotations.SerializedName

/** Xtream player_api.php answers, read by Gson (XtreamApiService), and the shapes XtreamRepository builds. */
data class Category(
    @SerializedName("category_id") val id: String?,
    @SerializedName("category_name") val name: String?
)

/**
 * tv_archive and tv_archive_duration are read as nullable Ints and are null when absent.
 */
data class Channel(
    @SerializedName("stream_id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val icon: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("epg_channel_id") val epgChannelId: String?,
    @SerializedName("tv_archive") val tvArchive: Int?,
    @SerializedName("tv_archive_duration") val archiveDuration: Int?
)

/**
 * container_extension is kept as extension, which is null when the answer has none.
 */
data class VodItem(
    @SerializedName("stream_id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("container_extension") val extension: String?,
    @SerializedName("stream_icon") val icon: String?
)

data class SeriesItem(
    @SerializedName("series_id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("cover") val cover: String?
)

/**
 * Only user_info.exp_date is read; Gson ignores the other keys of the login answer.
 */
data class LoginResponse(@SerializedName("user_info") val userInfo: UserInfo?) {
    data class UserInfo(@SerializedName("exp_date") val expDate: String?)
}

data class EpisodeItem(
    val id: Int,
    val title: String,
    val season: Int,
    val episodeNum: Int,
    val containerExt: String?
)

data class SeasonDetails(val seasonNumber: Int, val episodes: List<EpisodeItem>)

data class SeriesDetails(
    val seriesId: Int,
    val title: String,
    val plot: String,
    val cover: String?,
    val genre: String,
    val releaseDate: String,
    val seasons: List<SeasonDetails>
)

/**
 * VodInfo keeps plot, genre, duration and release date as text, and only cover is nullable.
 */
data class VodInfo(
    val id: Int,
    val title: String,
    val plot: String,
    val genre: String,
    val duration: String,
    val releaseDate: String,
    val cover: String?
)

/** One XMLTV programme (XmlTvParser); start and end are epoch milliseconds. */
data class EpgItem(
    val channelId: String,
    val title: String,
    val description: String,
    val iconUrl: String?,
    val start: Long,
    val end: Long
)
