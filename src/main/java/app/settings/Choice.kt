package app.settings

/**
 * An option offered by a picker.
 *
 * @param label Primary label.
 * @param secondary Optional secondary text.
 * @param swatch Optional colour swatch.
 */
data class Choice(
    val label: String,
    val swatch: androidx.compose.ui.graphics.Color? = null,
    val secondary: String? = null,
)
