package app.home

import androidx.navigation.NavController
import app.catalog.EpgProgram
import app.player2.ContentType
import app.playlist2.ItemDefaults
import app.playlist2.SearchResultItem
import java.net.URLEncoder
import kotlin.jvm.functions.Function2

/**
 * Every route built here carries streamId. Variant decides how the two arguments are read.
 */
class StreamUrlAction(
    val navigator: NavController,
    val streamId: Long,
    val variant: Int,
) : Function2<Any, Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any, p1: Any): Any {
        when (variant) {
            0 -> { p0 as String; p1 as String
                navigator.navigate(UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, streamId, p0, groupId = p1))
            }
            1 -> { p0 as String; p1 as String
                navigator.navigate(UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, streamId, p0, groupId = p1))
            }
            2 -> { p0 as Int
                val name = p1 as String
                // The name is URL-encoded so that characters such as '&' or '?' stay inside the
                // query value. For example, "A&B" becomes "A%26B" and a space becomes '+'.
                navigator.navigate("studio/$streamId/$p0?name=${
                    URLEncoder.encode(name, "UTF-8")
                }")
            }
            3 -> { p0 as Int; p1 as Boolean
                // For series, an empty first argument is passed along with the number and
                // streamId. Movies pass the number as tmdbId.
                if (p1) navigator.navigate(UrlBuilders.buildSeriesUrl("", p0, streamId))
                else navigator.navigate(UrlBuilders.buildMovieDetailUrl(streamId, tmdbId = p0))
            }
            4 -> { p0 as Int; p1 as Boolean
                if (p1) navigator.navigate(UrlBuilders.buildSeriesUrl("", p0, streamId))
                else navigator.navigate(UrlBuilders.buildMovieDetailUrl(streamId, tmdbId = p0))
            }
            5 -> { p0 as String; p1 as EpgProgram
                val title = p1.title
                val channelTitle = URLEncoder.encode(p0, "UTF-8")
                val progTitle = URLEncoder.encode(title, "UTF-8")
                // The catch-up window comes from the programme's start and end millis. Both titles
                // are encoded for the path and query.
                navigator.navigate("player/LIVE/$streamId/$channelTitle?catchupStart=${
                    p1.startTimeMillis
                }&catchupEnd=${p1.endTimeMillis}&catchupTitle=$progTitle")
            }
            else -> { p0 as ItemDefaults; p1 as SearchResultItem
                when (p0) {
        ItemDefaults.ALL_CHANNELS, ItemDefaults.ALL_RADIO -> navigator.navigate(
            UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, streamId, p1.id),
        )
        // EPG results open the same live player route as channels.
        ItemDefaults.ALL_ON_NOW -> navigator.navigate(
            UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, streamId, p1.id),
        )
        ItemDefaults.ALL -> {
            val favType = p1.categoryName
            when {
                // The All tab's results are routed by marker category names. Any other category is treated as
                // a live channel.
                favType == "*all_films*" -> navigator.navigate(
                    UrlBuilders.buildMovieDetailUrl(streamId, p1.id),
                )
                favType == "*all_series*" -> navigator.navigate(
                    UrlBuilders.buildSeriesUrl(p1.id, playlistId = streamId),
                )
                else -> navigator.navigate(
                    UrlBuilders.buildChannelPlayerUrl(ContentType.LIVE, streamId, p1.id),
                )
            }
        }
        ItemDefaults.ALL_FILMS -> navigator.navigate(
            UrlBuilders.buildMovieDetailUrl(streamId, p1.id),
        )
        ItemDefaults.ALL_SERIES -> navigator.navigate(
            UrlBuilders.buildSeriesUrl(p1.id, playlistId = streamId),
        )
        // With no tmdbId, nothing is navigated. toInt keeps only the low 32 bits of the Long.
        ItemDefaults.ONLINE -> p1.tmdbId?.let { stmdbId ->
            if (p1.isSeries) navigator.navigate(
                UrlBuilders.buildSeriesUrl("", stmdbId.toInt(), streamId),
            ) else navigator.navigate(
                UrlBuilders.buildMovieDetailUrl(streamId, tmdbId = stmdbId.toInt()),
            )
        }
    }
            }
        }
        // Every branch returns Unit, whatever navigate produced.
        return Unit
    }
}
