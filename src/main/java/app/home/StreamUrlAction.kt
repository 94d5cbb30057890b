/*
 * Acts as a two-argument callback that navigates the NavController to a route built from its
 * arguments and the captured playlistId. Variant picks the argument types and the route: live
 * channel player, studio page, series or movie detail, a catch-up player window, or search-result
 * routing keyed by ItemDefaults. Variants 0 and 1 behave the same, as do 3 and 4. Each call
 * navigates at most once, and the result is always Unit.
 */
package app.home

import androidx.navigation.NavController
import app.catalog.EpgProgram
import app.player2.ContentType
import app.playlist2.ItemDefaults
import app.playlist2.SearchResultItem
import java.net.URLEncoder
import kotlin.jvm.functions.Function2

/**
 * Every route built here carries playlistId. Variant decides how the two arguments are read.
 */
class StreamUrlAction(
    val navigator: NavController,
    val playlistId: Long,
    val variant: Int,
) : Function2<Any, Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any, second: Any): Any {
        when (variant) {
            0 -> { first as String; second as String
                // The first argument is the channel id, and the second is passed as groupId.
                navigator.navigate(UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, playlistId, first, groupId = second))
            }
            1 -> { first as String; second as String
                navigator.navigate(UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, playlistId, first, groupId = second))
            }
            2 -> { first as Int
                val name = second as String
                // URLEncoder uses form encoding, so a name such as "My Studio" is sent as
                // My+Studio.
                navigator.navigate("studio/$playlistId/$first?name=${
                    URLEncoder.encode(name, "UTF-8")
                }")
            }
            3 -> { first as Int; second as Boolean
                // For series, an empty first argument is passed along with the number and
                // playlistId. Movies pass the number as tmdbId.
                if (second) navigator.navigate(UrlBuilders.buildSeriesUrl("", first, playlistId))
                else navigator.navigate(UrlBuilders.buildMovieDetailUrl(playlistId, tmdbId = first))
            }
            4 -> { first as Int; second as Boolean
                // Same routing as variant 3: true opens series, false opens movie detail.
                if (second) navigator.navigate(UrlBuilders.buildSeriesUrl("", first, playlistId))
                else navigator.navigate(UrlBuilders.buildMovieDetailUrl(playlistId, tmdbId = first))
            }
            5 -> { first as String; second as EpgProgram
                val title = second.title
                val encodedChannelId = URLEncoder.encode(first, "UTF-8")
                val encodedTitle = URLEncoder.encode(title, "UTF-8")
                // The catch-up window comes from the programme's start and end millis. The channel id
                // and title are encoded for the path and query.
                navigator.navigate("player/LIVE/$playlistId/$encodedChannelId?catchupStart=${
                    second.startTimeMillis
                }&catchupEnd=${second.endTimeMillis}&catchupTitle=$encodedTitle")
            }
            else -> { first as ItemDefaults; second as SearchResultItem
                when (first) {
        // Channel and radio results both open the live player by item id with no group.
        ItemDefaults.ALL_CHANNELS, ItemDefaults.ALL_RADIO -> navigator.navigate(
            UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, playlistId, second.id),
        )
        ItemDefaults.ALL_ON_NOW -> navigator.navigate(
            UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, playlistId, second.id),
        )
        ItemDefaults.ALL -> {
            val favType = second.categoryName
            when {
                // The All tab's results are routed by marker category names. Any other category is treated as
                // a live channel.
                favType == "*all_films*" -> navigator.navigate(
                    UrlBuilders.buildMovieDetailUrl(playlistId, second.id),
                )
                // Series results pass the id as the first argument and playlistId by name.
                favType == "*all_series*" -> navigator.navigate(
                    UrlBuilders.buildSeriesUrl(second.id, playlistId = playlistId),
                )
                else -> navigator.navigate(
                    UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, playlistId, second.id),
                )
            }
        }
        // The film and series tabs route directly by item id without checking categoryName.
        ItemDefaults.ALL_FILMS -> navigator.navigate(
            UrlBuilders.buildMovieDetailUrl(playlistId, second.id),
        )
        ItemDefaults.ALL_SERIES -> navigator.navigate(
            UrlBuilders.buildSeriesUrl(second.id, playlistId = playlistId),
        )
        // Online results route by tmdbId, converted with toInt; when tmdbId is null, nothing is
        // navigated to.
        ItemDefaults.ONLINE -> second.tmdbId?.let { tmdbId ->
            if (second.isSeries) navigator.navigate(
                UrlBuilders.buildSeriesUrl("", tmdbId.toInt(), playlistId),
            ) else navigator.navigate(
                UrlBuilders.buildMovieDetailUrl(playlistId, tmdbId = tmdbId.toInt()),
            )
        }
    }
            }
        }
        // Always returns Unit, whatever the variant, so callers get no value back.
        return Unit
    }
}
