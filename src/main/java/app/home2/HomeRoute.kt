package app.home2

import app.sync2.ContinueWatchingItem

/** Where a tapped continue-watching title leads (HomeViewModel.resolveItem, PlaylistCheckHandler). */
sealed class HomeRoute {
    /** The item opens as it is: an add-on title, or one found by its saved id. */
    data class AddonResult(val item: ContinueWatchingItem) : HomeRoute()
    data class OpenSeries(val seriesId: String) : HomeRoute()
    data class OpenMovie(val movieId: String) : HomeRoute()
    object NotFound : HomeRoute()
}
