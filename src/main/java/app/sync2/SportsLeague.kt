package app.sync2

/** A competition (id, name, sport) with the details the sports API gives for it. */
data class SportsLeague @JvmOverloads constructor(
    val id: String,
    val name: String,
    val sport: String,
    val badgeUrl: String? = null,
    val logoUrl: String? = null,
    val posterUrl: String? = null,
    val bannerUrl: String? = null,
    val fanartUrl: String? = null,
    val description: String? = null,
    val currentSeason: String? = null,
    val country: String? = null,
    val formedYear: String? = null,
    val website: String? = null,
)
