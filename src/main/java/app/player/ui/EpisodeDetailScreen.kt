/*
 * Draws a dimmed overlay holding a panel for one sports event, in one of two layouts chosen by
 * showControls. When showControls is true, the panel is 620 dp wide with a text header and the
 * channel list. Otherwise it fills the screen, with match details on the left and a player preview
 * above the channel list on the right. The channel area shows category chips, loading or empty
 * states, or a lazy list whose rows come from EpisodeListBuilder and EpisodeItemContent. After
 * composition, PlaybackPollLoop keeps requesting focus on the first row or the category row until
 * a card click sets playItem.
 */
package app.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.sync2.SportsChannel
import app.sync2.SportsEvent
import app.sync2.SportsMatchDetails
import app.theme.ThemeColors
import app.theme.ThemeShapes

@Composable
fun EpisodeDetailScreen(
    selectedEvent: SportsEvent,
    channels: List<SportsChannel>,
    channelCategories: List<PlaylistChannels>,
    showControls: Boolean,
    matchDetails: SportsMatchDetails?,
    selectedChannelFlat: SportsChannel?,
    playerCard: ExoPlayer,
    streamContent: String,
    isFavorite: Boolean,
    selectedTab: Int,
    showMenu: (Boolean) -> Unit,
    selectedCategory: Long?,
    onCategorySelect: (Category) -> Unit,
    isLoading: Boolean,
    onRemoveFavorite: (SportsChannel) -> Unit
) {
    // Attached only to the first list row (index 0 in EpisodeItemContent), so the poll loop lands
    // focus at the top of the list.
    val listFocus = remember { FocusRequester() }
    // Passed to SelectableCategory and chosen by the poll loop only when there are no channels and
    // more than one category.
    val categoryFocus = remember { FocusRequester() }
    // Set to true by any card's onClick, which makes PlaybackPollLoop stop requesting focus on its
    // next pass.
    val playItem = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.74f)),
        contentAlignment = Alignment.Center
    ) {
        // The shape is clipped before the background is drawn so the fill follows the panel's
        // corners; the border reuses the same shape to match.
        Row(
            modifier = (if (showControls) Modifier.width(620.dp) else Modifier.fillMaxSize().padding(18.dp))
                .clip(ThemeShapes.panel())
                .background(ThemeColors.panelBackground())
                .border(1.dp, Color.White.copy(alpha = 0.1f), ThemeShapes.panel())
                .padding(if (showControls) 26.dp else 18.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The details pane and the right column split the row 0.45 to 0.55 in the full-screen
            // layout only.
            if (!showControls) {
                // Falls back to selectedEvent while matchDetails is null, so the pane has an event
                // before details arrive.
                MatchDetails(
                    matchDetails?.event ?: selectedEvent,
                    matchDetails,
                    modifier = Modifier.weight(0.45f).fillMaxHeight(),
                )
            }
            // In compact mode the column takes the panel width; otherwise it uses its 0.55 weight
            // and full height.
            Column(
                modifier = if (showControls) Modifier.fillMaxWidth() else Modifier.weight(0.55f).fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                if (showControls) {
                    // Title-only events show their title; any other event shows "home — away", for
                    // example "A — B".
                    Text(
                        text = if (selectedEvent.isTitleOnly()) selectedEvent.title
                        else "${selectedEvent.homeTeam} \u2014 ${selectedEvent.awayTeam}",
                        color = ThemeColors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = stringResource(2131624981),
                        modifier = Modifier.padding(top = 6.dp),
                        color = ThemeColors.accent(),
                        style = MaterialTheme.typography.labelMedium
                    )

                    Text(
                        text = selectedEvent.description,
                        modifier = Modifier.padding(bottom = 10.dp),
                        color = ThemeColors.textSecondary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }

                // The preview gets weight 1f and shares leftover height with the channel column
                // below it.
                if (!showControls) {
                    PlayerPreview(
                        selectedChannel = selectedChannelFlat,
                        player = playerCard,
                        details = streamContent,
                        isFavorite = isFavorite,
                        inputMode = selectedTab,
                        onClick = showMenu,
                        modifier = Modifier.weight(1f),
                    )
                }

                // Weighted in full-screen mode so the list scrolls inside the remaining space
                // instead of pushing the preview off screen.
                Column(
                    modifier = if (showControls) Modifier else Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Chips appear only for more than one category, the same size check the poll
                    // loop uses before targeting categoryFocus.
                    if (channelCategories.size > 1) {
                        LazyRow(
                            modifier = Modifier.padding(bottom = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            SelectableCategory(channelCategories, selectedCategory, categoryFocus, onCategorySelect)
                        }
                    }

                    // Null when selectedCategory is null or matches no category id.
                    val channel = channelCategories.firstOrNull { it.id == selectedCategory }
                    // Uses the selected category's loaded flag if there is one, otherwise the
                    // inverse of isLoading; with no match and isLoading true, this is false.
                    val layout = channel?.loaded ?: !isLoading

                    // A small inline spinner shows a refresh in progress while existing channels
                    // or a loaded category stay visible; with isLoading true, no channels and
                    // layout false, only the large spinner below appears.
                    if (isLoading && (channels.isNotEmpty() || layout)) {
                        Row(
                            modifier = Modifier.padding(bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                color = ThemeColors.accent(),
                                strokeWidth = 2.dp
                            )
                            Text(
                                text = stringResource(2131624984),
                                color = ThemeColors.textSecondary,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }

                    // With no channels and nothing loaded yet, a large spinner replaces the list
                    // and both empty-state messages.
                    if (channels.isEmpty() && !layout) {
                        Row(
                            modifier = Modifier.padding(vertical = 18.dp),
                            horizontalArrangement = Arrangement.spacedBy(14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                color = ThemeColors.accent()
                            )
                            Text(
                                text = stringResource(2131624975),
                                color = ThemeColors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else {
                        // 129 600 000 ms = 36 hours until the event starts
                        if (channels.isEmpty() &&
                            selectedEvent.startTimeMillis - System.currentTimeMillis() > 129_600_000L
                        ) {
                            // For example, an event 40 hours away gives 144,000,000 ms, which is
                            // above the threshold; events already started give a negative
                            // difference and fall through to the next branch.
                            Text(
                                text = stringResource(2131624969),
                                color = ThemeColors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        } else if (channels.isEmpty()) {
                            // No channels, and the event is at most 36 hours away or has already
                            // begun.
                            Text(
                                text = stringResource(2131624976),
                                color = ThemeColors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        } else {
                            // showArtwork is tied to showControls; EpisodeItemContent never marks
                            // a row selected when it is true, so highlighting happens only in the
                            // full-screen layout.
                            LazyColumn(
                                modifier = if (showControls) Modifier else Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                content = EpisodeListBuilder(
                                    episodes = channels,
                                    showArtwork = showControls,
                                    selectedEpisode = selectedChannelFlat,
                                    modifier = listFocus,
                                    onPlay = onRemoveFavorite,
                                    state = playItem
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    // Restarts when the event id, channel count or category count changes, cancelling any running
    // loop; each restart retries focus up to 12 times, 40 ms apart.
    LaunchedEffect(selectedEvent.id, channels.size, channelCategories.size) {
        PlaybackPollLoop(channels, listFocus, channelCategories, categoryFocus, playItem)
    }
}
