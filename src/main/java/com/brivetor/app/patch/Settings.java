/*
 * Draws the Settings row that toggles the playlist-only catalogue, bound to onlyState, and then
 * the device sync settings below it.
 */
package com.brivetor.app.patch;

import L.MutableValue;
import L.Values;
import L.Scope;

import U2.Widgets;

/** Settings row for the playlist-only catalogue, followed by device sync settings. */
public final class Settings {
    /**
     * Read from Policy.only once when the class loads; every render takes the row's current value
     * from this state.
     */
    private static MutableValue<Boolean> onlyState =
            Values.of(com.brivetor.app.patch.Policy.only());

    private static MutableValue<Boolean> hideState =
            Values.of(com.brivetor.app.patch.Policy.hide());

    public static void render(Scope scope) {
        Widgets.toggleRow("Playlist-only catalogue",
                "Keep original Home recommendations and order, showing playlist matches only. "
                        + "Hide episodes without a playlist source. "
                        + "Reopen screens after changing.",
                onlyState.getValue(),
                new Toggle(1, onlyState),
                null, scope, 0, 16);
        DeviceSyncSettings.render(scope);
    }
}
