/*
 * Turns a confirm-key press on a focused seek control into a signed seek offset in milliseconds,
 * or null for no seek.
 */
package com.brivetor.app

object RemoteCommandGate {
    enum class Focus {
        FORWARD,
        REWIND,
        OTHER,
    }

    fun seekDeltaMs(
        controlsVisible: Boolean,
        focus: Focus,
        isConfirmKey: Boolean,
        firstPress: Boolean,
    ): Long? {
        // Any held or repeated press, any other key, or hidden controls gives null.
        if (!controlsVisible || !isConfirmKey || !firstPress) return null
        return when (focus) {
            Focus.FORWARD -> 10_000L
            Focus.REWIND -> -10_000L
            Focus.OTHER -> null
        }
    }
}
