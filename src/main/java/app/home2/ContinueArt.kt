package app.home2

/** Фон, логотип и заголовок карточки «Продолжить». */
data class ContinueArt(
    val backdropUrl: String?,
    val logoUrl: String?,
    val title: String?,
)
