package app.ui.callback

/** Called once a screen's background work has finished. */
fun interface DoneCallback {
    operator fun invoke()
}
