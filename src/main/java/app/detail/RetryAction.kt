/*
 * Forwards the pointer scope and action to d1_2.d with null.
 */
package app.detail

import androidx.compose.ui.input.pointer.PointerInputScope
import r.d1_2

internal suspend fun retryAction(scope: PointerInputScope, action: () -> Unit) {
    d1_2.d(scope, null) {
        action()
    }
}
