/*
 * Two-argument navigation callback whose arguments change meaning with kind: kinds 0 to 3 open
 * studio, movie-detail or series routes through navigateIfResumedDefault with the stored
 * back-stack entry, while kind 4 opens a detail screen by tmdbId.
 */
package app.home

import app.ui.screens.navigateIfResumedDefault

/**
 * Passing an argument of the wrong type for the chosen kind throws ClassCastException at its cast.
 */
internal class DetailRouteLambda(private val navController: androidx.navigation.NavController, private val target: Any, private val playlistId: Long, private val kind: Int) : (Any?, Any?) -> Unit {
    /**
     * Fixes kind 4, the only case where target must be a PendingBackdrop; kinds 0 to 3 need a
     * NavBackStackEntry.
     */
    constructor(item: PendingBackdrop, navController: androidx.navigation.NavController, playlistId: Long) : this(navController, item, playlistId, 4)

    override fun invoke(first: Any?, second: Any?) {
        // Kind 4 resets current to initial and calls navigate directly, with no entry check.
        when (kind) {
            // URLEncoder turns spaces into plus signs, so a name of "Blue Sky" is sent as
            // "Blue+Sky".
            0 -> { val id = first as Int; val name = second as String; navController.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, "studio/$playlistId/$id?name=" + java.net.URLEncoder.encode(name, "UTF-8")) }
            1 -> { val id = first as String; val imdbId = second as String; navController.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildMovieDetailUrl(playlistId, id, imdbId)) }
            2 -> { val id = first as String; navController.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildSeriesUrl(id, playlistId = playlistId)) }
            3 -> { val imdbId = first as String; val isSeries = second as Boolean; navController.navigateIfResumedDefault(target as androidx.navigation.NavBackStackEntry, UrlBuilders.buildMovieDetailUrl(playlistId, imdbId = imdbId, isSeries = isSeries)) }
            else -> { val tmdbId = first as Int; val isSeries = second as Boolean; val item = target as PendingBackdrop; item.current = item.initial
                // For a series the URL gets an empty id and only tmdbId; otherwise a movie-detail
                // URL is built from playlistId and tmdbId.
                if (isSeries) navController.navigate(UrlBuilders.buildSeriesUrl("", tmdbId = tmdbId, playlistId = playlistId)) else navController.navigate(UrlBuilders.buildMovieDetailUrl(playlistId, tmdbId = tmdbId))
            }
        }
    }
}
