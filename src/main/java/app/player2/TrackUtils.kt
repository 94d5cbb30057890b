/*
 * Decides whether text tracks stay disabled and applies that to Media3 track selection parameters.
 */
package app.player2

import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi

internal fun resolveTrackDisabled(hasExistingOverride: Boolean, isAuto: Boolean, currentDisabled: Boolean, explicitDisabled: Boolean?): Boolean {
    return when {
        // With an existing override, the track stays disabled only when not in auto mode, and the
        // explicit value is ignored.
        hasExistingOverride -> !isAuto && currentDisabled
        // An explicit value is returned as given.
        explicitDisabled != null -> explicitDisabled
        else -> currentDisabled
    }
}

@UnstableApi
internal fun withTrackTypeDisabled(parameters: androidx.media3.common.TrackSelectionParameters, disabled: Boolean): androidx.media3.common.TrackSelectionParameters =
    parameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, disabled).also {
        // Disabling also clears existing text overrides.
        if (disabled) it.clearOverridesOfType(C.TRACK_TYPE_TEXT)
    }.build()
