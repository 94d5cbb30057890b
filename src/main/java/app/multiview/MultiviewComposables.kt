/*
 * Wraps nine composable bodies behind one Function3 so a single object can be passed where a
 * one-argument composable lambda is expected. The constructor's kind picks the body and state
 * supplies the data it reads. invoke hands the argument, Composer and change flags to a stored
 * composable lambda that calls Content, so Content runs inside the caller's composition. Each
 * branch casts p1 and state.value to the types it expects, and a mismatch throws. Because
 * state.value is read during composition, a change to state recomposes the chosen branch.
 */
package app.multiview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.player2.PlayerControls
import app.player2.PlayerUiState
import app.player2.TransportUiState
import app.player.ui.EventCard
import app.player.ui.SportsUiState
import app.theme.ThemeColors
import app.theme.ThemeShapes

/**
 * Composable lambda bodies used by the multiview screen, selected by [kind].
 */
class MultiviewComposables(
    private val kind: Int,
    private val state: State<*>,
) : Function3<Any?, Composer, Int, Unit> {

    // A composable lambda compiles to a Function3 that also takes the Composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    private val content =
        (@Composable { p1: Any? -> Content(p1) } as Any) as Function3<Any?, Composer, Int, Unit>

    /**
     * Called with the caller's Composer. The change flags in p3 are passed on unchanged, so the
     * stored lambda sees exactly what the caller supplied.
     */
    override fun invoke(
        p1: Any?,
        p2: Composer,
        p3: Int
    ) {
        // content is built once per instance in its field initializer, so every invoke reuses the
        // same lambda object.
        content(p1, p2, p3)
    }

    @Composable
    private fun Content(p1: Any?) {
        // Values 0 to 7 each have a branch. Any other value, including negatives, falls to the
        // standings header in else.
        when (kind) {
            // Kind 0 shows the channel-switch hints. p1 must be an AnimatedVisibilityScope and
            // state must hold a MultiviewUiState.
            0 -> { val scope = p1 as AnimatedVisibilityScope
                                Column(modifier = Modifier.padding(bottom = 14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(stringResource(R.string.previous_channel), color = ThemeColors.colorGreen, style = MaterialTheme.typography.bodyMedium)
                                    Text(stringResource(R.string.next_channel), color = ThemeColors.colorBlue, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
                                    // The replay line is decided at each composition, so it
                                    // appears or disappears as channelHasArchive changes.
                                    if ((state.value as MultiviewUiState).channelHasArchive) {
                                        Text(
                                            stringResource(R.string.replay_channel),
                                            modifier = Modifier.padding(top = 2.dp),
                                            color = ThemeColors.colorBlue,
                                            textAlign = TextAlign.Center,
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                } }
            // Kind 1 draws a page-indicator dot. p1 may be any non-null value, since casting null
            // to Any throws, and state must hold a Boolean.
            1 -> { val scope = p1 as Any
                                val active = state.value as Boolean
                                // The outer box is a fixed 24dp and centres the dot. Switching
                                // between 16dp and 12dp therefore never changes the space the
                                // indicator takes in its row.
                                Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                                    Box(
                                        modifier = Modifier
                                            .size(if (active) 16.dp else 12.dp)
                                            .clip(CircleShape)
                                            .background(if (active) Color.White else ThemeColors.mutedColor())
                                    )
                                } }
            // Kind 2 shows a message over a translucent rounded background. State holds a String?,
            // and null becomes empty text, which still draws the padded background.
            2 -> { val scope = p1 as AnimatedVisibilityScope
                                Text(
                                    text = (state.value as String?) ?: "",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.62f), ThemeShapes.roundedShape())
                                        .padding(horizontal = 24.dp, vertical = 12.dp),
                                    color = Color.White,
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.headlineSmall
                                ) }
            // Kind 3 lists the playback options and marks the selected one. Both come from the
            // PlayerUiState in state.
            3 -> { val scope = p1 as AnimatedVisibilityScope
                                val ui = state.value as PlayerUiState
                                PlayerControls.playbackOptionsList(ui.playbackOptions, ui.selectedPlaybackOption) }
            // Kind 4 is the top info overlay. Its gradient runs from black at 0.8 alpha at the top
            // to transparent at the bottom, so the text stays readable over video.
            4 -> { val scope = p1 as AnimatedVisibilityScope
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.8f), Color.Transparent)))
                                        ) {
                                            // The 820dp cap keeps lines from stretching across
                                            // wide screens. The padding sets the text in from the
                                            // edges.
                                            Column(
                                                modifier = Modifier
                                                    .widthIn(max = 820.dp)
                                                    .padding(start = 48.dp, top = 30.dp, end = 36.dp, bottom = 42.dp),
                                                verticalArrangement = Arrangement.spacedBy(8.dp)
                                            ) {
                                                // The title is limited to one line and ends with an
                                                // ellipsis when it does not fit.
                                                Text(
                                                    text = (state.value as PlayerUiState).title,
                                                    color = Color.White,
                                                    fontWeight = FontWeight.SemiBold,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style = MaterialTheme.typography.headlineSmall
                                                )
                                                // Blank subtitles are not shown.
                                                var subtitle = (state.value as PlayerUiState).subtitle
                                                // For example, a subtitle of "  " becomes null and
                                                // no subtitle Text is composed, while "Live" is kept
                                                // and shown.
                                                if (subtitle == null || subtitle.isBlank()) {
                                                    subtitle = null
                                                }
                                                if (subtitle != null) {
                                                    Text(
                                                        text = subtitle,
                                                        color = Color(0xFFB0B6C2),
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 1,
                                                        style = MaterialTheme.typography.bodyMedium
                                                    )
                                                }
                                                Row(
                                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    // state.value is read again here, so the chips and
                                                    // badge use whatever value is current when this row
                                                    // composes.
                                                    val ui = state.value as PlayerUiState
                                                    PlayerControls.infoChips(ui.infoText, ui.statusText, ui.detailText, ui.extraText)
                                                    PlayerControls.badgeView(ui.badge)
                                                }
                                            }
                                        } }
            // Kind 5 gets a TransportUiState as p1 rather than a scope. It combines that with the
            // PlayerUiState from state into the status card.
            5 -> { val transport = p1 as TransportUiState
                                        val ui = state.value as PlayerUiState
                                        // The duration comes from the transport only when it is
                                        // positive. A transport value of 120000 is used as it is,
                                        // while 0 or a negative value falls back to ui.durationMs,
                                        // for example 3600000.
                                        PlayerControls.showStatusCard(
                                            ui.title,
                                            ui.logoUrl,
                                            ui.subtitle,
                                            ui.titleLogoUrl,
                                            transport.playbackState,
                                            transport.durationMs.takeIf { it > 0L } ?: ui.durationMs,
                                            ui.infoText,
                                            ui.extraText,
                                            ui.detailText,
                                            ui.statusText
                                        ) }
            // Kinds 6, 7 and else run as lazy list items, so p1 must be a LazyItemScope. Kind 6
            // shows the league name, or empty text when league is null.
            6 -> { val item = p1 as LazyItemScope
                                        Text(
                                            text = (state.value as SportsUiState).league?.name ?: "",
                                            modifier = Modifier.padding(horizontal = 48.dp),
                                            color = ThemeColors.colorGreen,
                                            style = MaterialTheme.typography.headlineMedium
                                        ) }
            // Kind 7 shows the sports subtitle, with null shown as empty text.
            7 -> { val item = p1 as LazyItemScope
                                        Text(
                                            text = (state.value as SportsUiState).subtitle ?: "",
                                            modifier = Modifier.padding(horizontal = 48.dp),
                                            color = ThemeColors.colorBlue,
                                            style = MaterialTheme.typography.bodyLarge
                                        ) }
            else -> { val item = p1 as LazyItemScope
                                        // Only the first standings entry's group is used. An empty
                                        // standings list passes null to headerText.
                                        EventCard.headerText((state.value as SportsUiState).standings.firstOrNull()?.group) }
        }
    }}
