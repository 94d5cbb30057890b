/*
 * Holds the immutable state for managing groups, including the picker fields that GroupsFunction's
 * kind 1 resets.
 */
package app.groups

import app.catalog.ContentType
import app.catalog.ManagedGroup

data class ManageGroupsUiState(
    val contentType: ContentType,
    val customGroups: List<ManagedGroup>,
    val pickingForGroupId: Long?,
    val pickingForGroupName: String,
    val pickerQuery: String,
    val pickerResults: List<Any>,
    val pickerLoading: Boolean,
    val pickedCount: Int,
    val movingGroupId: Long?,
    val tab: FilterMode,
    val groups: List<ManagedGroup>,
    val movingCategoryId: String?,
) {
    /**
     * Groups with a negative pinnedRank are left out, and the rest are ordered by ascending rank.
     */
    fun sortedVisibleGroups(): List<ManagedGroup> = groups.mapIndexedNotNull { _, group -> if (group.pinnedRank >= 0) group else null }.sortedBy { it.pinnedRank }
    /**
     * Counts groups whose hidden flag is set.
     */
    fun countChecked(): Int = groups.count { it.hidden }
}
