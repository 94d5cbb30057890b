/*
 * Composable pieces for the player and home screens: recent channels taken from the player UI
 * state, a side panel wrapped in the view model's panel state, a login-help item shown only when
 * no playlist exists, and a focusable placeholder for missing standings. Each piece reads State
 * objects, so it recomposes when those values change.
 */
package app.player2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import app.home2.HomeUiState
import app.home2.showLoginHelp
import app.guide.MathUtils
import app.standings.StandingsUiState
import app.theme.ThemeColors

/**
 * With an empty list, coerceAtLeast makes the upper bound 0, so the clamped index is 0 rather than
 * -1.
 */
@Composable
fun AnimatedVisibilityScope.RecentChannelsContent(uiState: State<PlayerUiState>, focusedIndex: MutableIntState) {
    val list = uiState.value.recentChannels
    val recentProgramsMap = uiState.value.recentNowPrograms

    // Focus is clamped to between 0 and the last index, so an index from a longer list is pulled
    // back.
    renderTrackGroup(list, recentProgramsMap, MathUtils.clamp(focusedIndex.intValue, 0, (uiState.value.recentChannels.size - 1).coerceAtLeast(0)))
}

@Composable
fun AnimatedVisibilityScope.SidePanelContent(viewModel: PlayerViewModel, uiState: State<PlayerUiState>) {
    PlayerSidePanel(viewModel.sidePanelState) {
        SidePanelBody(uiState)
    }
}

/**
 * Once a playlist exists this item emits nothing.
 */
@Composable
fun LazyItemScope.LoginHelpItem(homeState: State<HomeUiState>, onOpenSettings: () -> Unit) {
    if (!homeState.value.hasPlaylist) {
        showLoginHelp(onOpenSettings)
    }
}

@Composable
fun LazyItemScope.NoStandingsItem(standingsState: State<StandingsUiState>, focusRequester: FocusRequester) {
    // The focus requester is attached only while standings are null, so a focus request through it
    // works only then; focusable() lets the text take focus either way.
    Text(
        text = "No standings available for this competition yet.",
        modifier = Modifier.padding(horizontal = 48.dp)
            .then(if (standingsState.value.standings == null) Modifier.focusRequester(focusRequester) else Modifier)
            .focusable(),
        color = ThemeColors.colorMuted,
        style = MaterialTheme.typography.j
    )
}
