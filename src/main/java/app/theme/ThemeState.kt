package app.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/** The look that the settings change while screens show: backdrop colours (null: none) and AMOLED black. */
object ThemeState {
    val guideBackdrop: MutableState<Color?> = mutableStateOf(null)
    val homeBackdrop: MutableState<Color?> = mutableStateOf(null)
    val liveBackdrop: MutableState<Color?> = mutableStateOf(null)
    val amoled: MutableState<Boolean> = mutableStateOf(false)
}
