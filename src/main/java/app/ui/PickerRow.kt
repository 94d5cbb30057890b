/*
 * One selectable row: key, texts, and the action run when picked.
 */
package app.ui

data class PickerRow(
    val key: String,
    val heading: String,
    val detail: String? = null,
    val facts: String?,
    val trailing: String? = null,
    val onPick: () -> Unit,
)
