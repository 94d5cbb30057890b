/*
 * Waits rotateSeconds, then advances heroIndex by one with wrap-around; it does nothing unless the
 * screen is focused, rotation is enabled and there are at least two items.
 */
package app.home

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.settings.UiSettings
import kotlinx.coroutines.delay

internal suspend fun HeroRotator(
    isFocused: Boolean,
    heroItems: List<*>,
    config: MutableState<UiSettings>,
    heroIndex: MutableIntState,
) {
    if (!isFocused) return
    if (!config.value.rotateEnabled || heroItems.size < 2) return
    delay(config.value.rotateSeconds * 1_000L)
    // Example: index 2 of 3 items wraps to 0.
    heroIndex.intValue = (heroIndex.intValue + 1) % heroItems.size
    Log.i("HomeHero", "rotate -> ${heroIndex.intValue} of ${heroItems.size}")
}
