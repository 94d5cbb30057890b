package app.core

/** A followed team, with an optional badge image URL. */
data class FavoriteTeam(
  val id: String,
  val name: String,
  val badgeUrl: String?,
)
