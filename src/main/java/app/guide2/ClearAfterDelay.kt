/*
 * When value is non-null, waits four seconds, then passes null to messageState.j.
 */
package app.guide2

import L.c0_2
import kotlinx.coroutines.delay

suspend fun clearAfterDelay(owner: GuideViewModel, value: c0_2): Any {
    if (value.getValue() != null) {
        delay(4000L)
        owner.messageState.j(null)
    }
    return Unit
}
