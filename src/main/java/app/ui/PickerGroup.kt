/*
 * A named group of picker rows, with a flag marking it as still loading.
 */
package app.ui

internal data class PickerGroup(val name: String, val rows: List<Any?>, val loading: Boolean)
