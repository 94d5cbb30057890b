/*
 * Flips the shared fullscreen state on each call, so two calls restore it.
 */
package com.brivetor.app.ui.screens

import androidx.compose.runtime.MutableState

private class FullscreenToggle(private val isFullscreen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { isFullscreen.value = !isFullscreen.value }
}
