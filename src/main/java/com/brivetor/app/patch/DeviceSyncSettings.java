/*
 * Builds one settings entry for device sync by passing fixed title and summary texts, a
 * DeviceSyncOpen callback, the target screen and fixed remaining arguments to v0_2.Y.
 */
package com.brivetor.app.patch;

import L.q_2;

import U2.v0_2;

public final class DeviceSyncSettings {
    private DeviceSyncSettings() {}

    /** Adds the settings row that opens the device sync screen. */
    public static void render(q_2 screen) {
        v0_2.Y(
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
