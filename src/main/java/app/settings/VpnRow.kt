/*
 * One row's id, name, kind, optional endpoint and active flag, compared by value.
 */
package app.settings

data class VpnRow(
    val id: String,
    val name: String,
    val kind: String,
    val endpoint: String?,
    val active: Boolean,
)
