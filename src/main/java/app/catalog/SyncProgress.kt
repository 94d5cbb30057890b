/*
 * Reports sync state as a label plus completed out of total steps.
 */
package app.catalog

data class SyncProgress(
    val label: String,
    val completedSteps: Int,
    val totalSteps: Int,
)
