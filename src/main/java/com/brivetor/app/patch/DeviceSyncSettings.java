/*
 * Builds one settings entry for device sync by passing fixed title and summary texts, a
 * DeviceSyncOpen callback, the target screen and fixed remaining arguments to the settings' InfoCard.
 */
package com.brivetor.app.patch;

import androidx.compose.runtime.Composer;

import app.settings.SettingsCardsKt;

public final class DeviceSyncSettings {
    private DeviceSyncSettings() {}

    /** Adds the settings row that opens the device sync screen. */
    public static void render(Composer screen) {
        SettingsCardsKt.InfoCard(
                "Share profiles across your devices",
                "Pair this device to sync profiles, watchlist, favourites and viewing progress.",
                new DeviceSyncOpen(),
                false,
                false,
                null,
                screen,
                0,
                120);
    }
}
