package app.home

import app.ui.screens.navigateIfResumedDefault

internal class DetailRouteLambda(private val c: androidx.navigation.NavController, private val target: Any, private val pl: Long, private val pid: Int) : (Any?, Any?) -> Unit {
    /**
     * Fixes pid 4, the only case where target must be a PendingBackdrop; pids 0 to 3 need a
     * NavBackStackEntry.
     */
    constructor(item: PendingBackdrop, c: androidx.navigation.NavController, pl: Long) : this(c, item, pl, 4)

    override fun invoke(p1: Any?, p2: Any?) {
        // Pid 4 resets current to initial and calls navigate directly, with no entry check.
        when (pid) {
            // The name is URL-encoded because it is appended as a query value.
            0 -> { val id = p1 as Int; val name = p2 as String; c.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, "studio/$pl/$id?name=" + java.net.URLEncoder.encode(name, "UTF-8")) }
            1 -> { val id = p1 as String; val im = p2 as String; c.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildMovieDetailUrl(pl, id, im)) }
            2 -> { val id = p1 as String; c.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildSeriesUrl(id, playlistId = pl)) }
            3 -> { val im = p1 as String; val ser = p2 as Boolean; c.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildMovieDetailUrl(pl, imdbId = im, isSeries = ser)) }
            else -> { val tmdbId = p1 as Int; val ser = p2 as Boolean; val mi = target as PendingBackdrop; mi.current = mi.initial
                // A series opened by tmdbId passes an empty seriesId.
                if (ser) c.navigate(UrlBuilders.buildSeriesUrl("", tmdbId = tmdbId, playlistId = pl)) else c.navigate(UrlBuilders.buildMovieDetailUrl(pl, tmdbId = tmdbId))
            }
        }
    }
}
