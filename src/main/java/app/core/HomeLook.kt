package app.core

/** How the Home screen looks and behaves.
 *
 *  [DEFAULT]: no hero and the classic card. [TV]: a hero, a fullscreen backdrop,
 *  cards that expand on focus, and TV motion. */
data class HomeLook(
  val hero: Boolean = false,
  /* rotate the hero through its featured titles */
  val heroAutoRotate: Boolean = true,
  /* seconds a hero title stays up before rotating */
  val heroRotateSeconds: Int = 8,
  /* the backdrop fills the whole screen */
  val fullscreenBackdrop: Boolean = false,
  /* the backdrop follows the focused poster */
  val backdropFollowsFocus: Boolean = true,
  val cardStyle: CardStyle = CardStyle.CLASSIC,
  /* seconds before a focused card expands */
  val expandDelaySeconds: Int = 2,
  val tvMotion: Boolean = false,
  val reduceMotion: Boolean = false,
) {
  companion object {
    val DEFAULT = HomeLook()

    /**
     * Only four fields differ from DEFAULT. Rotation every 8 seconds, the 2-second expand delay
     * and reduceMotion keep their defaults.
     */
    val TV =
      HomeLook(
        hero = true,
        fullscreenBackdrop = true,
        cardStyle = CardStyle.EXPAND_ON_FOCUS,
        tvMotion = true,
      )
  }
}
