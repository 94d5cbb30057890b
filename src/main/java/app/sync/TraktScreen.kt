/*
 * Draws the Trakt account screen and the three focus-styled controls it is built from. InfoRow,
 * SwitchRow and ActionButton each collect focus from their own MutableInteractionSource and pass
 * that source to clickable with no indication, so focus shows only through their background,
 * border and colours. TraktScreen reads the view model's uiState and shows one of three bodies:
 * sync settings when connected, the activation code and QR while a device code is pending, or a
 * Login button otherwise. A single FocusRequester is handed to the first control of whichever body
 * is shown. Errors and the Back button appear under every body.
 */
package app.sync

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.qr.createQrBitmap
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import com.brivetor.app.R

// helper: focusable choice row
@Composable
fun InfoRow(label: String, value: String, confidence: String, onJumpToMatch: () -> Unit) {
    // Remembered so the same source survives recomposition; because clickable is given this
    // source, isFocused follows this row's focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // clip comes before background and border, so the focus highlight takes the card shape. When
    // the row is unfocused, the border is 0dp and transparent.
    Row(
        modifier = Modifier
            .padding(vertical = 4.dp)
            .clip(AppShapes.card)
            .background(if (isFocused) Color.White.copy(alpha = 0.1f) else Color.Transparent)
            .border(
                if (isFocused) 2.dp else 0.dp,
                if (isFocused) AppColors.accent else Color.Transparent,
                AppShapes.card,
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onJumpToMatch)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = AppColors.textPrimary, fontWeight = FontWeight.Medium)
            Text(
                confidence,
                modifier = Modifier.padding(top = 2.dp),
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(modifier = Modifier.width(14.dp))
        // The value sits between single angle quotation marks. In TraktScreen, each click calls
        // cycleContinueWatchingSource, so the value changes on every press.
        Text(
            "\u2039 $value \u203a",
            color = AppColors.accent,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

// helper: focusable switch row
@Composable
fun SwitchRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    showSlowTag: Boolean,
    focusRequester: FocusRequester?,
    onCheckedChange: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val baseModifier = Modifier.padding(vertical = 4.dp)
    // The focus requester goes after the outer padding, before the clip and click handling.
    Row(
        modifier = (if (focusRequester != null) baseModifier.focusRequester(focusRequester) else baseModifier)
            .clip(AppShapes.card)
            .background(if (isFocused) Color.White.copy(alpha = 0.1f) else Color.Transparent)
            .border(
                if (isFocused) 2.dp else 0.dp,
                if (isFocused) AppColors.accent else Color.Transparent,
                AppShapes.card,
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onCheckedChange)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = AppColors.textPrimary, fontWeight = FontWeight.Medium)
                // The tag is drawn in a fixed colour beside the title, and the same flag also
                // lengthens the subtitle below.
                if (showSlowTag) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        stringResource(R.string.trakt_slow_tag),
                        color = Color(0xFFFFB300),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            Text(
                if (showSlowTag) {
                    // When showSlowTag is set, this warning is appended after two spaces to the
                    // caller's subtitle.
                    subtitle + "  Scans your playlist to match titles \u2014 can slow the app on very large playlists."
                } else {
                    subtitle
                },
                modifier = Modifier.padding(top = 2.dp),
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(modifier = Modifier.width(14.dp))
        // The switch track is 52 by 28 dp. The thumb sits at the end when checked and at the start
        // otherwise; 3dp padding on each side plus a 22dp thumb gives 3 + 22 + 3 = 28, the full
        // track height.
        Box(
            modifier = Modifier
                .width(52.dp)
                .height(28.dp)
                .clip(AppShapes.card)
                .background(if (checked) AppColors.accent else Color.White.copy(alpha = 0.18f)),
            contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
        ) {
            Box(
                modifier = Modifier
                    .padding(3.dp)
                    .size(22.dp)
                    .clip(AppShapes.card)
                    .background(Color.White),
            )
        }
    }
}

// helper: focusable pill button
@Composable
fun ActionButton(
    label: String,
    isPrimary: Boolean,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The focus requester is attached before clip and clickable, as in SwitchRow, so it lives on
    // the outer node.
    Box(
        modifier = (if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clip(AppShapes.pill)
            .background(
                when {
                    // Focus is checked first, so a focused secondary button also turns opaque
                    // white; this is why the text below switches to textDark whenever the button
                    // is focused.
                    isFocused -> Color.White
                    isPrimary -> Color.White.copy(alpha = 0.92f)
                    else -> Color.White.copy(alpha = 0.1f)
                },
            )
            .then(if (isFocused) Modifier.border(2.dp, AppColors.accent, AppShapes.pill) else Modifier)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // textPrimary is used only for an unfocused secondary button on its translucent
        // background. Primary or focused buttons sit on near-white and use textDark.
        Text(
            label,
            color = if (!isPrimary && !isFocused) AppColors.textPrimary else AppColors.textDark,
            fontWeight = FontWeight.Medium,
        )
    }
}

// helper: Trakt connection screen
@Composable
fun TraktScreen(
    onBack: () -> Unit,
    viewModel: TraktViewModel = hiltViewModel(),
) {
    // Each new uiState emission recomposes the screen, which also recomputes the token time and
    // countdown texts below.
    val state by viewModel.uiState.collectAsState()
    // System back goes to the same onBack as the Back button at the bottom.
    BackHandler(onBack = onBack)
    // One requester is shared by Cancel, the first switch and Login, whichever is in the current
    // body.
    val focusRequester = remember { FocusRequester() }
    // The shared focusRequester is attached to a different control in each state (Cancel, the
    // first switch, or Login), so focus is requested again whenever connection or code presence
    // changes.
    LaunchedEffect(state.connected, state.deviceCode != null) {
        // requestFocus throws when the requester is not attached to any node, so a failure is
        // swallowed.
        runCatching { focusRequester.requestFocus() }
    }
    // The left column has a fixed 360dp width; the right panel takes the rest of the width through
    // weight(1f).
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(40.dp),
    ) {
        Column(
            modifier = Modifier
                .width(360.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painterResource(com.brivetor.app.R.drawable.trakt_logo),
                contentDescription = "Trakt",
                modifier = Modifier
                    .size(120.dp)
                    .clip(AppShapes.pill),
            )
            Text(
                stringResource(R.string.trakt_title),
                modifier = Modifier.padding(top = 18.dp),
                color = AppColors.textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                stringResource(R.string.trakt_intro),
                modifier = Modifier.padding(top = 10.dp),
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            // If the username is null, the connected line falls back to the literal "Trakt".
            if (state.connected) {
                Text(
                    stringResource(R.string.trakt_connected_as, state.username ?: "Trakt"),
                    modifier = Modifier.padding(top = 18.dp),
                    color = AppColors.accent,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
        Spacer(modifier = Modifier.width(40.dp))
        // clip and background come before verticalScroll, so the card stays fixed while its
        // contents scroll. The padding comes after it, so it scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(AppShapes.card)
                .background(AppColors.surface)
                .verticalScroll(rememberScrollState())
                .padding(28.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.trakt_account),
                    modifier = Modifier.weight(1f),
                    color = AppColors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleLarge,
                )
                // Cancel depends only on a pending device code, not on the branch below, so it can
                // appear alongside any body.
                if (state.deviceCode != null) {
                    ActionButton("Cancel", false, focusRequester, viewModel::cancel)
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // connected is checked before deviceCode, so a connected state shows the settings body
            // even if a code is also present.
            if (state.connected) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Remaining token lifetime in whole minutes, never negative.
                    val totalMinutes =
                        (state.expiresAtMillis - System.currentTimeMillis()).coerceAtLeast(0L) / 60000L
                    // Worked example: 9,000,000 ms left gives 150 minutes, so hours is 2 and
                    // minutes is 30, shown as "2h 30m". 45 minutes shows as "45m", because the
                    // hours part is dropped when it is zero. The value is read from the clock only
                    // during composition, so it does not tick on its own.
                    val hours = totalMinutes / 60
                    val minutes = totalMinutes % 60
                    Text(
                        stringResource(R.string.trakt_token_valid, (if (hours > 0L) "${hours}h " else "") + "${minutes}m"),
                        modifier = Modifier.weight(1f),
                        color = AppColors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The spinner and the "Syncing…" label show only while state.syncing is true.
                    if (state.syncing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = AppColors.accent,
                            strokeWidth = 2.dp,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            "Syncing\u2026",
                            color = AppColors.accent,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    stringResource(R.string.trakt_sync_options),
                    color = AppColors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // This first switch receives the shared focusRequester, so focus lands here when
                // the screen becomes connected.
                SwitchRow(
                    stringResource(R.string.trakt_sync_watched),
                    stringResource(R.string.trakt_sync_watched_summary),
                    state.syncWatched,
                    false,
                    focusRequester,
                    viewModel::toggleSyncWatched,
                )
                SwitchRow(
                    stringResource(R.string.trakt_scrobble),
                    stringResource(R.string.trakt_scrobble_summary),
                    state.scrobble,
                    false,
                    null,
                    viewModel::toggleScrobble,
                )
                // The slow tag is set only for this switch and the playlist-match switch below.
                SwitchRow(
                    stringResource(R.string.trakt_progress_import),
                    stringResource(R.string.trakt_progress_import_summary),
                    state.syncContinueWatching,
                    true,
                    null,
                ) { viewModel.toggleSyncContinueWatching() }
                // Any value other than "cloud" or "trakt" is treated as the merged mode.
                val sourceLabel = when (state.cwSource) {
                    "cloud" -> "M3ufy cloud only"
                    "trakt" -> "Trakt wins"
                    else -> "Both (newest wins)"
                }
                // The description is passed as InfoRow's confidence argument, so it appears as the
                // row's secondary line.
                val sourceDescription = when (state.cwSource) {
                    "cloud" -> "Only what you watched in this app counts. No new Trakt positions are pulled in \u2014 anything already merged stays until you watch it again (or clear the row in Settings)."
                    "trakt" -> "Trakt is the source of truth \u2014 its position replaces ours even if ours is newer."
                    else -> "Merge both and keep whichever is more recent. Best if you watch here and elsewhere."
                }
                // Each press moves to the next source value. The label and description above are
                // derived from cwSource, so they follow it on the next state emission.
                InfoRow(stringResource(R.string.trakt_progress_source), sourceLabel, sourceDescription) {
                    viewModel.cycleContinueWatchingSource()
                }
                SwitchRow(
                    stringResource(R.string.trakt_playlist_match),
                    stringResource(R.string.trakt_playlist_match_summary),
                    state.syncWatchlist,
                    true,
                    null,
                ) { viewModel.toggleSyncWatchlist() }
                Spacer(modifier = Modifier.height(16.dp))
                // Disconnect takes no focus requester; in this body, focus goes to the first
                // switch.
                ActionButton("Disconnect", false, null) { viewModel.disconnect() }
            } else if (state.deviceCode != null) {
                // Local copy of the code just checked non-null, used by the rest of the branch.
                val deviceCode = state.deviceCode!!
                Text(
                    stringResource(R.string.trakt_activate_at, deviceCode.verificationUrl.removePrefix("https://")),
                    color = AppColors.textMuted,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    deviceCode.userCode,
                    modifier = Modifier.padding(top = 8.dp, bottom = 14.dp),
                    color = AppColors.accent,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 6.sp,
                    style = MaterialTheme.typography.headlineMedium,
                )
                // Keyed on the user code so the bitmap is rebuilt only when a new code arrives. A
                // null bitmap skips the image.
                val qrBitmap = remember(deviceCode.userCode) {
                    // The QR encodes the verification URL with the user code appended as a code
                    // query parameter, built at 384 px. It is then shown at 190dp with
                    // ContentScale.Fit on a white padded background.
                    createQrBitmap(384, deviceCode.verificationUrl + "?code=" + deviceCode.userCode)
                }
                if (qrBitmap != null) {
                    Image(
                        bitmap = qrBitmap,
                        contentDescription = "Trakt QR",
                        modifier = Modifier
                            .size(190.dp)
                            .clip(AppShapes.card)
                            .background(Color.White)
                            .padding(10.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                // Worked example: 125 seconds shows as "2m 5s". Seconds are not zero-padded, and
                // the text changes only when a new state arrives.
                val secondsLeft = state.remainingSeconds
                Text(
                    stringResource(R.string.trakt_code_expires, "${secondsLeft / 60}m ${secondsLeft % 60}s"),
                    modifier = Modifier.padding(top = 12.dp),
                    color = AppColors.textMuted,
                    style = MaterialTheme.typography.labelMedium,
                )
                // The status line appears only while status is non-null.
                state.status?.let { statusMessage ->
                    Text(
                        statusMessage,
                        modifier = Modifier.padding(top = 4.dp),
                        color = AppColors.textMuted,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            } else {
                // Reached when the account is not connected and no code is pending.
                Text(
                    stringResource(R.string.trakt_not_connected),
                    color = AppColors.textMuted,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // While loading, the label reads "Starting…", but the click still calls
                // startLogin. This button takes the shared focusRequester, so it gets focus in
                // this body.
                ActionButton(
                    if (state.loading) "Starting\u2026" else "Login",
                    true,
                    focusRequester,
                    viewModel::startLogin,
                )
            }
            // The error is drawn after whichever body is shown, so it appears in every state while
            // it is non-null.
            state.error?.let { error ->
                Text(
                    error,
                    modifier = Modifier.padding(top = 14.dp),
                    color = Color(0xFFFF6B6B),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Back is always the last control and takes no focus requester; it calls the same
            // onBack as the system back handler.
            ActionButton("Back", false, null, onBack)
        }
    }
}
