/*
 * Lays out the catch-up screen as three side-by-side columns fed by CatchupViewModel.uiState:
 * groups, channels, and the selected channel's programmes. Tapping a channel goes to the view
 * model through selectChannel. The next state's selectedChannelId then highlights that channel and
 * lets the programme column find it. Back leaves for home with the view model's playlist id. A
 * tapped programme is passed to onPlay together with its channel's playlist id and channel id.
 */
package app.catchup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.catalog.EpgProgram
import com.brivetor.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The catch-up screen: groups with their counts, the channels with an archive, and the chosen channel's past programmes. */
object CatchupScreens {
    /**
     * Fixed colours for this screen. The accent marks playlist headers and the selected channel,
     * and the muted colour is for the loading and empty lines.
     */
    private val Background = Color(0xFF101418)
    private val Accent = Color(0xFF4FC3F7)
    private val Muted = Color(0xFFB0BEC5)

    /** [onHome] leaves for the playlist's home; [onPlay] plays a past programme of a channel from its archive. */
    @Composable
    fun CatchupScreen(
        onHome: (Long?) -> Unit,
        viewModel: CatchupViewModel = viewModel(),
        onPlay: (Long, String, EpgProgram) -> Unit,
    ) {
        val state by viewModel.uiState.collectAsState()
        // Back is intercepted, so it always goes home with the current playlist id.
        BackHandler { onHome(viewModel.playlistId) }
        Row(Modifier.fillMaxSize().background(Background).padding(16.dp)) {
            LazyColumn(Modifier.width(200.dp).fillMaxHeight()) {
                // CatchupItem.key combines the playlist and group ids, so equal group names in two
                // playlists stay separate rows. Headers use the accent colour, and child rows are
                // indented 24 dp against 8 dp.
                items(state.groups, key = { it.key }) { group ->
                    Text("${group.categoryName}  ${group.count}", color = if (group.isHeader) Accent else Color.White,
                        modifier = Modifier.padding(start = if (group.isChild) 24.dp else 8.dp, top = 10.dp, bottom = 10.dp))
                }
            }
            LazyColumn(Modifier.width(260.dp).fillMaxHeight()) {
                if (state.isLoading) item { Text(stringResource(R.string.guide_loading), color = Muted, modifier = Modifier.padding(8.dp)) }
                // The key joins playlist and channel id, so rows from different playlists never
                // clash on the id alone.
                items(state.allChannels, key = { "${it.playlistId}|${it.id}" }) { channel ->
                    Text(channel.name, color = if (channel.id == state.selectedChannelId) Accent else Color.White, maxLines = 1,
                        modifier = Modifier.fillMaxWidth().clickable { viewModel.selectChannel(channel.id) }.padding(10.dp))
                }
            }
            LazyColumn(Modifier.weight(1f).fillMaxHeight()) {
                // Null when nothing is selected or the selected id is not in the list. In that
                // case the empty message stays hidden and programme taps do nothing.
                val channel = state.allChannels.firstOrNull { it.id == state.selectedChannelId }
                // Loading takes precedence over the empty message. The empty message also needs a
                // found channel, so before any selection the column is blank.
                if (state.programsLoading) item { Text(stringResource(R.string.guide_loading), color = Muted, modifier = Modifier.padding(8.dp)) }
                else if (channel != null && state.programs.isEmpty()) {
                    item { Text(stringResource(R.string.catchup_empty), color = Muted, modifier = Modifier.padding(8.dp)) }
                }
                // The key combines the programme id with its start time, so one programme id
                // airing at two times gives two rows.
                items(state.programs, key = { it.id + it.startTimeMillis }) { programme ->
                    val time = SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(Date(programme.startTimeMillis))
                    Text("$time  ${programme.title}", color = Color.White, maxLines = 1,
                        modifier = Modifier.fillMaxWidth()
                            .clickable { if (channel != null) onPlay(channel.playlistId, channel.id, programme) }
                            .padding(10.dp))
                }
            }
        }
    }
}
