/*
 * Formats navigation route strings from ids and options, URL-encoding the free-text parts with
 * UTF-8 form encoding.
 */
package app.home

import app.player2.ContentType

/**
 * Pure URL builders for navigation routes.
 * These have NO state dependencies — they only format strings.
 */
object UrlBuilders {

    fun buildChannelPlayerUrl(
        contentType: ContentType,
        playlistId: Long,
        contentId: String,
        fullscreen: Boolean = false,
        groupId: String = "",
    ): String {
        // Form encoding turns spaces into '+'; for LIVE, 7 and "a b" the route is
        // player/LIVE/7/a+b?catchupStart=0&catchupEnd=0&catchupTitle=&restart=false&group=.
        val encodedContentId = java.net.URLEncoder.encode(contentId, "UTF-8")
        // The group parameter is always appended, and it is empty when groupId is empty.
        val groupParam = "&group=${java.net.URLEncoder.encode(groupId, "UTF-8")}"
        // The fullscreen flag travels as the restart parameter, and the catchup fields are fixed
        // to zero and empty.
        return "player/${contentType.name}/$playlistId/$encodedContentId?catchupStart=0&catchupEnd=0&catchupTitle=&restart=$fullscreen$groupParam"
    }

    fun buildSportsUrl(
        playlistId: Long,
        leagueId: String = "",
        matchId: String = "",
    ): String {
        // With the defaults, both parameters are present but empty, as in
        // sports/3?leagueId=&matchId=.
        return "sports/$playlistId?leagueId=${java.net.URLEncoder.encode(leagueId, "UTF-8")}&matchId=${java.net.URLEncoder.encode(matchId, "UTF-8")}"
    }

    fun buildAddonPlayerUrl(
        playlistId: Long,
        streamUrl: String,
        title: String,
        imdbId: String?,
        season: Int,
        episode: Int,
    ): String {
        val encodedStreamUrl = java.net.URLEncoder.encode(streamUrl, "UTF-8")
        val encodedCatchupTitle = java.net.URLEncoder.encode(title, "UTF-8")
        // A null imdbId becomes an empty imdb parameter.
        val imdbParam = imdbId ?: ""
        return "player/ADDON/$playlistId/$encodedStreamUrl?catchupStart=0&catchupEnd=0&catchupTitle=$encodedCatchupTitle&imdb=$imdbParam&sn=$season&ep=$episode"
    }

    fun buildSeriesUrl(
        seriesId: String,
        tmdbId: Int = -1,
        playlistId: Long,
        imdbId: String = "",
    ): String {
        val encodedSeriesId = java.net.URLEncoder.encode(seriesId, "UTF-8")
        // With the defaults, the query reads tmdbId=-1&imdbId=.
        return "series/$playlistId/$encodedSeriesId?tmdbId=$tmdbId&imdbId=$imdbId"
    }

    fun buildMovieDetailUrl(
        playlistId: Long,
        movieId: String = "",
        imdbId: String = "",
        isSeries: Boolean = false,
        tmdbId: Int = -1,
    ): String {
        val encodedMovieId = java.net.URLEncoder.encode(movieId, "UTF-8")
        // isSeries is written as series=true or series=false.
        return "moviedetail/$playlistId?movieId=$encodedMovieId&imdbId=$imdbId&series=$isSeries&tmdbId=$tmdbId"
    }
}
