/*
 * Holds one rail entry: its label, icon, click action and busy flag.
 */
package app.home

data class RailItem(
    val label: String,
    val icon: k0.e_2,
    val onClick: () -> Unit,
    val busy: Boolean
)
