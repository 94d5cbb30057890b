package app.player2

import androidx.media3.common.C
import androidx.media3.common.TrackGroup

/**
 * One selectable track entry. The group is nullable, so an entry need not come from a Media3 track
 * group.
 */
data class TrackOption(
    val group: TrackGroup?,
    val trackIndex: Int,
    val label: String,
    val isSelected: Boolean,
    val language: String?,
    val isDub: Boolean = false,
    val isDefaultTrack: Boolean = false,
    val isInVideoCaptions: Boolean = false,
) {
    /** Stable id of the track: its group's id and its index in the group. */
    val id: String get() = "${group?.id.orEmpty()}:$trackIndex"

    /** True for a commentary track (by its role flags). */
    val isCommentary: Boolean get() = group?.let { it.getFormat(trackIndex).roleFlags and C.ROLE_FLAG_COMMENTARY != 0 } == true
}
