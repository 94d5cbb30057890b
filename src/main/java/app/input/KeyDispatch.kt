package app.input

import android.view.KeyEvent

/**
 * The remote-key handler of the screen now shown (the multiview's), asked by the activity before
 * its views; null when no screen installs one. It returns true when it used the key.
 */
object KeyDispatch {
    @JvmStatic
    var keyHandler: ((KeyEvent) -> Boolean)? = null
}
