package app.player2

/** State + actions exposed to the subtitle-style panel (size / colour / outline / bold / offset). */
data class SubtitleStyleState(
    val sizeLabel: String,
    val colorPreset: String,
    val outline: Boolean,
    val bold: Boolean,
    val bottomOffsetPercent: Int,
    val opacityPercent: Int,
    val onCycleSize: () -> Unit,
    val onSetColor: (String) -> Unit,
    val onToggleOutline: () -> Unit,
    val onToggleBold: () -> Unit,
    val onNudgeOffset: (Int) -> Unit,
    val onNudgeOpacity: (Int) -> Unit,
)
