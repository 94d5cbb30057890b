/*
 * Supplies lambdas for player and settings screens. One is a measure block that grows content
 * bounds from an origin rectangle to the full constraints. The others are callback factories that
 * close a dialog, start a server lookup in the view model scope, or cancel running jobs and mark
 * loading before forwarding a channel selection.
 */
package app.player2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.lifecycle.viewModelScope
import app.player.ui.SportsViewModel
import app.settings.HomeViewModel
import app.settings.PlaylistItem
import app.settings.findItemJob
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Measures the content inside bounds that grow from [origin] to the full available size
 * while [progress] goes from 0 to 1.
 */
internal fun expandFromOriginLayout(
    origin: Rect,
    progress: () -> Float,
): MeasureScope.(Measurable, Constraints) -> MeasureResult = { measurable, constraints ->
    if (constraints.hasBoundedWidth && constraints.hasBoundedHeight) {
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        val fraction = progress().coerceIn(0f, 1f)
        // The origin is clamped into the available box, and right and bottom are kept at least
        // left and top, so the bounds never turn inside out.
        val left = origin.left.coerceIn(0f, width)
        val top = origin.top.coerceIn(0f, height)
        val right = origin.right.coerceIn(left, width)
        val bottom = origin.bottom.coerceIn(top, height)
        val remaining = 1f - fraction
        // Left and top shrink toward 0 while right and bottom grow toward the full size. For
        // example, with width 1000, origin left 200, right 400 and fraction 0.5, the bounds run
        // from 100 to 700.
        val bounds = Rect(
            left * remaining,
            top * remaining,
            (width - right) * fraction + right,
            (height - bottom) * fraction + bottom,
        )
        // Each side is at least 1 pixel, so an empty origin at progress 0 still gets a valid fixed
        // measurement.
        val placeable = measurable.measure(
            Constraints.fixed(
                bounds.width.roundToInt().coerceAtLeast(1),
                bounds.height.roundToInt().coerceAtLeast(1),
            )
        )
        // The layout always reports the full max size; only the child's size and offset change
        // with progress.
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.place(bounds.left.roundToInt(), bounds.top.roundToInt())
        }
    } else {
        // If either axis is unbounded, nothing is interpolated: the child is measured with the
        // incoming constraints and placed at the top-left.
        val placeable = measurable.measure(constraints)
        layout(placeable.width, placeable.height, emptyMap(), placeAtOrigin(placeable))
    }
}

/** Hides the dialog, then forwards the entered address and credentials. */
internal fun closeThenSubmit(
    showDialog: MutableState<Boolean>,
    onSubmit: (String, String, String) -> Unit,
): (String, String, String) -> Unit = { address, user, pass ->
    showDialog.value = false
    onSubmit(address, user, pass)
}

/** Starts the server lookup for [playlist] unless the trimmed address is blank. */
internal fun HomeViewModel.serverSubmitHandler(
    playlist: PlaylistItem,
): (String, String, String) -> Unit = { address, user, pass ->
    val trimmed = address.trim()
    if (trimmed.isNotBlank()) {
        // Only the address is trimmed; user and pass go through unchanged. The lookup runs in
        // viewModelScope, so it ends when the view model is cleared.
        viewModelScope.launch { findItemJob(trimmed, user, pass, playlist.id) }
    }
}

/** Cancels running jobs, marks the state and every group as loading, then forwards the selection. */
internal fun SportsViewModel.selectChannelHandler(
    onSelect: (Long, String, String) -> Unit,
): (Long, String, String) -> Unit = { id, channelId, groupId ->
    loadJob?.cancel()
    refreshJob?.cancel()
    detailJob?.cancel()
    val current = _uiState.value
    _uiState.value = current.copy(
        isLoading = true,
        groups = _uiState.value.groups.map { it.copy(isLoading = true) },
    )
    onSelect(id, channelId, groupId)
}
