package app.detail

// ── Domain Model for UI (rating as Float) ─────────────────────────────────────

data class VodItem(
  val id: String,
  val playlistId: Long,
  val title: String,
  val posterUrl: String?,
  val backdropUrl: String?,
  val rating: Float,
  val plot: String?,
  val genre: String?,
  val releaseDate: String?,
  val addedAtMillis: Long,
)
