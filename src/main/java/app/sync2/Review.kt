package app.sync2

/** A TMDB user review as the details screen shows it; date is the year only. */
data class Review(
    val id: String,
    val author: String,
    val content: String,
    val rating: Double?,
    val date: String?,
    val avatarUrl: String?,
)
