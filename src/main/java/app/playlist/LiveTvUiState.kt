package app.playlist

import app.catalog.Category
import app.catalog.Channel
import app.catalog.EpgProgram
import com.brivetor.app.data.local.entity.PlaylistEntity

/**
 * What the live TV lists show: the groups, the chosen one, its channels and the focused channel; the channel in the
 * preview pane ([currentChannel]) with its programmes, what is on each listed channel ([nowPlaying], by channel id),
 * the favourite keys and the channels being recorded. [playlists], when given, replace the groups in the sidebar.
 */
data class LiveTvUiState(
    val categories: List<Category> = emptyList(),
    val selectedCategoryId: String? = null,
    val channels: List<Channel> = emptyList(),
    val focusedChannelId: String? = null,
    val isRadio: Boolean = false,
    val playlists: List<PlaylistEntity> = emptyList(),
    val selectedPlaylistId: Long? = null,
    val favouriteKeys: Set<String> = emptySet(),
    val recordingKeys: Set<String> = emptySet(),
    val nowPlaying: Map<String, String> = emptyMap(),
    val currentChannel: Channel? = null,
    val currentProgramme: EpgProgram? = null,
    val nextProgramme: EpgProgram? = null,
    val upcoming: List<EpgProgram> = emptyList(),
)
