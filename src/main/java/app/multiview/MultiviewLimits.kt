package app.multiview

/** How many tiles the multiview shows at most. */
object MultiviewLimits {
    const val maxScreens = 4
}
