/*
 * Replaces an MPV choice for any of three player-engine keys with EXOPLAYER when the MPV library
 * class cannot be loaded, and passes every other key and value through unchanged. The load is
 * tried once and its outcome is kept for the process.
 */
package com.brivetor.app.patch;

import android.util.Log;

/** Runtime check that the MPV library can be loaded before it is selected. */
public final class PlayerSafety {
    /**
     * Null means not yet probed; after the first check it holds TRUE or FALSE for good.
     */
    private static volatile Boolean available;

    public static String engine(String key, String value) {
        if (!"MPV".equals(value) || !("player_engine".equals(key) || "player_engine_live".equals(key)
                || "player_engine_vod".equals(key))) {
            return value;
        }
        return mpvAvailable() ? value : "EXOPLAYER";
    }

    private static synchronized boolean mpvAvailable() {
        if (available != null) return available;
        try {
            // Passing true initializes the class, so failures in its static setup surface here as
            // a LinkageError.
            Class.forName("dev.jdtech.mpv.MPVLib", true, PlayerSafety.class.getClassLoader());
            available = Boolean.TRUE;
        } catch (LinkageError failure) {
            available = Boolean.FALSE;
            Log.e("PlayerSafety", MPV_UNAVAILABLE_FOR_SESSION, failure);
        } catch (ClassNotFoundException failure) {
            available = Boolean.FALSE;
            Log.e("PlayerSafety", MPV_LIBRARY_MISSING, failure);
        }
        return available;
    }

    private PlayerSafety() {}

    private static final String MPV_UNAVAILABLE_FOR_SESSION =
            "MPV library could not load; using ExoPlayer for this session";
    private static final String MPV_LIBRARY_MISSING = "MPV library is missing; using ExoPlayer for this session";
}
