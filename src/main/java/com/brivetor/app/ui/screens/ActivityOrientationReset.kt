/*
 * Undoes a player screen's window changes when its Compose effect is disposed. A null activity
 * makes it a no-op.
 */
package com.brivetor.app.ui.screens

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class ActivityOrientationReset(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        activity?.let {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Zero clears all legacy systemUiVisibility flags at once.
            it.window.decorView.systemUiVisibility = 0
        }
    }
}
