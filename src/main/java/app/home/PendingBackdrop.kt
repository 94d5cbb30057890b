package app.home

/**
 * The backdrop handed from one detail route to the next: current is taken once by the screen that
 * opens (and set by its backdrop callback, StoreStringAction), initial is what the playback options
 * screen reuses and what the detail route lambdas put back into current.
 */
class PendingBackdrop {
    @JvmField var current: String? = null
    @JvmField var initial: String? = null
}
