package app.player2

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
)
